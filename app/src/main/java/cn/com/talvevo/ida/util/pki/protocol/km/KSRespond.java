/*
 * Models the body of a key-service response: version, key-manager name, one response inside a
 * tagged choice, response time and task number. Encoding places the content under an implicit
 * context tag numbered by getRespondType, inside a one-element SEQUENCE. Decoding switches on that
 * tag number to rebuild the matching class. Parsing uses direct casts rather than getInstance, so
 * each element must already be the exact DER type expected. The constructor takes the time before
 * the content, but both encoding and decoding put the content before the time.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

import java.math.BigInteger;
import java.util.Enumeration;

public class KSRespond
    implements DEREncodable
{

    private DERInteger version;
    private EntName kmName;
    private DERGeneralizedTime respondTime;
    private KMProtocolRespond respondContent;
    private BigInteger taskNO; 

    public KSRespond(EntName kmName, DERGeneralizedTime respondTime, KMProtocolRespond respond, BigInteger taskNo)
    {
        version = Version.DEFAULT_VERSION;
        this.kmName = kmName;
        this.respondTime = respondTime;
        respondContent = respond;
        taskNO = taskNo;
    }

    public KSRespond(ASN1Sequence aSeq)
    {
        Enumeration enu = aSeq.getObjects();
        // A direct cast, so the first element must already be a DERInteger.
        version = (DERInteger)enu.nextElement();
        kmName = new EntName((ASN1Sequence)enu.nextElement());
        // The third element must be the wrapper SEQUENCE whose first element is the tagged
        // response.
        DERTaggedObject choice = (DERTaggedObject)((ASN1Sequence)enu.nextElement()).getObjectAt(0);
        // the tag number selects the respond type
        switch (choice.getTagNo()){
        	case 0:
        		respondContent = new RetKeyRespond((ASN1Sequence)choice.getObject());
        		break;
        	case 1:
        		respondContent = new RestoreKeyRespond((ASN1Sequence)choice.getObject());
        		break;
        	case 2:
        		// RevokeKeyRespond accepts the tagged content either as a sequence or as a bare
        		// integer.
        		respondContent = new RevokeKeyRespond(choice.getObject());
        		break;
        	case 3:
        		respondContent = new ErrorPkgRespond(choice.getObject());
        		break;
        }
        respondTime = (DERGeneralizedTime)enu.nextElement();
        taskNO = ((DERInteger)enu.nextElement()).getValue();
    }

    public DERObject getDERObject()
    {
        ASN1EncodableVector seq = new ASN1EncodableVector();
        seq.add(version);
        seq.add(kmName.getDERObject());
        // The tag number comes from getRespondType, which is what lets the switch in the sequence
        // constructor pick the same class back.
        DERTaggedObject content = new DERTaggedObject(false, respondContent.getRespondType(), respondContent.getDERObject());
        DERSequence respondList = new DERSequence(content);
        seq.add(respondList);
        seq.add(respondTime);
        seq.add(new DERInteger(taskNO));
        return new DERSequence(seq);
    }

    public DERInteger getVersion()
    {
        return version;
    }

    public EntName getKmName()
    {
        return kmName;
    }

    public DERGeneralizedTime getRespondTime()
    {
        return respondTime;
    }

    public BigInteger getTaskNO()
    {
        return taskNO;
    }

	public KMProtocolRespond getRespondContent() {
		return respondContent;
	}
	
}
