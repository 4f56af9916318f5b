/*
 * Stand-in for the OCSP server that 004's ocsptoolkit (Business) queries. Not HTTP: the client
 * sends a 4-byte length and the Base64 of the DER OCSPRequest over a plain TCP socket and reads
 * the answer the same way. The responder runs its own CA: a certificate it issued is answered
 * good, or revoked once revoke() was called; any other CertID is answered unknown. Answers are
 * signed by a responder key whose certificate the CA issued and which goes along in the answer;
 * the responder's name ends with the server URL (http://127.0.0.1:port/ocsp), which the client
 * checks. Work done with BouncyCastle 1.70; listens on 127.0.0.1 only.
 */
package com.ralvalor.stub.ocsp;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.Req;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.UnknownStatus;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import com.ralvalor.stub.ca.StubCa;
import com.ralvalor.stub.socket.FramedServer;

public final class OcspResponder extends FramedServer {

    private final String url;
    private final StubCa ca = new StubCa("RSA", new X500Name("CN=OCSP Stub CA,O=Stub"));
    private final KeyPair responderKey;
    private final X509CertificateHolder responderCert;
    private final Set<BigInteger> issued = ConcurrentHashMap.newKeySet();
    private final Map<BigInteger, Date> revoked = new ConcurrentHashMap<BigInteger, Date>();

    /** Binds 127.0.0.1:port (0 for any free port); start() begins answering. */
    public OcspResponder(int port) throws Exception {
        super(port, "ocsp-stub");
        url = "http://127.0.0.1:" + getPort() + "/ocsp";
        responderKey = StubCa.keyPair("RSA", 2048);
        responderCert = ca.certify(new X500Name("O=Stub,CN=" + url), responderKey.getPublic(), 365, 0);
    }

    public String getUrl() {
        return url;
    }

    public X509Certificate getCaCert() throws Exception {
        return ca.getCertificate();
    }

    /** A new certificate of the CA for the subject; answered good until revoked. */
    public X509Certificate issue(String subject) throws Exception {
        X509CertificateHolder cert = ca.certify(new X500Name(subject), StubCa.keyPair("RSA", 2048).getPublic(), 365, 0);
        issued.add(cert.getSerialNumber());
        return StubCa.toX509(cert);
    }

    public void revoke(BigInteger serial) {
        revoked.put(serial, new Date());
    }

    protected byte[] answer(byte[] req) throws Exception {
        return Base64.getEncoder().encode(respond(Base64.getMimeDecoder().decode(req)));
    }

    private byte[] respond(byte[] der) throws Exception {
        OCSPReq req;
        try {
            req = new OCSPReq(der);
        } catch (IOException e) {
            return new OCSPRespBuilder().build(OCSPRespBuilder.MALFORMED_REQUEST, null).getEncoded();
        }
        DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().build();
        BasicOCSPRespBuilder builder = new BasicOCSPRespBuilder(new RespID(responderCert.getSubject()));
        for (Req r : req.getRequestList()) {
            CertificateID id = r.getCertID();
            CertificateStatus status = new UnknownStatus();
            if (id.matchesIssuer(ca.getCert(), digests) && issued.contains(id.getSerialNumber())) {
                Date when = revoked.get(id.getSerialNumber());
                // Every revoked certificate is reported with reason keyCompromise and the time
                // revoke() ran. A responder backed by a real CA reports the reason and time the CA
                // recorded.
                status = when == null ? CertificateStatus.GOOD : new RevokedStatus(when, CRLReason.keyCompromise);
            }
            builder.addResponse(id, status);
        }
        return new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL,
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(responderKey.getPrivate()),
                        new X509CertificateHolder[] { responderCert }, new Date())).getEncoded();
    }
}
