/*
 * Holds the settings Business reads to reach the RA: server address and port, the communication
 * key file with its password and type, the RA version and a device ID. Each key-file setter sets
 * file, password and type together, so the one called last decides the type.
 */
package cn.com.talvevo.pki.ra.btk;

/**
 * RA 连接配置：RA 服务地址、通信证书（JKS 或 DAT 文件及口令）、RA 版本与加密设备
 */
public class ConnConfig {

	private String serverIP;

	private int serverPort;

	private String userKeyFile;

	/**
	 * The caller's own array is stored and returned, so later changes to it show up here.
	 */
	private char[] userKeyPwd;

	/** 通信证书文件类型：JKS（RSA）或 DAT（SM2） */
	private String userKeyType;

	private String raVersion;

	private String deviceID;

	public void setServer(String ip, int port) {
		this.serverIP = ip;
		this.serverPort = port;
	}

	public void setUserKeyFile_JKS(String file, char[] pwd) {
		this.userKeyFile = file;
		this.userKeyPwd = pwd;
		this.userKeyType = "JKS";
	}

	public void setUserKeyFile_DAT(String file, char[] pwd) {
		this.userKeyFile = file;
		this.userKeyPwd = pwd;
		this.userKeyType = "DAT";
	}

	public String getServerIP() {
		return serverIP;
	}

	public int getServerPort() {
		return serverPort;
	}

	public String getUserKeyFile() {
		return userKeyFile;
	}

	public char[] getUserKeyPwd() {
		return userKeyPwd;
	}

	public String getUserKeyType() {
		return userKeyType;
	}

	public String getRaVersion() {
		return raVersion;
	}

	public void setRaVersion(String raVersion) {
		this.raVersion = raVersion;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
}
