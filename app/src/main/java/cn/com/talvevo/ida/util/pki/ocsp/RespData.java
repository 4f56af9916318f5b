package cn.com.talvevo.ida.util.pki.ocsp;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.ResponseData;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.SingleResponse;

/**
 * The signed part of a basic OCSP response: who answers and one SingleResp per certificate asked
 * for.
 */
public class RespData
{
    private ResponseData data;
    
    public RespData(final ResponseData data) {
        this.data = data;
    }
    
    public RespID getResponderId() {
        return new RespID(this.data.getResponderID());
    }
    
    /**
     * Builds new wrappers on every call, in the order the responder listed them; an empty sequence
     * gives an empty array.
     */
    public SingleResp[] getResponses() {
        final ASN1Sequence s = this.data.getResponses();
        final SingleResp[] rs = new SingleResp[s.size()];
        for (int i = 0; i != rs.length; ++i) {
            rs[i] = new SingleResp(SingleResponse.getInstance(s.getObjectAt(i)));
        }
        return rs;
    }
}
