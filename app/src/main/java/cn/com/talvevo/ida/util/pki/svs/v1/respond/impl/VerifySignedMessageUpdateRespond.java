/*
 * Reply to a verify-signed-message update step. It carries a result code plus hash bytes when the
 * code is 0, and its parse and encode logic comes from the verify-data init reply. getRespondType
 * is overridden so the update message type number is written.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

public class VerifySignedMessageUpdateRespond extends VerifySignedDataInitRespond {

    public VerifySignedMessageUpdateRespond(DERTaggedObject tag) throws SVSException {
        super(tag);
    }

    public VerifySignedMessageUpdateRespond(int respValue, byte[] hashValue) {
        super(respValue, hashValue);
    }

    public DERInteger getRespondType() {

        return SVSType.VerifySignedMessageUpdateType;
    }
}
