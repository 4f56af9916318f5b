/*
 * Models the body of a request sent to a key service: version, CA name, one request inside a
 * tagged choice, request time and task number, read and written at positions 0 to 4. When
 * encoding, the request content is given an implicit context tag whose number comes from
 * getRequestType and is placed in a one-element SEQUENCE. Decoding reverses this, reading that tag
 * number to pick the request class. The round trip therefore only holds while each request's
 * getRequestType matches the tag numbers decoded here.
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

public class KSRequest
    implements DEREncodable
{
    private DERInteger version;
    private EntName caName;
    private KMProtocolRequest requestContent;
    private DERGeneralizedTime requestTime;
    private BigInteger taskNo; 
    
    public KSRequest(EntName caName, KMProtocolRequest requestContent, DERGeneralizedTime requestTime, BigInteger taskNo)
    {
        // Newly built requests always carry the shared Version.DEFAULT_VERSION instance rather
        // than a caller-supplied version.
        version = Version.DEFAULT_VERSION;
        this.caName = caName;
        this.requestContent = requestContent;
        this.requestTime = requestTime;
        this.taskNo = taskNo;
    }
    
    public KSRequest(ASN1Sequence aSeq)
    {
        version = DERInteger.getInstance(aSeq.getObjectAt(0));
        caName = new EntName((ASN1Sequence)aSeq.getObjectAt(1));
        // Position 2 is the wrapper SEQUENCE built at encode time. Only its first element is read,
        // and it must be tagged.
        DEREncodable obj = aSeq.getObjectAt(2);
        if(obj instanceof ASN1Sequence)
        {
            ASN1Sequence requestContentSeq = (ASN1Sequence)obj;
            Object obj1 = requestContentSeq.getObjectAt(0);
            if(obj1 instanceof DERTaggedObject){
                DERTaggedObject tag = (DERTaggedObject)obj1;
                // the tag number selects the request type
                int requestType = tag.getTagNo();
                // Tag 0 maps to ApplyKeyRequest, 1 to RestoreKeyRequest and 2 to RevokeKeyRequest.
                // Any other tag, or a first element that is not tagged, leaves requestContent
                // null.
                if(requestType == 0){
                    requestContent = new ApplyKeyRequest((ASN1Sequence)tag.getObject());
                }else if(requestType == 1){
                    requestContent = new RestoreKeyRequest((ASN1Sequence)tag.getObject());
                }else if(requestType == 2){
                    // Revoke content goes through getInstance, which accepts either a sequence or
                    // a bare integer and returns null for anything else.
                    requestContent = RevokeKeyRequest.getInstance(tag.getObject());
                }
            }
        }
        requestTime = DERGeneralizedTime.getInstance(aSeq.getObjectAt(3));
        // The task number is kept as a BigInteger and wrapped again as a DERInteger in
        // getDERObject.
        taskNo = DERInteger.getInstance(aSeq.getObjectAt(4)).getValue();
    }
    public DERObject getDERObject()
    {
        ASN1EncodableVector seq = new ASN1EncodableVector();
        seq.add(version);
        seq.add(caName.getDERObject());
        // With false the tagging is implicit, so a RestoreKeyRequest, for example, is written as
        // context tag [1] carrying its sequence contents in place of the SEQUENCE tag.
        DERTaggedObject content = new DERTaggedObject(false, requestContent.getRequestType(), requestContent.getDERObject());
        // This one-element wrapper is what the sequence constructor unwraps with getObjectAt(0).
        DERSequence requestList = new DERSequence(content);
        seq.add(requestList);
        seq.add(requestTime);
        seq.add(new DERInteger(taskNo));
        return new DERSequence(seq);
    }

    public DERInteger getVersion()
    {
        return version;
    }

    public EntName getCaName()
    {
        return caName;
    }

    public KMProtocolRequest getRequestContent()
    {
        return requestContent;
    }

    public DERGeneralizedTime getRequestTime()
    {
        return requestTime;
    }

    public BigInteger getTaskNo()
    {
        return taskNo;
    }
}
