/*
 * Queries an OCSP server for the certificates described by an OcspRequest and turns the reply into
 * an OcspResponse. The constructor opens a crypto session that later checks both the response
 * signature and the signer certificate, so it must succeed before doBusiness runs. doBusiness
 * sends the request through request, which frames Base64 text with a 4-byte length over a plain
 * socket, then decodes and parses the reply. A successful, validly signed reply from an accepted
 * responder yields one CertIDInfo per single response. A non-successful status or a failed
 * signature yields only a status text, and parse or trust failures throw OcspToolkitException.
 */
package cn.com.talvevo.ida.ocsptoolkit;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.ocsp.BasicOCSPResp;
import cn.com.talvevo.ida.util.pki.ocsp.OCSPResp;
import cn.com.talvevo.ida.util.pki.ocsp.RespData;
import cn.com.talvevo.ida.util.pki.ocsp.RevokedStatus;
import cn.com.talvevo.ida.util.pki.ocsp.SingleResp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

public class Business {
	private ConnConfig conn;

	private OcspRequest ocspreq;

	/**
	 * Opened once by the constructor and reused by every signature check in doBusiness and
	 * isIssuedByTarget.
	 */
	private Session session;

	private JCrypto jcrypto;

	private Socket socket;

	private DataInputStream dis;

	private DataOutputStream dos;

	/**
	 * 初始化加密设备句柄
	 * 
	 * @param conn
	 * @param ocspreq
	 * @throws OcspToolkitException
	 */
	public Business(ConnConfig conn, OcspRequest ocspreq)
			throws OcspToolkitException {
		this.conn = conn;
		this.ocspreq = ocspreq;
		try {
			// The library must be initialized under the same name before a session can be opened
			// on it; a failure in any of these steps is reported as 85000701.
			jcrypto = JCrypto.getInstance();
			jcrypto.initialize("JSOFT_LIB", null);
			session = jcrypto.openSession("JSOFT_LIB");
		} catch (PKIException ex) {

			throw new OcspToolkitException("85000701", "其他错误: 初始化加密设备失败"
					, ex);
		}

	}

	/**
	 * 发送ocsp请求，并对ocsp响应信息进行解析
	 * 
	 * @return
	 * @throws OcspToolkitException
	 */
	public OcspResponse doBusiness() throws OcspToolkitException {
		OcspResponse ocspresp = new OcspResponse();
		// The reply bytes are Base64 text, so they are decoded before parsing; transport failures
		// surface from request as 85000202.
		byte[] response = request(ocspreq.getOCSPReq());

		try {
			OCSPResp rep = new OCSPResp(Base64.decode(response));
			BasicOCSPResp brep = (BasicOCSPResp) rep.getResponseObject();

			// Status values follow the OCSP response status codes, where 0 means successful; only
			// then are certificates and response data read.
			if (rep.getStatus() == 0) {
				X509Cert[] cert = brep.getCerts();
				// The signature is checked with the public key of the first certificate carried in
				// the response; a mismatch returns a status text instead of throwing, so callers
				// must inspect it.
				if (brep.verify(cert[0].getPublicKey(), session)) {
					RespData respdata = brep.getResponseData();
					String surl = conn.getOcspServerUrl();
					String stemp = respdata.getResponderId().getIDByName();
					// Both tests must pass: the responder name string must end with the configured
					// server URL value, and the signing certificate must be one of the request's
					// issuer certificates or be signed by one; otherwise 85000302 is thrown.
					if (stemp != null && stemp.endsWith(surl) && isIssuedByTarget(cert[0])) {

						SingleResp[] singleresp = respdata.getResponses();
						if (singleresp != null && singleresp.length > 0) {

							// One CertIDInfo per single response, in response order; the serial
							// becomes lowercase hex, e.g. 255 gives "ff". A null status object
							// counts as good, RevokedStatus as revoked, anything else as unknown.
							// A missing or empty list returns a response with no entries.
							for (int i = 0; i < singleresp.length; i++) {
								CertIDInfo certidinfo = new CertIDInfo();
								certidinfo.setKeyHash(singleresp[i].getCertID()
										.getIssuerKeyHash());
								certidinfo.setNameHash(singleresp[i].getCertID()
										.getIssuerNameHash());
								certidinfo.setSerialNumber(singleresp[i]
										.getCertID().getSerialNumber()
										.toString(16));
								certidinfo.setHashAlgOID(singleresp[i]
										.getCertID().getHashAlgOID());
								String certstatus = null;
								{
									Object obj = singleresp[i].getCertStatus();
									if ( obj == null)
										certstatus = OcspToolkitConstant.RESPONSE_GOOD_EN;
									else if ( obj instanceof RevokedStatus )
										certstatus = OcspToolkitConstant.RESPONSE_REVOKED_EN;
									else
										certstatus = OcspToolkitConstant.RESPONSE_UNKNOWN_EN;
								}
								certidinfo.setCertStatus(certstatus);
								ocspresp.addcertIdInfo(certidinfo);
							}

							return ocspresp;
						} else {
							return ocspresp;
						}
					} else {
						throw new OcspToolkitException("85000302",
								"响应信息的解析: OCSP服务器不被信任");
					}
				} else {
					ocspresp.setCertStatus("签名验证没有通过");
					return ocspresp;
				}
			} else {
				int ires = rep.getStatus();
				// Codes 1, 2, 3, 5 and 6 are the standard malformedRequest, internalError,
				// tryLater, sigRequired and unauthorized; 4 and any other value fall to the
				// unknown-error text.
				switch (ires) {
				case 2:
					ocspresp.setCertStatus("内部错误");
					break;
				case 1:
					ocspresp.setCertStatus("未正确格式化的请求");
					break;
				case 5:
					ocspresp.setCertStatus("需要签名");
					break;
				case 3:
					ocspresp.setCertStatus("请稍后再试");
					break;
				case 6:
					ocspresp.setCertStatus("未授权");
					break;
				default:
					ocspresp.setCertStatus("未知错误");
					break;
				}
				return ocspresp;
			}
		} catch (Exception ex) {
			// An OcspToolkitException raised above, such as 85000302, passes through unchanged;
			// any other failure, including a bad Base64 reply or a failed cast, becomes 85000301.
			if(ex instanceof OcspToolkitException)
				throw (OcspToolkitException)ex;
			else
				throw new OcspToolkitException("85000301",
						"响应信息的解析: 解析响应信息失败");
		}
	}

