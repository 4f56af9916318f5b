/*
 * Serializes an array of certificates into one buffer: an 8-byte header, a 4-byte big-endian
 * count, then for each certificate a 4-byte big-endian length followed by its encoding.
 */
package cn.com.talvevo.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 把证书拼接成带长度前缀的格式
 *
 */
public class PKCS7EnvCertUtil{
	
	private static byte[] start = new byte[8];

	/**
	 * 拼接证书：8字节头、证书个数、每个证书的长度和编码
	 * @param certs
	 * @return
	 */
	public static  byte[]  concatCert(X509Cert[] certs){
		
		byte[] res=null;
		
		// An empty array yields null, and so does any IOException or PKIException raised while
		// writing below.
		if(certs.length==0){
			return res;
		}
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream( );
			baos.write( start );
			baos.write( formatInt( certs.length ) );
			int cnt ;
			for( cnt = 0; cnt < certs.length; cnt++ ){
				byte[] cert = certs[cnt].getEncoded();
				baos.write( formatInt( cert.length ));
				baos.write( cert);
			}
			res = baos.toByteArray();
		}catch (IOException e) {
		}catch (PKIException e) {
		}
		return res;
	}
	
	
	/**
	 * Writes a 4-byte big-endian value; for example, 1000 becomes 00 00 03 E8.
	 */
	private static byte[] formatInt(int i){
		byte[] format = new byte[4];
		 format[0]=(byte)( i >> 24 );
		 format[1]=(byte)( (( i >> 16))& 0xFF);
		 format[2]=(byte)( ((i>>8))&0xFF);
		 format[3] = (byte)(i&0xFF);
		return format;
	}
}
