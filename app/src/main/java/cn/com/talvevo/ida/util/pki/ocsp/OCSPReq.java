/*
 * Wraps a built OCSP request and returns its DER encoding.
 */
package cn.com.talvevo.ida.util.pki.ocsp;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.OCSPRequest;

/**
 * An OCSP request as built by OCSPReqGenerator.
 */
public class OCSPReq
{
    private OCSPRequest req;
    
    public OCSPReq(final OCSPRequest req) {
        this.req = req;
    }
    
    /**
     * An encoding failure is rethrown under the request-encoding error code, with the original
     * exception kept as the cause.
     */
    public byte[] getEncoded() throws PKIException {
        try {
            return Parser.writeDERObj2Bytes(this.req);
        }
        catch (PKIException ex) {
            throw new PKIException(PKIException.GET_OCSP_REQ_ENCODE_ERR, PKIException.GET_OCSP_REQ_ENCODE_ERR_DES, ex);
        }
    }
}
