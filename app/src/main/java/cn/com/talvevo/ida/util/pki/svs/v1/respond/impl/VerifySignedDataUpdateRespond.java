/*
 * Reply to a verify-signed-data update step. It carries the same result code and hash as the init
 * reply and uses the same parsing and encoding. Only the tag number differs: getRespondType
 * returns the update type, which getTag and toString then use.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

public class VerifySignedDataUpdateRespond extends VerifySignedDataInitRespond {

    public VerifySignedDataUpdateRespond(DERTaggedObject tag) throws SVSException {
        super(tag);
    }

    public VerifySignedDataUpdateRespond(int respValue, byte[] hashValue) {
        super(respValue, hashValue);
    }

    public DERInteger getRespondType() {

        return SVSType.VerifySignedDataUpdateType;
    }
}
