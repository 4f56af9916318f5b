/*
 * Collects subject directory attributes, each an OID with one or more typed values, and encodes
 * them as a DER SubjectDirectoryAttributes extension value. Each public add overload parses the
 * OID and hands the value to a private addAttributes. That method converts the value through
 * TypeConversion into an ASN.1 object chosen by its Java type and a short type code, then appends
 * it to the vector stored for that OID in a map. encode walks the map and emits one SEQUENCE of
 * OID and SET of values per attribute; it fails unless at least one add call has been made.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1SequenceExt;
import cn.com.talvevo.ida.util.pki.asn1.DERBMPString;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERNumericString;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.DERT61String;
import cn.com.talvevo.ida.util.pki.asn1.DERUTCTime;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.DERUniversalString;
import cn.com.talvevo.ida.util.pki.asn1.DERVisibleString;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectDirectoryAttributes;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 主题目录属性类，用于定制主题目录属性，属性、属性值通过HashMap的键-值对定制 支持的数据类型有：Integer、Boolean、Date、String和byte[]
 */
public class SubjectDirectoryAttributesExt extends AbstractStandardExtension {

    /**
     * 表示单位数据项的数据类型是来非标准类型中，则使用该常量表示 值为：-1
     */
    public static final short NONE = -1;

    /**
     * 表示单位数据项的数据类型是UTCTime，则使用该常量表示 值为：0
     */
    public static final short UTCTIME = 0;

    /**
     * 表示单位数据项的数据类型是GeneralizedTime，则使用该常量表示 值为：1
     */
    public static final short GENERALIZEDTIME = 1;

    /**
     * 表示单位数据项的数据类型是BitString，则使用该常量表示 值为：2<br>BitString ::= BIT STRING
     */
    public static final short BITSTRING = 2;

    /**
     * 表示单位数据项的数据类型是PrintableString，则使用该常量表示 值为：3
     */
    public static final short PRINTABLESTRING = 3;

    /**
     * 表示单位数据项的数据类型是BMPString，则使用该常量表示 值为：4 BMPString ::= * Basic Multilingual
     * Plane/Plane of ISO/IEC 10646-1 *
     */
    public static final short BMPSTRING = 4;

    /**
     * 表示单位数据项的数据类型是IA5String，则使用该常量表示 值为：5<br> IA5String ::= (0000 0000
     * through 0111 1111) */
    public static final short IA5STRING = 5;

    /**
     * 表示单位数据项的数据类型是NumericString，则使用该常量表示 值为：6 NumericString ::=
     * * 0 through 9*
     */
    public static final short NUMERICSTRING = 6;

    /**
     * 表示单位数据项的数据类型是OCTETString，则使用该常量表示 值为：7<br> OCTETString ::= OCTET STRING
     */
    public static final short OCTETSTRING = 7;

    /**
     * 表示单位数据项的数据类型是T61String，则使用该常量表示 值为：8<br> T61String ::= T.61 8-bit code
     */
    public static final short T61STRING = 8;

    /**
     * 表示单位数据项的数据类型是UniversalString，则使用该常量表示 值为：9 UniversalString ::=*
     * ISO/IEC 10646-1 *
     */
    public static final short UNIVERSALSTRING = 9;

    /**
     * 表示单位数据项的数据类型是UTF8String，则使用该常量表示 值为：10 UTF8String ::= UTF-8
     */
    public static final short UTF8STRING = 10;

    /**
     * 表示单位数据项的数据类型是VisibleString，则使用该常量表示 值为：11
     */
    public static final short VISIBLESTRING = 11;

    /**
     * Maps each DERObjectIdentifier to the DEREncodableVector of its values; a value whose OID
     * equals an existing key is appended to the same vector, so one attribute can carry several
     * values.
     */
    private HashMap AttrMap = new HashMap();

    /**
     * Set by every add overload and checked by encode, which throws 8183 while it is still false.
     */
    private boolean isHaveAttribute = false;

    /**
     * 构造方法，主要用来设置OID和是否是关键扩展域的标识
     */
    public SubjectDirectoryAttributesExt() {
        // Non-critical by default, and the attribute map starts empty.
        OID = X509Extensions.SubjectDirectoryAttributes.getId();
        critical = false;
    }

