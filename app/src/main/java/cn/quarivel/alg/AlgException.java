/*
 * Checked exception whose message is the code and the message joined by one space.
 */
package cn.quarivel.alg;

/**
 * 算法异常：错误码与错误信息（见ErrorMessage）
 */
public class AlgException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlgException(String code, String msg) {
		super(code + " " + msg);
	}
}
