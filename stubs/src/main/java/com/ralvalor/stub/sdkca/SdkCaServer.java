/*
 * Stand-in for the SDK CA server (ca.flag=3) that the SDK client com.ralvalor.ra.sdk.SDKService
 * calls, and for its LDAP directory, on one address: xdja.ca.server.ip/port serve both the SDK
 * calls and the CRL that CrlPublishRunner fetches over LDAP from there. An in-memory LDAP server
 * (unboundid) on 127.0.0.1 whose base entry is the RA system base DN; it takes each SDK call as an
 * extended request (SDKService.CALL_OID, JSON in and out) and keeps its own CA: an SM2 key and a
 * self-signed certificate "CN=SDK CA,<base DN>". It registers users, starts issue applications for
 * one template number (with a random double code), issues for an application's P10 (signature
 * checked, codes checked, once) a signing certificate with the application's DN and an encryption
 * certificate for a key pair it makes, the private key in a SignedAndEnvelopedData for the signing
 * key (StubCa.envelope: SM4 session key under SM2 or RSA), revokes at once on a revocation application, and after
 * each revocation signs a CRL (SM3withSM2) into the base entry's
 * certificateRevocationList;binary. No client authentication, no TLS.
 */
package com.ralvalor.stub.sdkca;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.RFC4519Style;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.ra.sdk.SDKService;
import com.ralvalor.stub.ca.StubCa;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryExtendedOperationHandler;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ResultCode;

public final class SdkCaServer extends InMemoryExtendedOperationHandler {

    public static final String CRL_ATTRIBUTE = "certificateRevocationList;binary";
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String baseDn;
    private final String templateNo;
    private final InMemoryDirectoryServer directory;
    private final StubCa ca;
    /** Users by "userType/licenseType/licenseNumber", applications by number, certificates by signing serial. */
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> applies = new HashMap<>();
    private final Map<BigInteger, Issued> issued = new HashMap<>();
    private long crlNumber;

    private static final class Issued {
        X509Certificate signCert;
        X509Certificate encCert;
        Date revoked;
        int reason;
    }

