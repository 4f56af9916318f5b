package cn.com.talvevo.ida.util.pki.asn1;

import java.io.IOException;

/**
 * ASN.1 NULL 对象的基类
 */
public abstract class ASN1Null extends DERObject {
    /**
     * the convertion of a DER object to the byte array representation
     * 
     * @throws IOException
     */
    abstract void encode(DEROutputStream out) throws IOException;

    public int hashCode() {
        // All NULL objects are equal, so they must share one hash code to keep the equals/hashCode
        // contract.
        return 0;
    }

    public boolean equals(
            Object o) {
        // Any ASN1Null subclass counts as equal; the instanceof test already rejects null.
        if ((o == null) || !(o instanceof ASN1Null)) {
            return false;
        }

        return true;
    }
}
