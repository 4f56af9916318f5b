/*
 * Request asking the key manager to generate a key. It names the key algorithm and length, the
 * asymmetric, symmetric and hash algorithms to be used for the returned key, and the applying
 * user's details. It encodes as a six-element DER SEQUENCE that the sequence constructor reads
 * back by position, and it reports APPLY_KEY_REQ as its type.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

public class ApplyKeyRequest implements KMProtocolRequest {

    private AlgorithmIdentifier appKeyType;

    private DERInteger appKeyLen;

    private AlgorithmIdentifier retAsymAlg;

    private AlgorithmIdentifier retSymAlg;

    private AlgorithmIdentifier retHashAlg;

    private AppUserInfo appUserInfo;

    public ApplyKeyRequest(AlgorithmIdentifier appKeyType,
            DERInteger appKeyLen, AlgorithmIdentifier retAsymAlg,
            AlgorithmIdentifier retSymAlg, AlgorithmIdentifier retHashAlg,
            AppUserInfo appUserInfo) {
        this.appKeyType = appKeyType;
        this.appKeyLen = appKeyLen;
        this.retAsymAlg = retAsymAlg;
        this.retSymAlg = retSymAlg;
        this.retHashAlg = retHashAlg;
        this.appUserInfo = appUserInfo;
    }

    /**
     * Elements 0 to 5 are read by position with no size check.
     */
    public ApplyKeyRequest(ASN1Sequence seq) {
        appKeyType = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
        appKeyLen = DERInteger.getInstance(seq.getObjectAt(1));
        retAsymAlg = AlgorithmIdentifier.getInstance(seq.getObjectAt(2));
        retSymAlg = AlgorithmIdentifier.getInstance(seq.getObjectAt(3));
        retHashAlg = AlgorithmIdentifier.getInstance(seq.getObjectAt(4));
        DEREncodable appUserInfo = seq.getObjectAt(5);
        // If element 5 is not a sequence, appUserInfo stays null, and getDERObject needs it to be
        // non-null.
        if (appUserInfo instanceof ASN1Sequence) {
            this.appUserInfo = new AppUserInfo((ASN1Sequence) appUserInfo);
        }
    }

    public DERObject getDERObject() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(appKeyType);
        v.add(appKeyLen);
        v.add(retAsymAlg);
        v.add(retSymAlg);
        v.add(retHashAlg);
        // The user info is added as its DER form, the same nested sequence that the constructor
        // parses back through AppUserInfo.
        v.add(appUserInfo.getDERObject());
        return new DERSequence(v);
    }

    public int getRequestType() {
        return KMProtocolRequest.APPLY_KEY_REQ;
    }

    public AlgorithmIdentifier getAppKeyType() {
        return appKeyType;
    }

    public DERInteger getAppKeyLen() {
        return appKeyLen;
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

    public AppUserInfo getAppUserInfo() {
        return appUserInfo;
    }
}
