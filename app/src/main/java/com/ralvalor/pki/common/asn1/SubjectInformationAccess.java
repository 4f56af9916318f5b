/*
 * Encodes a subject information access extension value as a DER SEQUENCE of the given access
 * descriptions, and exposes the id-ad-caRepository OID as a constant for building them.
 */
package com.ralvalor.pki.common.asn1;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AccessDescription;

/**
 * 主体信息访问扩展项(RFC 5280 4.2.2.2)：SEQUENCE OF AccessDescription
 */
public class SubjectInformationAccess extends ASN1Object {

    /**
     * id-ad-caRepository
     */
    public static final ASN1ObjectIdentifier id_ad_caRepository = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.48.5");

    private final AccessDescription[] descriptions;

    public SubjectInformationAccess(AccessDescription[] descriptions) {
        // Cloning the array keeps later changes to the caller's array out of the encoding, though
        // the descriptions themselves are shared. A null array throws a NullPointerException here.
        this.descriptions = descriptions.clone();
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(descriptions);
    }
}
