/*
 * Holds a revoke response carrying only a certificate number. It can be read from either a
 * sequence or a bare integer, but it is always written as a one-element SEQUENCE.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import java.math.BigInteger;
import java.util.Enumeration;

public class RevokeKeyRespond
    implements KMProtocolRespond
{

    public RevokeKeyRespond(BigInteger userCertNo)
    {
        this.userCertNo = userCertNo;
    }

    public RevokeKeyRespond(DERObject obj)
    {
        // The sequence form uses only its first element. Any non-sequence value must be a
        // DERInteger, otherwise a ClassCastException is thrown.
        if(obj instanceof ASN1Sequence)
        {
            ASN1Sequence seq = (ASN1Sequence)obj;
            Enumeration enu = seq.getObjects();
            userCertNo = ((DERInteger)enu.nextElement()).getValue();
        }else
        {
            userCertNo = ((DERInteger)obj).getValue();
        }
    }

    public DERObject getDERObject()
    {
        ASN1EncodableVector seq = new ASN1EncodableVector();
        // Always writes the sequence form, whichever form was read.
        seq.add(new DERInteger(userCertNo));
        return new DERSequence(seq);
    }

	public int getRespondType() {
		// Type 2 matches the case in KSRespond that rebuilds this class.
		return 2;
	}

    private BigInteger userCertNo;
	public BigInteger getUserCertNo() {
		return userCertNo;
	}
}
