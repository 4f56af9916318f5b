/*
 * Hands out the certificate maker for callers and builds a new X509CertMakerImpl on each call.
 */
package cn.com.talvevo.pki.core.entity.certmake;

import cn.com.talvevo.pki.core.entity.certmake.impl.X509CertMakerImpl;

public class CertMakerFactory {

	public static ICertMaker newInstance(){
		return new X509CertMakerImpl();
	}
}
