/*
 * Collects certificate IDs, each with optional extensions, and turns them into an OCSP request
 * that is either unsigned or signed through a Session. Callers queue entries and may set a
 * requestor name and request-wide extensions before calling a generateRequest overload. The queue
 * and settings live in the instance, so every generation includes everything added so far. Each
 * queued entry becomes a Request only at generation time, and the signing overload signs the DER
 * of the resulting TBSRequest, optionally attaching a certificate chain.
 */
package cn.com.talvevo.ida.util.pki.ocsp;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.OCSPRequest;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.Request;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.Signature;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.TBSRequest;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class OCSPReqGenerator
{
    /**
     * RequestObject entries in insertion order; nothing here removes them, so generating twice
     * repeats earlier entries.
     */
    private ArrayList list;
    /**
     * Stays null unless setRequestorName is given a supported name type, and is passed as-is to
     * TBSRequest.
     */
    private GeneralName requestorName;
    private X509Extensions requestExtensions;
    /**
     * GeneralName tag values: 6 is uniformResourceIdentifier and 4 is directoryName, the two types
     * setRequestorName handles.
     */
    public static final int URI_TYPE_NAME = 6;
    public static final int DN_TYPE_NAME = 4;
    
    public OCSPReqGenerator() {
        this.list = new ArrayList();
        this.requestorName = null;
        this.requestExtensions = null;
    }
    
    public void addRequest(final CertificateID certId) {
        this.list.add(new RequestObject(certId, null));
    }
    
    public void addRequest(final CertificateID certId, final X509Extensions requestExtensions) {
        this.list.add(new RequestObject(certId, requestExtensions));
    }
    
    /**
     * Type 4 parses name as an X.500 distinguished name; type 6 stores its bytes, in the platform
     * default charset, as an IA5String URI. Any other type leaves the previous requestor name in
     * place and raises no error.
     */
    public void setRequestorName(final String name, final int nameType) {
        if (nameType == 4) {
            final X509Name x509DPName = new X509Name(name);
            this.requestorName = new GeneralName(x509DPName);
        }
        else if (nameType == 6) {
            final byte[] bName = name.getBytes();
            final DERIA5String ia5Name = new DERIA5String(bName);
            this.requestorName = new GeneralName(ia5Name, 6);
        }
    }
    
    public void setRequestExtensions(final X509Extensions requestExtensions) {
        this.requestExtensions = requestExtensions;
    }
    
    /**
     * Builds an unsigned request with a null signature. If any entry fails to convert, the whole
     * build stops with code 8140; an empty queue gives an empty request sequence.
     */
    public OCSPReq generateRequest() throws PKIException {
        final Iterator it = this.list.iterator();
        final ASN1EncodableVector requests = new ASN1EncodableVector();
        while (it.hasNext()) {
            try {
                requests.add(((RequestObject) it.next()).toRequest());
            }
            catch (Exception e) {
                throw new PKIException("8140", "构造请求列表失败", e);
            }
        }
        final TBSRequest tbsReq = new TBSRequest(this.requestorName, new DERSequence(requests), this.requestExtensions);
        return new OCSPReq(new OCSPRequest(tbsReq, null));
    }
    
    public OCSPReq generateRequest(final String signingAlgorithm, final JKey priKey, final Session session) throws PKIException {
        return this.generateRequest(signingAlgorithm, priKey, null, session);
    }
    
    public OCSPReq generateRequest(final String signingAlgorithm, final JKey priKey, final X509Cert[] chain, final Session session) throws PKIException {
        // This map lookup is case-sensitive, while the algorithm checks below ignore case, so a
        // name passes them only if its exact spelling is also a map key.
        final DERObjectIdentifier sigAlgOID = (DERObjectIdentifier) PKIConstant.sigAlgName2OID.get(signingAlgorithm);
        final Iterator it = this.list.iterator();
        final ASN1EncodableVector requests = new ASN1EncodableVector();
        while (it.hasNext()) {
            try {
                requests.add(((RequestObject) it.next()).toRequest());
            }
            catch (Exception e) {
                throw new PKIException("8140", "构造请求列表失败", e);
            }
        }
        final TBSRequest tbsReq = new TBSRequest(this.requestorName, new DERSequence(requests), this.requestExtensions);
        Mechanism mechanism = null;
        // Only the three RSA algorithm names are accepted; any other name fails with code 8150
        // before signing, after the request list has already been built.
        if (signingAlgorithm.equalsIgnoreCase("MD2withRSAEncryption")) {
            mechanism = new Mechanism("MD2withRSAEncryption");
        }
        else if (signingAlgorithm.equalsIgnoreCase("MD5withRSAEncryption")) {
            mechanism = new Mechanism("MD5withRSAEncryption");
        }
        else {
            if (!signingAlgorithm.equalsIgnoreCase("SHA1withRSAEncryption")) {
                throw new PKIException("8150", "不支持的签名算法");
            }
            mechanism = new Mechanism("SHA1withRSAEncryption");
        }
        byte[] sigValue = null;
        try {
            // The signature covers the DER encoding of tbsReq, so tbsReq must stay unchanged
            // afterwards. An encoding IOException becomes code 8501 and a signing PKIException
            // becomes code 5.
            sigValue = session.sign(new Mechanism(signingAlgorithm), priKey, tbsReq.getEncoded());
        }
        catch (IOException ex) {
            throw new PKIException("8501", "OCSP TBSReq编码失败", ex);
        }
        catch (PKIException ex) {
            throw new PKIException("5", "签名操作失败", ex);
        }
        final DERBitString bitSig = new DERBitString(sigValue);
        // The algorithm parameters are an explicit ASN.1 NULL, the usual form for RSA signature
        // algorithms.
        final AlgorithmIdentifier sigAlgId = new AlgorithmIdentifier(sigAlgOID, new DERNull());
        Signature signature = null;
        // Certificates are attached only for a non-empty chain, in array order; a null or empty
        // chain gives a Signature without certificates.
        if (chain != null && chain.length > 0) {
            final ASN1EncodableVector v = new ASN1EncodableVector();
            for (int i = 0; i != chain.length; ++i) {
                v.add(chain[i].getCertStructure());
            }
            signature = new Signature(sigAlgId, bitSig, new DERSequence(v));
        }
        else {
            signature = new Signature(sigAlgId, bitSig);
        }
        return new OCSPReq(new OCSPRequest(tbsReq, signature));
    }
    
    /**
     * Holds one queued entry. Conversion to ASN.1 waits until generation, so errors from
     * CertificateID.toASN1Object appear there.
     */
    private class RequestObject
    {
        CertificateID certId;
        X509Extensions extensions;
        
        public RequestObject(final CertificateID certId, final X509Extensions extensions) {
            this.certId = certId;
            this.extensions = extensions;
        }
        
        public Request toRequest() throws Exception {
            return new Request(this.certId.toASN1Object(), this.extensions);
        }
    }
}
