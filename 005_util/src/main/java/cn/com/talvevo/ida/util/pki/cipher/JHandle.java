/*
 * Pairs a native hardware-library handle, kept as a long, with a javax.crypto Cipher; the
 * constructor sets both and the getters only read them back.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import javax.crypto.Cipher;

/**
 * jNetki直接调用密码设备接口时返回的上下文对象
 */
public class JHandle
{
	private long hardLibHandle;
	private Cipher softLibHandle;

	public JHandle( long hardLibHandle, Cipher softLibHandle )
	{
		this.hardLibHandle = hardLibHandle;
		this.softLibHandle = softLibHandle;
	}

	public long getHardLibHandle()
	{
		return hardLibHandle;
	}

	public Cipher getSoftLibHandle()
	{
		return softLibHandle;
	}
}
