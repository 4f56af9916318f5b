/*
 * Reply to a verify-signed-message init step. It holds a result code and, on success, hash bytes,
 * with parsing and encoding taken from the verify-data init reply. getRespondType is overridden so
 * getTag emits the message-init tag number.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

public class VerifySignedMessageInitRespond extends VerifySignedDataInitRespond {

    public VerifySignedMessageInitRespond(DERTaggedObject tag) throws SVSException {
        super(tag);
    }

    public VerifySignedMessageInitRespond(int respValue, byte[] hashValue) {
        super(respValue, hashValue);
    }

    public DERInteger getRespondType() {

        return SVSType.VerifySignedMessageInitType;
    }
}