    /**
     * 功能：添加一个字符串类型的主题目录属性值，按typeRef转换成对应的ASN.1对象。
     * 
     * @param oid
     *            属性的oid
     * @param obj
     *            用来转换的对象
     * @param typeRef
     *            obj要转换成的数据类型
     * 
     * @exception PKIException
     *                如果出现内部异常,则抛出该异常
     */
    public void addSubjectDirectoryAttribute(String oid, String obj,
            short typeRef) throws PKIException {

        // The type code decides the ASN.1 type: e.g. IA5STRING gives an IA5String and UTCTIME
        // parses the text as a UTC time, while BITSTRING, OCTETSTRING, UNIVERSALSTRING or NONE are
        // not handled for text and end in 8184.
        if (!isHaveAttribute) {
            isHaveAttribute = true;
        }
        DERObjectIdentifier id = new DERObjectIdentifier(oid);

        addAttributes(id, obj, typeRef);

    }

    /**
     * 功能：添加一个整数类型的主题目录属性值，转换成DERInteger对象。
     * 
     * @param oid
     *            属性的oid
     * @param obj
     *            用来转换的对象
     * 
     * @exception PKIException
     *                如果出现内部异常,则抛出该异常
     */
    public void addSubjectDirectoryAttribute(String oid, Integer obj)
            throws PKIException {

        if (!isHaveAttribute) {
            isHaveAttribute = true;
        }
        DERObjectIdentifier id = new DERObjectIdentifier(oid);

        // No type code is needed because an Integer always becomes a DERInteger, so NONE is passed
        // and ignored.
        addAttributes(id, obj, NONE);
    }

    /**
     * 功能：添加一个二进制数据的主题目录属性值，按typeRef转换成对应的ASN.1对象。
     * 
     * @param oid
     *            属性的oid
     * @param obj
     *            用来转换的对象
     * @param typeRef
     *            obj要转换成的数据类型
     * 
     * @exception PKIException
     *                如果出现内部异常,则抛出该异常
     */
    public void addSubjectDirectoryAttribute(String oid, byte[] obj,
            short typeRef) throws PKIException {

        if (!isHaveAttribute) {
            isHaveAttribute = true;
        }
        DERObjectIdentifier id = new DERObjectIdentifier(oid);

        // Because obj has the static type byte[], this call binds to the byte[] overload of
        // addAttributes; passed as Object it would match no instanceof test in TypeConversion and
        // fail with 8184.
        addAttributes(id, obj, typeRef);
    }

    /**
     * 功能：添加一个布尔类型的主题目录属性值，转换成DERBoolean对象。
     * 
     * @param oid
     *            属性的oid
     * @param obj
     *            用来转换的对象
     * 
     * @exception PKIException
     *                如果出现内部异常,则抛出该异常
     */
    public void addSubjectDirectoryAttribute(String oid, Boolean obj)
            throws PKIException {

        if (!isHaveAttribute) {
            isHaveAttribute = true;
        }
        DERObjectIdentifier id = new DERObjectIdentifier(oid);

        // Boolean values ignore the code and always become a DERBoolean.
        addAttributes(id, obj, NONE);
    }

    /**
     * 功能：添加一个日期类型的主题目录属性值，按typeRef转换成DERUTCTime或DERGeneralizedTime对象。
     * 
     * @param oid
     *            属性的oid
     * @param obj
     *            用来转换的对象
     * @param typeRef
     *            obj要转换成的数据类型（UTCTIME或GENERALIZEDTIME）
     * 
     * @exception PKIException
     *                如果出现内部异常,则抛出该异常
     */
    public void addSubjectDirectoryAttribute(String oid, Date obj, short typeRef)
            throws PKIException {

        if (!isHaveAttribute) {
            isHaveAttribute = true;
        }
        DERObjectIdentifier id = new DERObjectIdentifier(oid);

        // Only UTCTIME and GENERALIZEDTIME work for a Date; any other code produces no object and
        // throws 8184.
        addAttributes(id, obj, typeRef);
    }

