/*
 * One Shamir share: an integer id used as the x coordinate, and the share value as a hex string.
 */
package cn.quarivel.alg;

/**
 * 子密钥
 * 
 *	1. 子密钥所有字段标记为private，设置进行设置获取的set/get方法
 *	2. 子密钥的subKey需要提供一个16进制的数值，需要提供get方法获取16进制的值
 *
 */


public class SegmentKey {
	
	//子密钥的id号，必须唯一
	private int id;
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	//子密钥的内容，16进制表示
	private String subKey;
	public String getSubKey() {
		return subKey;
	}

	public void setSubKey(String subKey) {
		this.subKey = subKey;
	}
}
