/*
 * Converts a single custom certificate extension value between its text form and DER bytes, with
 * the OID, criticality and one of six encoding names chosen by the caller. To build one, the
 * caller sets the OID, value and encoding and then calls encode, which picks the ASN.1 type from
 * the encoding name. To read one, the two-argument constructor casts a parsed object by the same
 * names and turns it back into text. The names the code matches contain spaces, such as "IA5
 * String", "Printable String", "User Defined" and "UTF-8 String".
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;

import java.math.BigInteger;

/**
 * 实现自定义扩展域 由构造函数可知，可以有使用者自己定制自定义扩展域中的OID、编码类型、扩展域类型。
 * 一般使用步骤为：<br>
 * 1.实例化该对象<br>
 * 2.设置扩展域中的OID值<br>
 * 3.设置扩展域中的扩展域值<br>
 * 4.设置扩展域中的编码类型 值为Boolean IA5String Integer PrintableString UserDefined和UTF8String
 * 5.调用encode方法
 */
public class SelfDefExtension extends AbstractSelfDefExtension {

    /** 扩展域编码类型 */
    private String encoding = null;

    /** 扩展域值 */
    private String extensionValue = null;

    /**
     * 构造方法（无参数代表扩展域不是关键扩展域<br> 注意使用步骤.
     */
    public SelfDefExtension() {
        // A new instance is non-critical until setCritical is called; OID, encoding and value stay
        // null, so encode throws 8180 if setEncoding is skipped.
        critical = false;
    }

    /**
     * 功能：将序列化后的扩展域值及其编码类型转换为扩展域对象
     * @param object 序列化后的扩展域值
     * @param encodingRef 编码类型
     */
    public SelfDefExtension(DERObject object, String encodingRef) {
        // The cast in each branch must match encodingRef: a mismatched object, such as an integer
        // passed with "Boolean", fails with ClassCastException. A null or unrecognised name leaves
        // the value null rather than throwing. Only the value is assigned here; OID and encoding
        // are not.
        if (encodingRef == null) {
            extensionValue = null;
        } else if (encodingRef.equals("Boolean")) {
            if (((DERBoolean) object).isTrue()) {
                extensionValue = "true";
            } else {
                extensionValue = "false";
            }

        } else if (encodingRef.equals("IA5 String")) {
            extensionValue = ((DERIA5String) object).getString();
        } else if (encodingRef.equals("Integer")) {
            // The integer is turned into text through its long value, e.g. an encoded 300 becomes
            // "300", which is the form encode's BigInteger parse reads back.
            extensionValue = String.valueOf(((DERInteger) object).getValue()
                    .longValue());

        } else if (encodingRef.equals("Printable String")) {
            extensionValue = ((DERPrintableString) object).getString();

        } else if (encodingRef.equals("User Defined")) {
            // User Defined content is raw bytes, not a DER string type, so it is decoded with the
            // platform default charset, matching the getBytes() call in encode.
            extensionValue = new String(((DEROctetString) object).getOctets());
        } else if (encodingRef.equals("UTF-8 String")) {
            extensionValue = ((DERUTF8String) object).getString();

        } else {
            extensionValue = null;
        }
    }

    /**
     * 置编码类型
     * @param encoding 值为Boolean IA5String Integer PrintableString
     *            UserDefined和UTF8String
     */
    @Override
    public void setEncoding(String encoding) throws PKIException {
        // Rejects null and the empty string with code 8189, but any other text is accepted here;
        // an unknown name only fails later in encode with 8181.
        if (encoding == null || encoding.equals(""))
            throw new PKIException("8189", "方法传入参数为空");
        this.encoding = encoding;
    }

    /**
     * 得到编码类型
     */
    @Override
    public String getEncoding() {
        return encoding;
    }

    /**
     * 扩展域的OID，定制者可以根据用途随意指定OID值。
     * @param oid 扩展域的OID
     */
    @Override
    public void setOID(String oid) throws PKIException {
        // Same null and empty check as the other setters; the OID syntax is not checked here.
        if (oid == null || oid.equals(""))
            throw new PKIException("8189", "方法传入参数为空");
        OID = oid;
    }

