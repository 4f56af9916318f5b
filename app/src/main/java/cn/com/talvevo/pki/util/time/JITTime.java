/*
 * Returns the current wall-clock time in milliseconds since the Unix epoch.
 */
package cn.com.talvevo.pki.util.time;

/**
 * 系统时间工具
 */
public class JITTime {

	/**
	 * @return 当前系统时间（毫秒）
	 */
	public static long getLongSysCurDateTime() {
		return System.currentTimeMillis();
	}
}
