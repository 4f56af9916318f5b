/*
 * Checked exception the certificate makers throw when building or signing a certificate fails,
 * often carrying the underlying cause.
 */
package cn.com.talvevo.pki.core.entity.certmake;

public class CertMakerException extends Exception {
	
	private static final long serialVersionUID = 655320046474722973L;

	public CertMakerException() {
		super();
	}

	public CertMakerException(String msg) {
		super(msg);
	}

	public CertMakerException(String message, Throwable cause) {
		super(message, cause);
	}

	public CertMakerException(Throwable cause) {
		super(cause);
	}
	
}