    /**
     * 功能：得到扩展自定义域的OID的值
     * @return this.OID 扩展自定义域的OID的值
     */
    public String getOID() {
        return OID;
    }

    /**
     * 设置是否为关键项标识,用来创建扩展域
     * @param critical false代表非关键项、true代表关键项
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    /**
     * 获得是否为关键项标识 功能：得到自定义扩展域是否为关键扩展域的值
     * @return this.critical 自定义扩展域是否为关键扩展域的值
     */
    public boolean getCritical() {
        return critical;
    }

    /**
     * 置扩展域的扩展域值
     * @param extensionValue 可以为任意的字符串，具体根据编码类型转换
     */
    @Override
    public void setExtensionValue(String extensionValue) throws PKIException {
        // Empty text is refused, so encode never receives "" from this setter; a value set by the
        // decoding constructor may still be null.
        if (extensionValue == null || extensionValue.equals("")) {
            throw new PKIException("8189", "方法传入参数为空");
        }
        this.extensionValue = extensionValue;
    }

    /**
     * 得到扩展域域值
     * @return this.extensionValue 扩展域域值
     */
    @Override
    public String getExtensionValue() {
        return extensionValue;
    }

    /**
     * 功能：按编码类型将扩展域值转换成二进制数组
     * @return octetString.getOctets() 二进制数组
     */
    public byte[] encode() throws PKIException {
        // Only the encoding is checked here; the value is not, and for Boolean a null value simply
        // yields false.
        if (encoding == null) {
            throw new PKIException("8180", "自定义扩展域编码类型为空");
        }
        DEROctetString octetString = null;
        if (encoding.equals("Boolean")) {
            // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" encode
            // as false.
            DERBoolean derBoolean = new DERBoolean(Boolean.valueOf(extensionValue)
                    .booleanValue());
            octetString = new DEROctetString(derBoolean.getDERObject());
        } else if (encoding.equals("IA5 String")) {
            DERIA5String ia5String = new DERIA5String(extensionValue);
            octetString = new DEROctetString(ia5String.getDERObject());
        } else if (encoding.equals("Integer")) {
            // The value must be decimal text: "42" encodes as INTEGER 42, while "4a" throws
            // NumberFormatException, which is not a PKIException.
            DERInteger derInteger = new DERInteger(new BigInteger(extensionValue));
            octetString = new DEROctetString(derInteger.getDERObject());

        } else if (encoding.equals("Printable String")) {
            DERPrintableString printableString = new DERPrintableString(extensionValue);
            octetString = new DEROctetString(printableString.getDERObject());
        } else if (encoding.equals("User Defined")) {
            // Unlike the other branches, no ASN.1 tag or length is added: the result is exactly
            // the string's bytes in the platform default charset.
            octetString = new DEROctetString(extensionValue.getBytes());
        } else if (encoding.equals("UTF-8 String")) {
            DERUTF8String utf8String = new DERUTF8String(extensionValue);
            octetString = new DEROctetString(utf8String.getDERObject());
        } else {
            throw new PKIException("8181", "自定义扩展域编码类型不支持");
        }

        // For the typed branches the returned bytes are the complete DER encoding of the inner
        // value, tag and length included; the octet string only carries them.
        return octetString.getOctets();

    }

    /**
     * 测试方法
     */
    public static void main(String[] args) throws PKIException {
        SelfDefExtension def = new SelfDefExtension();

        try {
            def.setExtensionValue("士大夫".toString());
            def.setEncoding("User Defined");

            byte[] buf = def.encode();
            System.out.println("encode data is:");
            System.out.println(buf);
            // Round trip through the User Defined branch: the raw bytes from encode are wrapped in
            // an octet string so that the decoding constructor's cast succeeds, and the same text
            // comes back.
            SelfDefExtension def2 = new SelfDefExtension(
                    new DEROctetString(buf), "User Defined".toString());
            String str = def2.getExtensionValue();
            System.out.println("decode data is:");
            System.out.println(str);
        } catch (Exception e) {
            // Any failure, including runtime exceptions from casts or parsing, is rethrown as
            // PKIException 8516 with the cause kept.
            throw new PKIException("8516", "构造自定义扩展域扩展域对象失败",
                    e);
        }
    }
}
