/*
 * Adds string setters through which a caller supplies a custom extension's OID, value encoding and
 * value on top of the standard base; any setter may reject input with PKIException.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * 自定义扩展域的基类：OID、编码类型和扩展值由使用者设置
 */
public abstract class AbstractSelfDefExtension extends AbstractStandardExtension {
	public abstract void setOID(String oid) throws PKIException;

	public abstract void setEncoding(String encoding) throws PKIException;

	public abstract String getEncoding();

	public abstract void setExtensionValue(String extensionValue) throws PKIException;

	public abstract String getExtensionValue();
}
