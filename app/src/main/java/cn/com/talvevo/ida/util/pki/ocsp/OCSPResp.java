package cn.com.talvevo.ida.util.pki.ocsp;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.BasicOCSPResponse;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.OCSPObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.OCSPResponse;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.ResponseBytes;

/**
 * An OCSP answer read from its DER encoding: the response status and, when the status is
 * successful, the basic response it carries.
 */
public class OCSPResp
{
    private OCSPResponse resp;
    
    /**
     * Any failure while decoding or fitting the bytes to OCSPResponse becomes
     * GET_BASIC_OCSP_RESP_FROM_RESP_ERR, the same code getResponseObject uses.
     */
    public OCSPResp(final byte[] resp) throws PKIException {
        try {
            this.resp = OCSPResponse.getInstance(Parser.writeBytes2DERObj(resp));
        }
        catch (Exception ex) {
            throw new PKIException(PKIException.GET_BASIC_OCSP_RESP_FROM_RESP_ERR, PKIException.GET_BASIC_OCSP_RESP_FROM_RESP_ERR_DES, ex);
        }
    }
    
    /**
     * 0 successful, 1 malformed request, 2 internal error, 3 try later, 5 signature required,
     * 6 unauthorized.
     */
    public int getStatus() {
        return this.resp.getResponseStatus().getValue().intValue();
    }
    
    /**
     * The BasicOCSPResp, or null when the answer carries no response bytes (any status but
     * successful).
     */
    public Object getResponseObject() throws PKIException {
        final ResponseBytes rb = this.resp.getResponseBytes();
        if (rb == null) {
            return null;
        }
        // A response type other than basic is returned as its raw octet string, not decoded and
        // not null.
        if (!rb.getResponseType().equals(OCSPObjectIdentifiers.id_pkix_ocsp_basic)) {
            return rb.getResponse();
        }
        try {
            // The basic response is itself DER carried inside the octet string, so it is decoded a
            // second time before wrapping.
            return new BasicOCSPResp(BasicOCSPResponse.getInstance((ASN1Sequence) Parser.writeBytes2DERObj(rb.getResponse().getOctets())));
        }
        catch (Exception ex) {
            throw new PKIException(PKIException.GET_BASIC_OCSP_RESP_FROM_RESP_ERR, PKIException.GET_BASIC_OCSP_RESP_FROM_RESP_ERR_DES, ex);
        }
    }
}
