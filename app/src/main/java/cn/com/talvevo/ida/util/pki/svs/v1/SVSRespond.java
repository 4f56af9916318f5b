/*
 * Builds and parses the outer SVS response envelope, a SEQUENCE of version, status, type, tagged
 * body and time. The byte constructor decodes through Parser and passes element 3 to
 * RespondFactory, chosen by the type in element 2. Any unexpected element class becomes
 * SVSException code 02990001.
 */
package cn.com.talvevo.ida.util.pki.svs.v1;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.util.RespondFactory;
import cn.com.talvevo.ida.util.pki.svs.v1.util.SVSUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

public class SVSRespond {
	private int version;

	private int respStatus;

	private int reqType;

	private IRespond respond;

	private Date time;

	/**
	 * reqType is not set here and stays 0, and time stays null until setTime.
	 */
	public SVSRespond(int respStatus, IRespond respond) {
		this.version = SVSConstant.VERSION;
		this.respStatus = respStatus;
		this.respond = respond;
	}

	public SVSRespond(byte[] respData) throws SVSException {
		try {
			DERSequence seq = (DERSequence) Parser.writeBytes2DERObj(respData);
			// version, status, type, respond and time
			if (seq.size() < 5) {
				throw new SVSException(
						"02990002",
						SVSException.RESPOND_BASIC_SIZE_ERR_DESC);
			}

			// Each position is cast directly with no instanceof check, so a wrong type anywhere
			// falls into the ClassCastException handler.
			version = ((DERInteger) seq.getObjectAt(0)).getValue().intValue();
			respStatus = ((DERInteger) seq.getObjectAt(1)).getValue()
					.intValue();
			reqType = ((DERInteger) seq.getObjectAt(2)).getValue().intValue();
			respond = RespondFactory.getRespond(reqType,
					(DERTaggedObject) seq.getObjectAt(3));

			time = ((DERGeneralizedTime) seq.getObjectAt(4)).getDate();
		} catch (ClassCastException cce) {
			throw new SVSException("02990001",
					SVSException.RESPOND_BASIC_CLASSCASE_ERR_DESC, cce);
		} catch (PKIException de) {
			// Parser failures share decode code 00010001 with request decoding.
			throw new SVSException("00010001",
					SVSException.Decode_ERR_DESC, de);
		} catch (ParseException pe) {
			throw new SVSException("02990003",
					SVSException.RESPOND_BASIC_TIME_PASER_ERR_DESC, pe);
		}

	}

	public byte[] encode() throws SVSException {
		DEREncodableVector v = new DEREncodableVector();
		v.add(Version.getDefault());

		// The local variable shadows the field of the same name and holds its DER form.
		DERInteger respStatus = new DERInteger(this.respStatus);
		v.add(respStatus);

		// The type written comes from the respond object, not from the reqType field.
		v.add(respond.getRespondType());
		v.add(respond.getTag());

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

	public int getRespStatus() {
		return respStatus;
	}

	public int getReqType() {
		return reqType;
	}

	public IRespond getRespond() {
		return respond;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[version=").append(version);
		sb.append(",respStatus=").append(respStatus);
		sb.append(",reqType=").append(reqType);
		sb.append(",respond=").append(respond);
		// Unlike SVSRequest, time is always appended and prints as "null" when unset.
		sb.append(",time=").append(time);
		sb.append("]");
		return sb.toString();
	}
}
