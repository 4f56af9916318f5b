/*
 * Each extension reports its OID and criticality and encodes its own value.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * 证书、CRL 扩展域：OID、关键性和编码后的扩展值（extnValue 的内容）
 */
public interface Extension {
	public String getOID();

	public boolean getCritical();

	public byte[] encode() throws PKIException;
}
