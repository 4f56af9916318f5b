/*
 * Builds a certificate-apply request, encodes it to XML and reads it back through the byte-array
 * constructor. It then checks an apply response twice: once as an error answer decoded from XML,
 * and once as a copy made from another response.
 */
package cn.com.talvevo.pki.ra.cert.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.ra.cert.request.addapply.CertApplyAddRequest;
import cn.com.talvevo.pki.ra.cert.response.addapply.CertApplyAddResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * RA requests and responses (008) through the XML protocol of 007.
 */
public class RAProtocolTest {

	@Test
	public void applyRequestEncodesToXmlAndDecodesBack() {
		CertApplyAddRequest req = new CertApplyAddRequest();
		Map<String, String> user = new HashMap<String, String>();
		user.put("username", "张三");
		// Non-ASCII text and the XML-special ampersand must survive encoding, since the decoded
		// user map is compared whole below.
		user.put("email", "a&b=c@example.com");
		req.setUserMap(user);
		req.setCtmlName("yidongyonghu");
		req.setSubject("CN=张三,C=CN");
		req.setNotBefore(1L);
		req.setValidity(365);
		byte[] xml = req.encode();
		assertTrue(new String(xml).contains("<reqType>CERTREQUESTAPPLYADD</reqType>"));

		CertApplyAddRequest read = new CertApplyAddRequest(xml);
		assertEquals("CERTREQUESTAPPLYADD", read.getReqType());
		assertEquals("yidongyonghu", read.getApplyInfo().getCertInfo().getCtmlName());
		assertEquals("CN=张三,C=CN", read.getApplyInfo().getCertInfo().getSubject());
		assertEquals(365, read.getApplyInfo().getCertInfo().getValidity());
		assertEquals(user, read.getApplyInfo().getUserInfo());
	}

	@Test
	public void errorAnswerKeepsMessageAndSkipsBody() {
		CertApplyAddResponse answer = new CertApplyAddResponse();
		answer.setErr("-1");
		answer.setMsg("模板不存在");
		answer.setReqSN("42");
		CertApplyAddResponse read = new CertApplyAddResponse(answer.encode());
		assertEquals("-1", read.getErr());
		assertEquals("模板不存在", read.getMsg());
		// With err set, decoding keeps err and msg but leaves reqSN null, so no body field is read
		// back from an error answer.
		assertNull(read.getReqSN());

		answer = new CertApplyAddResponse();
		answer.setReqSN("42");
		answer.setAuthcode("code");
		// The cast picks the constructor that takes a Response rather than the byte-array one; err
		// was never set and comes back as 0.
		read = new CertApplyAddResponse((Response) answer);
		assertEquals("0", read.getErr());
		assertEquals("42", read.getReqSN());
		assertEquals("code", read.getAuthcode());
	}
}
