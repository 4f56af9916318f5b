package cn.com.talvevo.ida.util.pki.ocsp;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.BasicOCSPResponse;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/**
 * The signed basic OCSP response (RFC 2560 BasicOCSPResponse): response data, the responder's
 * signature over it and the certificates the responder sends along.
 */
public class BasicOCSPResp
{
    private BasicOCSPResponse resp;
    
    public BasicOCSPResp(final BasicOCSPResponse resp) {
        this.resp = resp;
    }
    
    /**
     * A new RespData wrapper is built on each call, over the same response data.
     */
    public RespData getResponseData() {
        return new RespData(this.resp.getTbsResponseData());
    }
    
    /**
     * The certificates in the response, in their order; an empty array when there are none.
     */
    public X509Cert[] getCerts() throws PKIException {
        // The certs field is optional in the response and null when absent. That case is mapped to
        // an empty array, never to null.
        final ASN1Sequence s = this.resp.getCerts();
        if (s == null) {
            return new X509Cert[0];
        }
        final X509Cert[] certs = new X509Cert[s.size()];
        try {
            // A certificate that fails to parse aborts the whole array with
            // GET_CERT_FROM_RESP_ERR. Partial results are never returned.
            for (int i = 0; i != certs.length; ++i) {
                certs[i] = new X509Cert(X509CertificateStructure.getInstance(s.getObjectAt(i)));
            }
        }
        catch (Exception ex) {
            throw new PKIException(PKIException.GET_CERT_FROM_RESP_ERR, PKIException.GET_CERT_FROM_RESP_ERR_DES, ex);
        }
        return certs;
    }
    
    /**
     * Checks the signature over the DER encoding of the response data with the given public key.
     */
    public boolean verify(final JKey pubKey, final Session session) throws PKIException {
        final DERObjectIdentifier oid = this.resp.getSignatureAlgorithm().getObjectId();
        // Only OIDs listed in oid2SigAlgName are accepted. An unknown algorithm throws before any
        // cryptographic work.
        if (!PKIConstant.oid2SigAlgName.containsKey(oid)) {
            throw new PKIException(PKIException.NONSUPPORT_SIGALG, "不支持的签名算法:" + oid.getId());
        }
        final Mechanism mechanism = new Mechanism((String) PKIConstant.oid2SigAlgName.get(oid));
        try {
            // A signature that does not match returns false. Only errors raised during
            // verification become VERIFY_OCSP_RESP_SIGN_ERR.
            return session.verifySign(mechanism, pubKey, Parser.writeDERObj2Bytes(this.resp.getTbsResponseData()), this.resp.getSignature().getBytes());
        }
        catch (Exception ex) {
            throw new PKIException(PKIException.VERIFY_OCSP_RESP_SIGN_ERR, PKIException.VERIFY_OCSP_RESP_SIGN_ERR_DES, ex);
        }
    }
}
