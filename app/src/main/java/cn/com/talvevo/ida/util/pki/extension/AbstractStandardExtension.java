/*
 * Gives subclasses shared OID and criticality fields, starting null and false.
 */
package cn.com.talvevo.ida.util.pki.extension;

/**
 * 标准扩展域的基类：子类设置 OID 和关键性，并实现编码
 */
public abstract class AbstractStandardExtension implements Extension {
	protected String OID = null;

	protected boolean critical = false;

	public abstract void setCritical(boolean critical);
}
