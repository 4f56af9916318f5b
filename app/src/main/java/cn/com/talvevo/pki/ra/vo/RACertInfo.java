/*
 * Holds certificate request data: an admin marker, user and organisation ids, certificate type,
 * store type, operation time, certificate data, a waiting flag and user attributes as Properties.
 * Every field starts at its Java default, so object getters return null and getIswaiting returns
 * the char value 0 until set. Setters store references without copying.
 */
package cn.com.talvevo.pki.ra.vo;

import cn.com.talvevo.pki.core.entity.CertInfo;

import java.util.Properties;

public class RACertInfo {

	private String isAdmin;

	private String userInfoId;

	private String certType;

	private String organId;

	/**
	 * 存储类型
	 */
	private String storeType;

	/**
	 * Boxed Long, null until setOptTime is called.
	 */
	private Long optTime;

	/**
	 * Unlike ApplyInfo, no CertInfo is created up front, so getCertInfo is null on a new instance.
	 */
	private CertInfo certInfo;

	/**
	 * Char flag with no validation; any character is stored as given.
	 */
	private char iswaiting;

	/**
	 * Properties is a Hashtable, so putting a null key or value into the map returned by
	 * getUserInfo throws NullPointerException.
	 */
	private Properties userInfo;

	public char getIswaiting() {
		return iswaiting;
	}

	public void setIswaiting(char iswaiting) {
		this.iswaiting = iswaiting;
	}

	/**
	 * 解码字节数组（未实现，不做任何处理）
	 * 
	 * @param certInfoByte
	 *            字节数组
	 */
	public void decode(byte[] certInfoByte) {
	}

	/**
	 * 编码为字节数组（未实现）
	 * 
	 * @return byte[] 始终为null
	 */
	public byte[] encode() {
		return null;
	}

	public String getIsAdmin() {
		return this.isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getUserInfoId() {
		return this.userInfoId;
	}

	public void setUserInfoId(String userInfoId) {
		this.userInfoId = userInfoId;
	}

	/**
	 * 申请的证书类型标识
	 * 
	 * @return String
	 */
	public String getCertType() {
		return this.certType;
	}

	/**
	 * 设置申请证书的类型标识
	 * 
	 * @param certType
	 *            String
	 */
	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getOrganId() {
		return this.organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	/**
	 * 获取存储类型 本地或是介质
	 * 
	 * @return String
	 */
	public String getStoreType() {
		return this.storeType;
	}

	/**
	 * 设置存储类型
	 * 
	 * @param storeType
	 *            存储类型
	 */
	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public Long getOptTime() {
		return this.optTime;
	}

	public void setOptTime(Long optTime) {
		this.optTime = optTime;
	}

	public CertInfo getCertInfo() {
		return this.certInfo;
	}

	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}

	/**
	 * 获取用户非数字签名数据标识
	 * 
	 * @return Properties
	 */
	public Properties getUserInfo() {
		return this.userInfo;
	}

	/**
	 * 设置用于非数字签名数据标识
	 * 
	 * @param userInfo
	 *            用户非DN项
	 */
	public void setUserInfo(Properties userInfo) {
		this.userInfo = userInfo;
	}
}