    /**
     * 功能：将主题目录属性扩展域转化成二进制流。
     */
    public byte[] encode() throws PKIException {

        // At least one add call must come first; the flag is tested, not the map size.
        if (!isHaveAttribute) {
            throw new PKIException("8183", "扩展域的数据项为空");
        }
        ASN1SequenceExt asn1sequence = new ASN1SequenceExt();

        // The key and value views of the same HashMap walk its entries in the same order while the
        // map is unchanged, so the i-th key pairs with the i-th vector. Attributes therefore come
        // out in hash order, not in the order they were added.
        Collection valueSet = AttrMap.values();

        Iterator i = valueSet.iterator();

        Set values = AttrMap.keySet();

        Iterator j = values.iterator();

        while (j.hasNext()) {

            ASN1SequenceExt obj = new ASN1SequenceExt();

            DERObjectIdentifier id = (DERObjectIdentifier) j.next();

            // The cast holds because addAttributes is the only code that puts into the map, and it
            // stores only vectors.
            DEREncodableVector v = (DEREncodableVector) i.next();

            // Every attribute is wrapped as SEQUENCE { OID, SET OF values }, even when it has a
            // single value.
            obj.addObject(id);

            obj.addObject(new DERSet(v));

            asn1sequence.addObject(obj);

        }

        // The outer sequence of attributes is wrapped in SubjectDirectoryAttributes, and its DER
        // bytes are returned as the extension value.
        SubjectDirectoryAttributes subject = new SubjectDirectoryAttributes(
                asn1sequence);
        return new DEROctetString(subject.getDERObject()).getOctets();

    }

    /**
     * 功能：得到是否为关键项标识
     */
    public boolean getCritical() {
        return critical;
    }

    /**
     * 功能：返回oid的值。
     */
    public String getOID() {
        return OID;
    }

    /**
     * 功能：设置是否为关键项标识。
     * 
     * @param critical
     *            false代表非关键项、true代表关键项
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    /**
     * 将obj转换成ASN.1对象，并加入该oid对应的属性值集合
     * 
     * @param oid
     *            object id 对象
     * @param obj
     *            转换对象
     * @param typeRef
     *            表示obj的数据类型
     * 
     * @exception PKIException
     *                如果出现内部异常,则抛出该异常
     */
    private void addAttributes(DERObjectIdentifier oid, Object obj,
            short typeRef) throws PKIException {

        DEREncodableVector attrSet = null;
        // The value is converted before anything is stored, so a failed conversion leaves both the
        // map and any existing vector unchanged.
        if (AttrMap.containsKey(oid)) {
            attrSet = (DEREncodableVector) AttrMap.get(oid);
            attrSet.add(TypeConversion(obj, typeRef));
        } else {
            attrSet = new DEREncodableVector();
            // A new OID gets a fresh vector holding its first value; later calls with an equal OID
            // take the branch above and append to it.
            attrSet.add(TypeConversion(obj, typeRef));
            AttrMap.put(oid, attrSet);
        }
    }

    /**
     * 将二进制数据转换成ASN.1对象，并加入该oid对应的属性值集合
     * 
     * @param oid
     *            object id 对象
     * @param obj
     *            转换对象
     * @param typeRef
     *            表示obj的数据类型
     * 
     * @exception PKIException
     *                如果出现内部异常,则抛出该异常
     */
    private void addAttributes(DERObjectIdentifier oid, byte[] obj, short typeRef)
            throws PKIException {

        // Same logic as the Object overload, but the byte[] argument selects the byte[] version of
        // TypeConversion.
        DEREncodableVector attrSet = null;
        if (AttrMap.containsKey(oid)) {
            attrSet = (DEREncodableVector) AttrMap.get(oid);
            attrSet.add(TypeConversion(obj, typeRef));
        } else {
            attrSet = new DEREncodableVector();
            attrSet.add(TypeConversion(obj, typeRef));
            AttrMap.put(oid, attrSet);
        }
    }

