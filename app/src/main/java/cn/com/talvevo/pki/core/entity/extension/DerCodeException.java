package cn.com.talvevo.pki.core.entity.extension;

/**
 * 对X509扩展域数据DER编码或解码时的异常封装
 */
public class DerCodeException extends RuntimeException {
	/**
	 * Unchecked, so derEncode and derDecode can raise it without declaring it; callers are not
	 * forced to catch it.
	 */
	private static final long serialVersionUID = -6006558310338388774L;

	/**
	 * 构造函数.<br>
	 * 创建DER编码异常
	 * 
	 */
	public DerCodeException() {

	}

	/**
	 * 构造函数.<br>
	 * 创建DER编码异常
	 * 
	 * @param msg
	 *            异常信息
	 * @param t
	 *            异常原因
	 */
	public DerCodeException(String msg, Throwable t) {
		super(msg, t);
	}

	/**
	 * 构造函数.<br>
	 * 创建DER编码异常
	 * 
	 * @param msg
	 *            异常信息
	 */
	public DerCodeException(String msg) {
		super(msg);
	}

	/**
	 * 构造函数.<br>
	 * 创建DER编码异常
	 * 
	 * @param t
	 *            异常原因
	 */
	public DerCodeException(Throwable t) {
		super(t);
	}
}
