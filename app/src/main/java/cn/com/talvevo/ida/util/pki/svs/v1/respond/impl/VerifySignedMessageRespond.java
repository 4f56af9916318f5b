/*
 * Reply to a one-shot verify-signed-message request, holding only a result code. It inherits the
 * single-INTEGER SEQUENCE encoding and parsing from the verify-data reply. The overridden
 * getRespondType switches the tag number that getTag writes.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

public class VerifySignedMessageRespond extends VerifySignedDataRespond {

    public VerifySignedMessageRespond(DERTaggedObject tag) throws SVSException {
        super(tag);
    }

    public VerifySignedMessageRespond(int respValue) {
        super(respValue);
    }

    public DERInteger getRespondType() {

        return SVSType.VerifySignedMessageType;
    }
}
