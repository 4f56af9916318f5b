/*
 * Holds a key-restore request: the asymmetric, symmetric and hash algorithm identifiers to use for
 * the returned key, the user's certificate number and the user's public key. These are encoded as
 * a five-element SEQUENCE in that order. The sequence constructor reads the same positions, 0 to
 * 4, so both sides must keep the same ordering. KSRequest carries this class under tag 1.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;

public class RestoreKeyRequest
    implements KMProtocolRequest
{
    private AlgorithmIdentifier retAsymAlg;
    private AlgorithmIdentifier retSymAlg;
    private AlgorithmIdentifier retHashAlg;
    private DERInteger userCertNo;
    private SubjectPublicKeyInfo userPubKey;
    
    public RestoreKeyRequest(AlgorithmIdentifier retAsymAlg, AlgorithmIdentifier retSymAlg, AlgorithmIdentifier retHashAlg, DERInteger userCertNo, SubjectPublicKeyInfo userPubKey)
    {
        this.retAsymAlg = retAsymAlg;
        this.retSymAlg = retSymAlg;
        this.retHashAlg = retHashAlg;
        this.userCertNo = userCertNo;
        this.userPubKey = userPubKey;
    }
    
    public RestoreKeyRequest(ASN1Sequence aSeq)
    {
        // Positions are fixed, and reordering here without also changing getDERObject would put
        // each value in the wrong field.
        retAsymAlg = AlgorithmIdentifier.getInstance(aSeq.getObjectAt(0));
        retSymAlg = AlgorithmIdentifier.getInstance(aSeq.getObjectAt(1));
        retHashAlg = AlgorithmIdentifier.getInstance(aSeq.getObjectAt(2));
        userCertNo = DERInteger.getInstance(aSeq.getObjectAt(3));
        // Position 4 is parsed as a SubjectPublicKeyInfo. Too few elements makes getObjectAt fail
        // instead of leaving the field null.
        userPubKey = SubjectPublicKeyInfo.getInstance(aSeq.getObjectAt(4));
    }
    
    public DERObject getDERObject()
    {
        ASN1EncodableVector seq = new ASN1EncodableVector();
        seq.add(retAsymAlg);
        seq.add(retSymAlg);
        seq.add(retHashAlg);
        seq.add(userCertNo);
        seq.add(userPubKey);
        return new DERSequence(seq);
    }

	public int getRequestType() {
		// The value 1 becomes the implicit tag number in KSRequest.getDERObject, and KSRequest
		// decodes tag 1 back into RestoreKeyRequest, so changing it breaks the round trip.
		return 1;
	}

	public AlgorithmIdentifier getRetAsymAlg() {
		return retAsymAlg;
	}

	public AlgorithmIdentifier getRetSymAlg() {
		return retSymAlg;
	}

	public AlgorithmIdentifier getRetHashAlg() {
		return retHashAlg;
	}

	public DERInteger getUserCertNo() {
		return userCertNo;
	}

	public SubjectPublicKeyInfo getUserPubKey() {
		return userPubKey;
	}
    
}
