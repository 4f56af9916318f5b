/*
 * Exercises CertUtil, P7bUtils and DnUtil on a two-certificate SM2 chain built once for the class:
 * a self-signed root and a user certificate signed by it. The tests round-trip certificates
 * through PEM, Base64 and PKCS#7 forms, and check chain verification and base DN matching. They
 * also check that checkP10 sorts good and bad certificate requests into the expected results.
 */
package com.ralvalor.pki.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM2KeyUtils;
import com.ralvalor.pki.gmssl.x509.utils.GMSSLCertUtils;
import com.ralvalor.pki.gmssl.x509.utils.GMSSLP10Utils;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;
import org.junit.BeforeClass;
import org.junit.Test;

public class CertUtilTest {

    private static final String ROOT_DN = "CN=Root,O=Test,C=CN";
    private static final String USER_DN = "CN=User,O=Test,C=CN";

    private static KeyPair rootKeys;
    private static KeyPair userKeys;
    private static X509Certificate root;
    private static X509Certificate user;

    /**
     * Runs once for the class; both certificates are valid from now for 86400000 ms, one day. The
     * user's issuer DN is the root's subject as CertUtil formats it, so the names match when the
     * chain is checked.
     */
    @BeforeClass
    public static void chain() throws Exception {
        rootKeys = GMSSLSM2KeyUtils.generateSM2KeyPairByBC();
        userKeys = GMSSLSM2KeyUtils.generateSM2KeyPairByBC();
        Date now = new Date();
        Date end = new Date(now.getTime() + 86400000L);
        root = GMSSLCertUtils.generateCert(ROOT_DN, ROOT_DN, BigInteger.ONE, now, end, rootKeys.getPrivate(),
                rootKeys.getPublic(), "SM3withSM2", null, false);
        user = GMSSLCertUtils.generateCert(CertUtil.getSubjectByX509Cert(root), USER_DN, BigInteger.TEN, now, end,
                rootKeys.getPrivate(), userKeys.getPublic(), "SM3withSM2", null, false);
    }

    @Test
    public void certificatesParseFromPemBase64AndP7b() {
        assertEquals(user, CertUtil.getCertFromBase64Str(CertUtil.toPem(user)));
        assertEquals(user, CertUtil.getCertFromBase64Str(CertUtil.certToFullB64(user)));
        // Concatenated PEM blocks come back in the order they were written.
        assertEquals(Arrays.asList(root, user),
                CertUtil.getCertsFromPem((CertUtil.toPem(root) + CertUtil.toPem(user)).getBytes()));

        // The chain is packed leaf first. Resolving it keeps both certificates, sortCerts puts the
        // root first, and getCertFromP7b picks the user certificate.
        String p7b = P7bUtils.createCertChainByCerts(Arrays.asList(user, root));
        List<X509Certificate> chain = P7bUtils.resolveCertChain(p7b);
        assertEquals(2, chain.size());
        assertEquals(Arrays.asList(root, user), CertUtil.sortCerts(chain));
        assertEquals(user, CertUtil.getCertFromP7b(p7b));
        assertEquals("User", CertUtil.getCnFromSubject(CertUtil.getSubjectByX509Cert(user)));
    }

    @Test
    public void chainVerifiesOnlyWhenEachCertIsSignedByItsIssuer() throws Exception {
        // The list is leaf first, followed by its issuer.
        assertTrue(CertUtil.certChainVerify(Arrays.asList(user, root)));
        // checkBaseDn accepts a subject under the given base DN and refuses the same subject
        // against another organisation.
        assertTrue(DnUtil.checkBaseDn(CertUtil.getSubjectByX509Cert(user), "O=Test,C=CN"));
        assertFalse(DnUtil.checkBaseDn(CertUtil.getSubjectByX509Cert(user), "O=Other,C=CN"));

        KeyPair other = GMSSLSM2KeyUtils.generateSM2KeyPairByBC();
        // Issuer and subject names, serial, dates and public key are the same as the user
        // certificate, but the signing key is unrelated. Only the signature differs, so the chain
        // check must fail.
        X509Certificate forged = GMSSLCertUtils.generateCert(CertUtil.getSubjectByX509Cert(root), USER_DN,
                BigInteger.TEN, user.getNotBefore(), user.getNotAfter(), other.getPrivate(), userKeys.getPublic(),
                "SM3withSM2", null, false);
        assertFalse(CertUtil.certChainVerify(Arrays.asList(forged, root)));
    }

    @Test
    public void p10CheckAcceptsAMatchingRequestOnly() throws Exception {
        String p10 = Base64.toBase64String(GMSSLP10Utils.generateP10(USER_DN, userKeys.getPublic(),
                userKeys.getPrivate(), "SM3withSM2", false).getEncoded());

        // The algorithm and key length must match the request, and on success the info is the
        // request's public key.
        Result ok = CertUtil.checkP10(p10, AlgTypeEnum.SM2.alg, 256);
        assertTrue(ok.isSuccess());
        assertEquals(userKeys.getPublic(), ok.getInfo());
        String oneLinePem = CertUtil.toPem(GMSSLP10Utils.generateP10(USER_DN, userKeys.getPublic(),
                userKeys.getPrivate(), "SM3withSM2", false)).replaceAll("\\r?\\n", "");
        // A PEM with all its line breaks removed is still accepted, here with a null key length.
        assertTrue(CertUtil.checkP10(oneLinePem, AlgTypeEnum.SM2.alg, null).isSuccess());
        assertEquals(USER_DN, CertUtil.getSubjectFromP10(p10));

        // Each refusal changes one input from the accepted call: the algorithm, the key length, or
        // bytes that are not a request at all.
        assertEquals(ErrorEnum.P10_OR_PUBLICKEY_ALG_ERROR,
                CertUtil.checkP10(p10, AlgTypeEnum.RSA.alg, 256).getErrorEnum());
        assertEquals(ErrorEnum.P10_OR_PUBLICKEY_ALGLENGTH_ERROR,
                CertUtil.checkP10(p10, AlgTypeEnum.SM2.alg, 2048).getErrorEnum());
        assertEquals(ErrorEnum.P10_FORMAT_IS_ERROR,
                CertUtil.checkP10(Base64.toBase64String("not a p10".getBytes()), AlgTypeEnum.SM2.alg, 256).getErrorEnum());

        byte[] tampered = Base64.decode(p10);
        // The flipped bit falls in the signature at the end of the request, so the structure still
        // parses. The test expects the same format error as for garbage input.
        tampered[tampered.length - 5] ^= 1;
        assertEquals(ErrorEnum.P10_FORMAT_IS_ERROR,
                CertUtil.checkP10(Base64.toBase64String(tampered), AlgTypeEnum.SM2.alg, 256).getErrorEnum());
    }
}
