/*
 * Contract for error entries: an error code string plus a readable description.
 */
package cn.com.talvevo.ida;

public interface ExceptionMsg {

	public abstract String getErrorCode();

	public abstract String getErrorDesc();

}
