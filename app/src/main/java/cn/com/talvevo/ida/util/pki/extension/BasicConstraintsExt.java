/*
 * Represents the basic constraints extension: whether the subject is a CA and an optional limit on
 * the certification path length. Objects are built from plain values for encoding, or from a
 * decoded sequence whose first element is a DERBoolean and whose optional second element is a
 * DERInteger. encode includes the limit whenever pathLenConstraint differs from -1.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.BasicConstraints;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

public class BasicConstraintsExt extends AbstractStandardExtension {
    private boolean isCA = false;
    /**
     * -1 means no limit. encode tests this value, not IsHavePathLenConstraint, to decide whether
     * to write the limit.
     */
    private int pathLenConstraint = -1;
    private boolean IsHavePathLenConstraint = false;

    public BasicConstraintsExt(boolean isCA) {
        /**
         * 构造函数每个扩展成员变量都给出初始化值
         */
        this.OID = X509Extensions.BasicConstraints.getId();
        this.critical = false;
        this.isCA = isCA;
    }

    public BasicConstraintsExt(boolean isCA, int pathLenConstraint) {
        OID = X509Extensions.BasicConstraints.getId();
        critical = false;
        this.isCA = isCA;
        this.pathLenConstraint = pathLenConstraint;
        this.IsHavePathLenConstraint = true;
    }

    /**
     * A null or empty sequence returns early, leaving isCA false, no limit, and OID unassigned.
     */
    public BasicConstraintsExt(ASN1Sequence asn1Sequence) {
        if(asn1Sequence == null){
            return;
        }
        if(asn1Sequence.size()==0){
            return;
        }
        //创建此扩展类需要校验参数ASN1Object
        //asn1Sequence放入的是除了扩展的OID和标识外的BasicConstraints的DER编码的结构体的八位字节序列，即BasicConstraints的DER编码字节序列
        //BasicConstraints的结构为 BasicConstraints ::= SEQUENCE ( BOOLEAN, INTEGER(可有可无) )
        //所以要取序列的内容，然后分析BasicConstraints的内容进行相关操作。操作时要注意，可能整数已经被编码了。

        //解析fale or true
        this.isCA = ((DERBoolean)asn1Sequence.getObjectAt(0)).isTrue();

        //解析整数值
        if(asn1Sequence.size()>1){
            this.IsHavePathLenConstraint = true;
            // BigInteger.intValue keeps only the low 32 bits of the decoded integer.
            this.pathLenConstraint = ((DERInteger)asn1Sequence.getObjectAt(1)).getValue().intValue();
        }
    }

    /**
     * True only when a limit was given to the two-argument constructor or decoded from a second
     * sequence element.
     */
    public boolean isHavePathLenConstraint() {
        return IsHavePathLenConstraint;
    }

    public boolean getIsCA() {
        return isCA;
    }

    public int getPathLenConstraint() {
        return pathLenConstraint;
    }

    public String getOID() {
        return OID;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public boolean getCritical() {
        return this.critical;
    }

    public byte[] encode() {
        BasicConstraints bc = null;
        if (pathLenConstraint != -1) {
            bc = new BasicConstraints(isCA, pathLenConstraint);
        } else {
            bc = new BasicConstraints(isCA);
        }

        // 进行扩展对象的 ASN1 编码操作

        DEROctetString octetValue = new DEROctetString(bc.getDERObject());
        // The result is the DER bytes of the BasicConstraints sequence itself.
        return octetValue.getOctets();
    }
}
