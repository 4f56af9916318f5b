/*
 * Round-trips a sign-data request and its response through encode and the byte-array constructors,
 * and checks that a one-field sequence is refused with an SVSException carrying the size error
 * code and its text.
 */
package cn.com.talvevo.ida.util.pki.svs.v1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignDataRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignDataRespond;

import org.junit.Test;

/**
 * SVS request and response messages encode and decode back; a malformed request is refused with
 * its code and plain message.
 */
public class SVSMessageTest {

	@Test
	public void signDataRequestAndRespondRoundTrip() throws Exception {
		byte[] in = "data".getBytes();
		// The inner SVSRequest wraps the typed request, and the outer one parses its encoding, so
		// every assertion below reads decoded fields; the data length given is in.length, which is
		// 4.
		SVSRequest req = new SVSRequest(new SVSRequest(new SignDataRequest(1, 2, "pin".getBytes(), in.length, in))
				.encode());
		SignDataRequest back = (SignDataRequest) req.getRequest();
		assertEquals(1, back.getSignMethod());
		assertEquals(2, back.getKeyIndex());
		assertArrayEquals("pin".getBytes(), back.getKeyValue());
		assertArrayEquals(in, back.getInData());

		SVSRespond resp = new SVSRespond(new SVSRespond(0, new SignDataRespond(0, "sig".getBytes())).encode());
		assertEquals(0, resp.getRespStatus());
		assertArrayEquals("sig".getBytes(), ((SignDataRespond) resp.getRespond()).getSignature());
	}

	@Test
	public void malformedRequestRefused() throws Exception {
		try {
			// A DER sequence holding only INTEGER 0 has fewer fields than a request needs, so
			// parsing stops at the field count.
			new SVSRequest(new DERSequence(new DERInteger(0)).getEncoded());
			fail("a one-field request");
		} catch (SVSException ex) {
			assertEquals(SVSException.REQUEST_BASIC_SIZE_ERR, ex.getErrCode());
			assertEquals("Request: wrong number of fields", ex.getErrDesc());
		}
	}
}