    public SdkCaServer(String baseDn, String templateNo, int port) throws Exception {
        this.baseDn = baseDn;
        this.templateNo = templateNo;
        ca = new StubCa("SM2", new X500Name(RFC4519Style.INSTANCE, "CN=SDK CA," + baseDn));
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDn);
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
        config.addExtendedOperationHandler(this);
        directory = new InMemoryDirectoryServer(config);
        directory.add(baseDn, new Attribute("objectClass", "top"));
        publishCrl();
    }

    public void start() throws LDAPException {
        directory.startListening();
    }

    public int getPort() {
        return directory.getListenPort();
    }

    public X509Certificate getCaCert() {
        return ca.getCertificate();
    }

    public void close() {
        directory.shutDown(true);
    }

    @Override
    public String getExtendedOperationHandlerName() {
        return "SDK CA";
    }

    @Override
    public List<String> getSupportedExtendedRequestOIDs() {
        return Collections.singletonList(SDKService.CALL_OID);
    }

    @Override
    public synchronized ExtendedResult processExtendedOperation(InMemoryRequestHandler handler, int messageID,
                                                                ExtendedRequest request) {
        JSONObject answer = new JSONObject();
        try {
            JSONObject call = JSON.parseObject(request.getValue().stringValue());
            answer.put("info", call(call.getString("op"), call));
            answer.put("success", true);
        } catch (Exception e) {
            answer.put("success", false);
            answer.put("errorMsg", e.getMessage());
        }
        return new ExtendedResult(messageID, ResultCode.SUCCESS, null, null, null, SDKService.CALL_OID,
                new ASN1OctetString(answer.toJSONString()), null);
    }

    /** One SDK call: its info on success; an exception's message is the failure's errorMsg. */
    private Object call(String op, JSONObject call) throws Exception {
        switch (op) {
            case "getRASystemBaseDn":
                return baseDn;
            case "getUserInfo":
                return found(users.get(call.getString("userType") + "/" + call.getString("licenseType") + "/"
                        + call.getString("licenseNumber")), "user not registered");
            case "registUser": {
                JSONObject info = call.getJSONObject("userInfo");
                JSONObject user = found(info.containsKey("personUser") ? info.getJSONObject("personUser")
                        : info.getJSONObject("deviceUser"), "no person or device user");
                users.put(call.getString("userType") + "/" + user.getString("licenseType") + "/"
                        + user.getString("licenseNumber"), info);
                return null;
            }
            case "startIssueUserCertApply": {
                JSONObject apply = call.getJSONObject("issueApply");
                if (!templateNo.equals(apply.getString("tempNo"))) {
                    throw new IllegalArgumentException("unknown template " + apply.getString("tempNo"));
                }
                found(users.get(apply.getString("userType") + "/" + apply.getString("licenseType") + "/"
                        + apply.getString("licenseNumber")), "user not registered");
                new X500Name(RFC4519Style.INSTANCE, apply.getString("certDn"));
                JSONObject code = new JSONObject();
                code.put("refCode", new BigInteger(40, RANDOM).toString(36));
                code.put("authCode", new BigInteger(40, RANDOM).toString(36));
                JSONObject rep = new JSONObject();
                rep.put("applyNo", "A" + (applies.size() + 1) + "-" + new BigInteger(32, RANDOM).toString(36));
                rep.put("doubleCode", code);
                apply.putAll(rep);
                applies.put(rep.getString("applyNo"), apply);
                return rep;
            }
            case "baseCertApplyQuery":
                return found(applies.get(call.getString("applyNo")), "no such application");
            case "generateUserCert":
                return generate(found(applies.get(call.getString("applyNo")), "no such application"),
                        call.getJSONObject("userCertReq"));
            case "certApplyConfirmMsg":
            case "certApplyErrorMsg":
                found(applies.get(call.getString("applyNo")), "no such application")
                        .put("clientMessage", op.equals("certApplyConfirmMsg") ? "confirmed" : call.getString("errorMsg"));
                return null;
            case "startRevokeUserCertApply": {
                JSONObject apply = call.getJSONObject("revokeApply");
                Issued cert = found(issued.get(new BigInteger(apply.getString("signSn"), 16)), "no such certificate");
                if (cert.revoked != null) {
                    throw new IllegalStateException("certificate already revoked");
                }
                cert.revoked = new Date();
                cert.reason = apply.getIntValue("revokeReason");
                publishCrl();
                return null;
            }
            case "getUserCertBaseInfo": {
                Issued cert = found(issued.get(new BigInteger(call.getString("sn"), 16)), "no such certificate");
                JSONObject info = new JSONObject();
                info.put("certStatus", cert.revoked != null ? 3 : cert.signCert.getNotAfter().before(new Date()) ? 2 : 1);
                return info;
            }
            case "getUserCert": {
                Issued cert = found(issued.get(new BigInteger(call.getString("sn"), 16)), "no such certificate");
                JSONObject info = new JSONObject();
                info.put("signCert", Base64.getEncoder().encodeToString(cert.signCert.getEncoded()));
                info.put("encCert", Base64.getEncoder().encodeToString(cert.encCert.getEncoded()));
                return info;
            }
            default:
                throw new IllegalArgumentException("unknown call " + op);
        }
    }

    /** The application's pair for the request's P10, once, when its double code matches. */
    private JSONObject generate(JSONObject apply, JSONObject request) throws Exception {
        if (apply.containsKey("signSn")) {
            throw new IllegalStateException("application already issued");
        }
        JSONObject code = apply.getJSONObject("doubleCode");
        if (!code.getString("refCode").equals(request.getString("refCode"))
                || !code.getString("authCode").equals(request.getString("authCode"))) {
            throw new IllegalArgumentException("double code does not match");
        }
        JcaPKCS10CertificationRequest p10 = new JcaPKCS10CertificationRequest(
                Base64.getMimeDecoder().decode(request.getString("signP10Str"))).setProvider(BC);
        PublicKey signKey = BouncyCastleProvider.getPublicKey(p10.getSubjectPublicKeyInfo());
        if (!p10.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(signKey))) {
            throw new IllegalArgumentException("P10 signature does not verify");
        }
        boolean sm2 = !signKey.getAlgorithm().startsWith("RSA");
        KeyPair encKey = sm2 ? StubCa.keyPair("SM2", 0) : StubCa.keyPair("RSA", ((RSAPublicKey) signKey).getModulus().bitLength());
        Issued cert = new Issued();
        X500Name subject = new X500Name(RFC4519Style.INSTANCE, apply.getString("certDn"));
        int days = apply.getIntValue("certValidity");
        cert.signCert = certificate(subject, signKey, days, KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
        cert.encCert = certificate(subject, encKey.getPublic(), days, KeyUsage.keyEncipherment | KeyUsage.dataEncipherment);
        issued.put(cert.signCert.getSerialNumber(), cert);
        issued.put(cert.encCert.getSerialNumber(), cert);
        apply.put("signSn", cert.signCert.getSerialNumber().toString(16));
        JSONObject rep = new JSONObject();
        rep.put("signCert", Base64.getEncoder().encodeToString(cert.signCert.getEncoded()));
        rep.put("encCert", Base64.getEncoder().encodeToString(cert.encCert.getEncoded()));
        rep.put("encPriKey", Base64.getEncoder().encodeToString(StubCa.envelope(sm2, encKey.getPrivate(), cert.signCert)));
        return rep;
    }

    private X509Certificate certificate(X500Name subject, PublicKey key, int days, int keyUsage) throws Exception {
        return StubCa.toX509(ca.certify(subject, key, days, keyUsage));
    }

    /** A new CRL of the revoked certificates (both of each pair) into the base entry. */
    private void publishCrl() throws Exception {
        X509v2CRLBuilder crl = ca.newCrl();
        crl.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.valueOf(++crlNumber)));
        // issued holds each pair under both serials: one entry per key
        for (Map.Entry<BigInteger, Issued> e : issued.entrySet()) {
            if (e.getValue().revoked != null) {
                crl.addCRLEntry(e.getKey(), e.getValue().revoked, e.getValue().reason);
            }
        }
        directory.modify(baseDn, new Modification(ModificationType.REPLACE, CRL_ATTRIBUTE, ca.sign(crl)));
    }

    private static <T> T found(T value, String otherwise) {
        if (value == null) {
            throw new IllegalArgumentException(otherwise);
        }
        return value;
    }

    /**
     * Runs the stand-in on 127.0.0.1 until the process ends: system properties sdkca.port (default
     * 1982), sdkca.baseDn (default "O=SDK CA,C=CN") and sdkca.template (default "T1").
     */
    public static void main(String[] args) throws Exception {
        SdkCaServer server = new SdkCaServer(System.getProperty("sdkca.baseDn", "O=SDK CA,C=CN"),
                System.getProperty("sdkca.template", "T1"), Integer.getInteger("sdkca.port", 1982));
        server.start();
        System.out.println("SDK CA stand-in on 127.0.0.1:" + server.getPort() + ", base DN " + server.baseDn);
    }
}
