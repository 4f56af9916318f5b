/*
 * Loads a native library once through a lazily created singleton and exposes its key-pair update
 * routine, turning any nonzero native result into a PKIException.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;

public class JMRTDLib {
	private static JMRTDLib Instance = null;
	/**
	 * Both paths resolve against the working directory when the class loads: the constructor loads
	 * the first, and the second is passed to the native call.
	 */
	private static String pkiSessionDll = System.getProperty("user.dir") + "/updatekeypair.dll";
	private static String sjyLibPath = System.getProperty("user.dir") + "/lib/native/updatekey/pkilib.dll";
	
	private JMRTDLib() {
		System.out.println("call load before");
		System.load(pkiSessionDll);
		System.out.println("call load after");
	}

	public static JMRTDLib getInstance() {
		if (Instance == null) {
			Instance = new JMRTDLib();
		}
		return Instance;
	}
	
	public boolean updateKeyPair(int iKeyNo, int iKeyType, int iKeyLen) throws PKIException {
		int i = -1;
		int j = 0;
		System.out.println("updateKeyPair: iKeyNo:" + iKeyNo + " keyLen:" + iKeyLen + " sjyLibPath" + sjyLibPath);
		int ret = updateKeyPair(iKeyNo, iKeyType, iKeyLen, sjyLibPath);
		System.out.println("return value:" + ret);
		// Only 0 counts as success; any other code raises an exception rather than returning
		// false.
		if (ret == 0) {
			return true;
		} else {
			throw new PKIException("PKIERRORNO", "更新密钥对出错");
		}
	}
	
	private native int updateKeyPair(int iKeyNo, int iKeyType, int iKeyLen, String updKeyDllPath);
	
	public static void main(String[] args) {
		try {			
			JMRTDLib lib = JMRTDLib.getInstance();
			lib.updateKeyPair(1, 1024, 3);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
