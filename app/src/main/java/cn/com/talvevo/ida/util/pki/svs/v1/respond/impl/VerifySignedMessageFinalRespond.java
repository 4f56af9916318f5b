/*
 * Reply to the final verify-signed-message step, carrying only a result code. It reuses the
 * one-shot verify-data parsing and single-INTEGER encoding. getRespondType is overridden so that
 * getTag and toString use the message-final type number.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

public class VerifySignedMessageFinalRespond extends VerifySignedDataRespond {

    public VerifySignedMessageFinalRespond(DERTaggedObject tag) throws SVSException {
        super(tag);
    }

    public VerifySignedMessageFinalRespond(int respValue) {
        super(respValue);
    }

    public DERInteger getRespondType() {

        return SVSType.VerifySignedMessageFinalType;
    }
}