    /**
     * 将object转换成实现了DEREncodable接口的对象
     * 
     * @param obj
     *            转换对象
     * @param typeRef
     *            obj的数据类型
     * @return 返回转换后的对象的底层对象
     * 
     * @exception PKIException
     *                如果出现内部异常,则抛出该异常
     */
    private DEREncodable TypeConversion(Object obj, short typeRef)
            throws PKIException {
        DERObject derOb = null;

        // Integer and Boolean are mapped without reading typeRef, while Date and String use it;
        // any other class, including null or byte[], leaves derOb null.
        if (obj instanceof Integer) {
            derOb = new DERInteger(((Integer) obj).intValue());
        } else if (obj instanceof Boolean) {
            derOb = new DERBoolean(((Boolean) obj).booleanValue());
        } else if (obj instanceof Date) {
            // The time type is chosen by the code, UTCTIME or GENERALIZEDTIME; any other code
            // falls through to the 8184 check below.
            if (typeRef == UTCTIME) {
                derOb = new DERUTCTime((Date) obj);
            } else if (typeRef == GENERALIZEDTIME) {
                derOb = new DERGeneralizedTime((Date) obj);
            }
        } else if (obj instanceof String) {
            // For String input the two time codes parse the text as a time, and the string codes
            // select the matching string type; UTF8STRING is accepted here but not for byte[]
            // input.
            if (typeRef == UTCTIME) {
                derOb = new DERUTCTime((String) obj);
            } else if (typeRef == GENERALIZEDTIME) {
                derOb = new DERGeneralizedTime((String) obj);
            } else if (typeRef == PRINTABLESTRING) {
                derOb = new DERPrintableString((String) obj);
            } else if (typeRef == BMPSTRING) {
                derOb = new DERBMPString((String) obj);
            } else if (typeRef == IA5STRING) {
                derOb = new DERIA5String((String) obj);
            } else if (typeRef == NUMERICSTRING) {
                derOb = new DERNumericString((String) obj);
            } else if (typeRef == T61STRING) {
                derOb = new DERT61String((String) obj);
            } else if (typeRef == UTF8STRING) {
                derOb = new DERUTF8String((String) obj);
            } else if (typeRef == VISIBLESTRING) {
                derOb = new DERVisibleString((String) obj);
            }
        }

        // This single null check covers every unsupported pair of class and type code, so they all
        // give error code 8184.
        if (derOb == null) {
            throw new PKIException("8184", "扩展域的数据类型在该方法中不支持");
        }
        return derOb;
    }

    /**
     * 将二进制数据转换成实现了DEREncodable接口的对象
     * 
     * @param obj
     *            转换对象
     * @param typeRef
     *            obj的数据类型
     * @return 返回转换后的对象的底层对象
     * 
     * @exception PKIException
     *                如果出现内部异常,则抛出该异常
     */
    private DEREncodable TypeConversion(byte[] obj, short typeRef)
            throws PKIException {

        DERObject derOb = null;

        // Byte input accepts nine codes: BITSTRING, PRINTABLESTRING, BMPSTRING, IA5STRING,
        // NUMERICSTRING, OCTETSTRING, T61STRING, UNIVERSALSTRING and VISIBLESTRING. The time
        // codes, UTF8STRING and NONE reach the 8184 error.
        if (typeRef == BITSTRING) {
            derOb = new DERBitString(obj);
        } else if (typeRef == PRINTABLESTRING) {
            derOb = new DERPrintableString(obj);
        } else if (typeRef == BMPSTRING) {
            derOb = new DERBMPString(obj);
        } else if (typeRef == IA5STRING) {
            derOb = new DERIA5String(obj);
        } else if (typeRef == NUMERICSTRING) {
            derOb = new DERNumericString(obj);
        } else if (typeRef == OCTETSTRING) {
            derOb = new DEROctetString(obj);
        } else if (typeRef == T61STRING) {
            derOb = new DERT61String(obj);
        } else if (typeRef == UNIVERSALSTRING) {
            derOb = new DERUniversalString(obj);
        } else if (typeRef == VISIBLESTRING) {
            derOb = new DERVisibleString(obj);
        }

        if (derOb == null) {
            throw new PKIException("8184", "扩展域的数据类型在该方法中不支持");
        }
        return derOb;
    }

}
