/*
 * Same shape as BatchInfoBean: a payload object, a core Error and a raw history list, all null
 * until set, with a toString that differs only in the class name it prints.
 */
package cn.com.talvevo.pki.ra.vo;

import java.util.List;

public class ErrorInfoBean {

	private Object obj = null;
	
    private cn.com.talvevo.pki.core.Error errorContext = null;
    
    /**
     * Raw List with unchecked element types; getHistory returns null until setHistory is called.
     */
    private List history = null;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public cn.com.talvevo.pki.core.Error getErrorContext() {
		return errorContext;
	}

	public void setErrorContext(cn.com.talvevo.pki.core.Error errorContext) {
		this.errorContext = errorContext;
	}

	
	public List getHistory() {
		return history;
	}

	public void setHistory(List history) {
		this.history = history;
	}
	
	/**
	 * 打印信息
	 */
	public String toString() {
		return new StringBuilder("ErrorInfoBean [errorContext=")
				.append(errorContext)
				.append(", history=")
				.append(history)
				.append(", obj=")
				.append(obj)
				.append("]")
				.toString();
	}
}
