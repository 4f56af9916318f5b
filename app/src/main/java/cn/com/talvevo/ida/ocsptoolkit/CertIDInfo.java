/*
 * Carries one certificate identity for an OCSP status check. A caller sets the issuer certificate
 * and target serial through the public setters, while the hash, serial, status and algorithm
 * fields are protected and filled within the package for response entries.
 * OcspResponse.getCertStatus reads the first pair from the query object and the rest from each
 * stored entry.
 */
package cn.com.talvevo.ida.ocsptoolkit;

public class CertIDInfo {
	private byte[] issuerCert = null;//颁发者证书

	private String targetCertSN = null;//目标证书序列号

	private byte[] keyHash = null;//公钥哈希值

	private byte[] nameHash = null;//名称哈希值

	private String serialNumber = null;//序列号

	/**
	 * Returned as is by OcspResponse.getCertStatus when this entry's serial and both hashes match
	 * the query.
	 */
	private String certStatus = null;//证书状态

	private String hashAlgOID = null;//哈希算法OID

	public CertIDInfo() {

	}

	public byte[] getIssuerCert() {
		return issuerCert;
	}

	public void setIssuerCert(byte[] issuerCert) {
		this.issuerCert = issuerCert;
	}

	public String getTargetCertSN() {
		return targetCertSN;
	}

	public void setTargetCertSN(String targetCertSN) {
		this.targetCertSN = targetCertSN;
	}

	protected byte[] getKeyHash() {
		return keyHash;
	}

	protected void setKeyHash(byte[] keyHash) {
		this.keyHash = keyHash;
	}

	protected byte[] getNameHash() {
		return nameHash;
	}

	protected void setNameHash(byte[] nameHash) {
		this.nameHash = nameHash;
	}

	protected String getSerialNumber() {
		return serialNumber;
	}

	protected void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	protected String getCertStatus() {
		return certStatus;
	}

	protected void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	protected String getHashAlgOID() {
		return hashAlgOID;
	}

	protected void setHashAlgOID(String hashAlgOID) {
		this.hashAlgOID = hashAlgOID;
	}
}
