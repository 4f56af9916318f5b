package com.ralvalor.pki.service.jit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.ra.btk.Business;
import cn.com.talvevo.pki.ra.btk.ConnConfig;
import cn.com.talvevo.pki.ra.cert.response.addapply.CertApplyAddResponse;
import cn.com.talvevo.pki.ra.cert.response.addapply.CertRevokeApplyAddResponse;
import cn.com.talvevo.pki.ra.cert.response.auditapply.CertApplyAuditResponse;
import cn.com.talvevo.pki.ra.cert.response.certmake.CertMakeResponse;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.models.PersonUserDO;
import com.ralvalor.stub.ra.RaServer;

import java.security.cert.X509Certificate;

import org.junit.Test;

/**
 * The RA sequences of JitCaUtils (020) through the RA client (008 btk) against the RA stand-in.
 */
public class JitCaUtilsTest {

	@Test
	public void applyAuditDownloadAndRevoke() throws Exception {
		RaServer ra = new RaServer(0, "yidongyonghu", "N");
		ra.start();
		try {
			ConnConfig cc = new ConnConfig();
			cc.setServer("127.0.0.1", ra.getPort());
			Business business = new Business(cc);
			assertTrue(JitCaUtils.checkIfAudit(business, "yidongyonghu"));

			PersonUserDO user = new PersonUserDO();
			user.setIdentityNo("110101199001011234");
			user.setEmail("user@example.com");
			CertApplyAddResponse apply = (CertApplyAddResponse) business.doBusiness(
					JitCaUtils.createCertApplyAddReq(user, "yidongyonghu", "CN=user,O=Example,C=CN", 365));
			assertEquals("0", apply.getErr());
			assertNull(apply.getAuthcode());
			CertApplyAuditResponse audit = (CertApplyAuditResponse) business.doBusiness(
					JitCaUtils.createCertApplyAuditReq(apply.getReqSN()));
			assertEquals("0", audit.getErr());

			JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
			Session session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
			JKeyPair kp = session.generateKeyPair(Mechanisms.RSA, 1024);
			String p10 = new String(new PKCS10(session).generateCertificationRequestData_B64("SHA1withRSAEncryption",
					"CN=user,O=Example,C=CN", kp.getPublicKey(), null, kp.getPrivateKey()));
			CertMakeResponse made = (CertMakeResponse) business.doBusiness(
					JitCaUtils.createCertMakeReq(audit.getRefcode(), audit.getAuthcode(), p10));
			assertEquals("0", made.getErr());
			// as JitCaServiceImpl.buildResData reads them
			X509Certificate sign = CertUtil.getCertFromP7b(made.getP7b());
			sign.verify(ra.getCaCert().getPublicKey());
			CertUtil.getCertFromP7b(made.getDoubleP7b()).verify(ra.getCaCert().getPublicKey());
			assertNotNull(made.getDoubleEncryptedPrivateKey());

			// the authorisation code is spent: the RA's error answer reaches the caller
			Response again = business.doBusiness(JitCaUtils.createCertMakeReq(audit.getRefcode(), audit.getAuthcode(), p10));
			assertNotEquals("0", again.getErr());
			assertNotNull(again.getMsg());

			CertRevokeApplyAddResponse revoke = (CertRevokeApplyAddResponse) business.doBusiness(
					JitCaUtils.createCertRevokeApplyAddReq(audit.getRefcode()));
			assertEquals("0", revoke.getErr());
			assertEquals("0", business.doBusiness(JitCaUtils.createCertRevokeApplyAuditReq(revoke.getReqSN())).getErr());
			assertTrue(ra.isRevoked(sign.getSerialNumber()));
		} finally {
			ra.close();
		}
	}
}
