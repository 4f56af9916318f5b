/*
 * Builds and parses the outer SVS request envelope, a DER SEQUENCE of version INTEGER,
 * request-type INTEGER, tagged request body and GeneralizedTime. One constructor wraps an IRequest
 * for encode. The other decodes bytes and hands the tagged body to RequestFactory, which picks the
 * parser by the decoded type. Decoding failures become SVSException with string codes. Once the
 * version and type are known, they are stamped onto the exception.
 */
package cn.com.talvevo.ida.util.pki.svs.v1;

import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.util.RequestFactory;
import cn.com.talvevo.ida.util.pki.svs.v1.util.SVSUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

public class SVSRequest {

	private int version;

	/**
	 * Comes from request.getReqType() or from element 1 of decoded data.
	 */
	private int reqType;

	private IRequest request;

	/**
	 * The IRequest constructor leaves this null. encode passes it unchanged to
	 * SVSUtil.getDERGeneralizedTime, so set it with setTime first.
	 */
	private Date time;

	/**
	 * Takes the type from the request itself, so the type and the body cannot disagree.
	 */
	public SVSRequest(IRequest request) {
		this.version = SVSConstant.VERSION;
		this.reqType = request.getReqType();
		this.request = request;
	}

	public SVSRequest(byte[] requestData) throws SVSException {

		ASN1InputStream ais = null;
		DERSequence seq = null;

		try {
			ais = new ASN1InputStream(new ByteArrayInputStream(requestData));

			// If the top object is not a SEQUENCE, this cast throws ClassCastException, which the
			// handler below maps to code 01990001.
			seq = (DERSequence) ais.readObject();

			int seq_size = seq.size();

			// Exactly four elements are required. A five-element sequence is rejected here, unlike
			// SVSRespond, which accepts five or more.
			if (seq_size != 4) {
				throw new SVSException("01990007",
						SVSException.REQUEST_BASIC_SIZE_ERR_DESC);
			}

			DEREncodable objVersion = seq.getObjectAt(0);

			if (objVersion instanceof DERInteger) {
				DERInteger versionItem = (DERInteger) objVersion;
				// Only the INTEGER type is checked. The value is not compared with
				// SVSConstant.VERSION.
				version = versionItem.getValue().intValue();
			} else {
				throw new SVSException("01990003",
						SVSException.REQUEST_BASIC_VERSION_ERR_DESC);
			}

			DEREncodable objReqType = seq.getObjectAt(1);

			if (objReqType instanceof DERInteger) {
				DERInteger componentItemID = (DERInteger) objReqType;
				// Stored before the body is parsed, because RequestFactory chooses the body parser
				// from this number.
				reqType = componentItemID.getValue().intValue();
			} else {
				SVSException e1 = new SVSException(
						"01990004",
						SVSException.REQUEST_BASIC_REQTYPE_ERR_DESC);
				e1.setVersion(version);

				throw e1;
			}

			DEREncodable objRequest = seq.getObjectAt(2);

			if (objRequest instanceof DERTaggedObject) {

				try {

					DERTaggedObject tag = (DERTaggedObject) objRequest;
					request = RequestFactory.getRequest(reqType, tag);
				} catch (SVSException e2) {

					// The factory's own exception is enriched rather than replaced, so its code
					// survives and the caller also gets version and type.
					e2.setVersion(version);
					e2.setType(reqType);

					throw e2;
				}
			} else {
				SVSException e3 = new SVSException(
						"01990005",
						SVSException.REQUEST_BASIC_REQUEST_ERR_DESC);
				e3.setVersion(version);
				e3.setType(reqType);
				throw e3;
			}
			DEREncodable objTime = seq.getObjectAt(3);

			if (objTime instanceof DERGeneralizedTime) {
				DERGeneralizedTime timePar = (DERGeneralizedTime) objTime;
				// getDate can throw ParseException for a malformed time string, which maps to code
				// 01990002.
				time = timePar.getDate();

			} else {
				SVSException e4 = new SVSException(
						"01990006",
						SVSException.REQUEST_BASIC_TIME_ERR_DESC);
				e4.setVersion(version);
				e4.setType(reqType);
				throw e4;
			}
		} catch (ClassCastException e5) {

			throw new SVSException("01990001",
					SVSException.REQUEST_BASIC_CLASSCASE_ERR_DESC, e5);

		} catch (IOException e6) {
			// I/O failures while reading the DER stream map to the generic decode code 00010001.
			throw new SVSException("00010001",
					SVSException.Decode_ERR_DESC, e6);

		} catch (ParseException e7) {

			throw new SVSException("01990002",
					SVSException.REQUEST_BASIC_TIME_PASER_ERR_DESC, e7);
		} finally {
			if (ais != null) {
				try {
					// A failure to close is ignored so that it cannot hide the result or exception
					// already produced.
					ais.close();
				} catch (IOException e9) {

				}
			}
		}


	}

	public byte[] encode() throws SVSException {

		DEREncodableVector v = new DEREncodableVector();

		// Always writes version 0 rather than the version field, so a decoded request with another
		// version is re-encoded as 0.
		v.add(Version.getDefault());

		// The type INTEGER comes from the body object, not from the reqType field.
		v.add(request.getRequestType());

		v.add(request.getTag());

		v.add(SVSUtil.getDERGeneralizedTime(time));

		DERSequence req = new DERSequence(v);

		byte[] result = null;

		try {
			result = SVSUtil.derObject2Byte(req);
		} catch (IOException e) {

			throw new SVSException("00000001",
					SVSException.Encode_ERR_DESC, e);
		}
		return result;
	}

	public int getVersion() {
		return version;
	}

	public int getReqType() {
		return reqType;
	}

	public IRequest getRequest() {
		return request;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * Omits time when it is null.
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("[version=").append(version);
		sb.append(",reqType=").append(reqType);
		sb.append(",request=").append(request);

		if (time != null) {
			sb.append(",time=").append(time);
		}
		sb.append("]");
		return sb.toString();
	}
}
