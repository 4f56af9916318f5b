package cn.com.talvevo.pki.ra.btk;

/**
 * RA 版本：客户端按所连 RA 的版本名称设置协议版本
 */
public class RAVersion {

	public RAVersion() {
	}

	/**
	 * @param raVersionName RA 版本名称，如 RA_5.0.6.9_Enterprise
	 * @return 连接配置中使用的 RA 版本
	 */
	public String getRAVersion(String raVersionName) {
		// Returns the given name unchanged; no mapping is applied.
		return raVersionName;
	}
}
