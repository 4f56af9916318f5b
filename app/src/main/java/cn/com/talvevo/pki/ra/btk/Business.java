/*
 * Sends one encoded request to the RA server over a new TCP connection and decodes the reply into
 * a response object. doBusiness encodes the request, and request() writes a 4-byte big-endian
 * length followed by the bytes, then reads a reply framed the same way. newResponse picks the
 * response class by renaming the request class. A socket is opened and closed on every call.
 */
package cn.com.talvevo.pki.ra.btk;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * RA 业务客户端：把请求报文发送到 ConnConfig 中的 RA 服务（TCP，4 字节长度 + XML 报文），
 * 并按请求类名取对应的响应类（.request. → .response.，Request → Response）解码应答。
 */
public class Business {

	private ConnConfig conn;

	/** 算法类型："0" 为 SM2，未指定为 RSA */
	private String algType;

	private String licenseFileName;

	public Business(ConnConfig conn) {
		this.conn = conn;
	}

	public Business(ConnConfig conn, String algType) {
		this.conn = conn;
		this.algType = algType;
	}

	public void setLicenseFileName(String licenseFileName) {
		this.licenseFileName = licenseFileName;
	}

	public Response doBusiness(Request request) throws Exception {
		// The request is encoded before any socket opens, so an encoding failure sends nothing.
		byte[] answer = request(request.encode());
		Response response = newResponse(request);
		response.decode(answer);
		return response;
	}

	private Response newResponse(Request request) throws Exception {
		String name = request.getClass().getName();
		int pos = name.lastIndexOf('.');
		// Example: a.request.addapply.CertHoldApplyAddRequest becomes
		// a.response.addapply.CertHoldApplyAddResponse; only the package part gets the .request
		// replacement, and only the simple name gets Request replaced.
		String responseName = name.substring(0, pos).replace(".request", ".response")
				+ name.substring(pos).replace("Request", "Response");
		try {
			return (Response) Class.forName(responseName).newInstance();
		} catch (ClassNotFoundException e) {
			// With no matching class, the base Response decodes the reply instead of the call
			// failing.
			return new Response();
		}
	}

	private byte[] request(byte[] data) throws Exception {
		Socket socket = new Socket(conn.getServerIP(), conn.getServerPort());
		try {
			DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			DataInputStream dis = new DataInputStream(socket.getInputStream());
			dos.writeInt(data.length);
			dos.write(data);
			dos.flush();
			// The reply size comes from the peer's 4-byte prefix; readFully blocks until that many
			// bytes arrive or throws EOFException.
			byte[] answer = new byte[dis.readInt()];
			dis.readFully(answer);
			return answer;
		} finally {
			socket.close();
		}
	}
}
