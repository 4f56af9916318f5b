/*
 * Checked exception that carries an error code, an optional description and an optional cause. The
 * code and description are also combined into the standard message and cause.
 */
package cn.com.talvevo.ida;

/**
 * 工具包异常的基类：错误码、错误描述以及引起本异常的原始异常。
 */
public class IDAException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errCode;

	private String errDesc;

	private Exception history;

	public IDAException(String _errCode) {
		this(_errCode, null, null);
	}

	public IDAException(String _errCode, String _errDesc) {
		this(_errCode, _errDesc, null);
	}

	public IDAException(String _errCode, Exception _history) {
		this(_errCode, null, _history);
	}

	public IDAException(String _errCode, String _errDesc, Exception _history) {
		// The message is the code alone when there is no description; otherwise it is code, a
		// space, then the description, so E01 and timeout give "E01 timeout".
		super(_errDesc == null ? _errCode : _errCode + " " + _errDesc, _history);
		this.errCode = _errCode;
		this.errDesc = _errDesc;
		this.history = _history;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	/**
	 * 错误描述，没有描述时取原始异常的信息
	 */
	public String getErrDescEx() {
		// Returns the cause's message only when there is no description and a cause exists;
		// otherwise returns errDesc, which may be null.
		if (errDesc != null || history == null) {
			return errDesc;
		}
		return history.getMessage();
	}

	public Exception getHistory() {
		return history;
	}
}
