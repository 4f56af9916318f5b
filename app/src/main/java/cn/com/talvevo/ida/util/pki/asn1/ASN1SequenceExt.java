/*
 * Subclass of ASN1Sequence that exposes the inherited addObject publicly for building sequences,
 * while always refusing to encode.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.io.IOException;

/**
 * 可公开添加元素的ASN.1 Sequence，不支持编码。
 */
public class ASN1SequenceExt extends ASN1Sequence {
    public void addObject(DEREncodable obj) {
        super.addObject(obj);
    }

    /**
     * 该方法未实现，调用时总是抛出IOException
     */
    void encode(DEROutputStream out) throws IOException {
        throw new IOException("ASN1SequenceExt的encode方法未实现 ");
    }
}
