/*
 * Holds a revoke request carrying only a certificate number. It is encoded as a one-element
 * SEQUENCE and sent under tag 2.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

public class RevokeKeyRequest
    implements KMProtocolRequest
{
    public RevokeKeyRequest(DERInteger userCertNo)
    {
        this.userCertNo = userCertNo;
    }
    
    public RevokeKeyRequest(ASN1Sequence aSeq)
    {
        userCertNo = DERInteger.getInstance(aSeq.getObjectAt(0));
    }
    
    /**
     * Accepts either the sequence form or a bare DERInteger. For any other type, or null, it
     * returns null, which KSRequest stores as its content.
     */
    public static RevokeKeyRequest getInstance(DERObject obj)
    {
        if(obj instanceof ASN1Sequence)
            return new RevokeKeyRequest((ASN1Sequence)obj);
        if(obj instanceof DERInteger)
            return new RevokeKeyRequest((DERInteger)obj);
        else
            return null;
    }

    public DERObject getDERObject()
    {
        ASN1EncodableVector seq = new ASN1EncodableVector();
        seq.add(userCertNo);
        return new DERSequence(seq);
    }

	public int getRequestType() {
		// Type 2 matches the tag that KSRequest routes back to getInstance.
		return 2;
	}

	public DERInteger getUserCertNo() {
		return userCertNo;
	}

    private DERInteger userCertNo;
}