	/**
	 * 响应的签名证书须为目标证书的颁发者，或由其签发
	 */
	private boolean isIssuedByTarget(X509Cert signer) throws PKIException {
		// With no issuer certificates the loop is skipped and the signer is rejected.
		Vector issuers = ocspreq.getIssuerCerts();
		for (int i = 0; i < issuers.size(); i++) {
			X509Cert issuer = (X509Cert) issuers.get(i);
			// Byte-equal encodings accept the issuer itself as responder; otherwise the signer is
			// accepted when its signature verifies under that issuer's public key.
			if (Arrays.equals(issuer.getEncoded(), signer.getEncoded())
					|| signer.verify(issuer.getPublicKey(), session)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 发送ocsp信息包，并接受ocsp响应包
	 * 
	 * @param ocsprequest
	 * @return
	 * @throws OcspToolkitException
	 */
	private byte[] request(byte[] ocsprequest) throws OcspToolkitException {
		try {
			Socket socket = null;
			socket = new Socket(conn.getOcspServerIP(), conn.getOcspServerPort());
			dos = new DataOutputStream(socket.getOutputStream());
			dis = new DataInputStream(socket.getInputStream());
			byte[] btmp = Base64.encode(ocsprequest);
			// Framing is a 4-byte big-endian length from writeInt followed by that many Base64
			// bytes; the reply is read back with the same framing.
			dos.writeInt(btmp.length);
			dos.write(btmp);
			dos.flush();
			int dataLen = dis.readInt();
			byte[] response = new byte[dataLen];
			int readLen = dis.read(response);
			// One read may return fewer bytes than announced, so reading continues into the
			// remainder; with a length of 1000 and 600 bytes first, the next read asks for up to
			// 400 and copies them at offset 600.
			while (readLen < dataLen) {
				byte[] tmp = new byte[dataLen - readLen];
				int r = dis.read(tmp);
				System.arraycopy(tmp, 0, response, readLen, r);
				readLen += r;
			}
			dis.close();
			dos.close();
			return response;
		} catch (Exception ex) {
			if(ex instanceof OcspToolkitException)
				throw (OcspToolkitException)ex;
			else
				throw new OcspToolkitException("85000202", "HTTP通信: OCSP服务器内部错误");
		}
	}
}
