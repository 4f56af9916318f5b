/*
 * Mutable bean carrying one certificate record: identifiers, subject data, validity, lifecycle
 * timestamps and status, key material, and encoded certificates for a primary and an optional
 * second certificate, plus two extension sets. Each field is read and written through a plain
 * getter and setter with no checks or conversions. isDouble is the only derived value, and
 * toString renders most scalar fields into one line.
 */
package cn.com.talvevo.pki.core.entity;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;

/**
 * 证书信息
 */
public class CertInfo {

	/**
	 * 证书归档时间
	 */
	private long archivetime;

	/**
	 * 证书序列号(16进制显示的字符串)
	 */
	private String certSN;

	/**
	 * 证书授权码
	 */
	private String authCode;
	/**
	 * 配置文件名称
	 */
	private String ctmlName;

	/**
	 * 
	 * @see Ctml
	 */
	private Ctml ctml;

	/**
	 * Kept apart from commonname; no method here derives one from the other.
	 */
	private String subject;

	private String catype;
	/**
	 * Unlike the primitive fields around it, this is an Integer, so null marks it as never set.
	 */
	private Integer ca_id;
	private String commonname;
	/**
	 * notBefore and notAfter are primitive longs, so an unset value reads as 0 rather than null.
	 * validity is stored beside them, and this class never computes it from them.
	 */
	private long notBefore;
	private long notAfter;
	private int validity;

	/**
	 * 证书申请人姓名
	 */
	private String applicant;

	/**
	 * CDP信息
	 */
	private long cdpid;

	/**
	 * 证书申请时间
	 */
	private long createTime;

	/**
	 * 证书下载日期
	 */
	private long downTime;

	/**
	 * 证书状态
	 */
	private String certStatus;

	/**
	 * 证书吊销原因
	 */
	private String revokeReason;

	/**
	 * 证书吊销描述
	 */
	private String revokeDesc;

	/**
	 * 证书吊销时间
	 */
	private long revokeTime;

	/**
	 * 证书授权码获取时间
	 */
	private long authCodeUpdateTime;

	/**
	 * 证书是否在等待批量下载表中 0 代表不在 1 代表在
	 * 
	 * @see #certStatus
	 */
	private String iswaiting = "0";

	/**
	 * 证书旧序列号
	 */
	private String oldSN;

	/**
	 * 是否保存密钥 1 为保存 0 为不保存
	 */
	private String isRetainKey;

	/**
	 * 证书公钥
	 */
	private JKey pubKey;

	/**
	 *证书双证公钥
	 */
	private JKey doublePubKey;

	/**
	 * 证书双证序列号
	 */
	private String doublecertsn;

	/**
	 * 证书双证旧序列号
	 */
	private String olddoublecertsn;

	/**
	 * 证书entity
	 */
	private byte[] certEntity;

	/**
	 * 双证书entity
	 */
	private byte[] doubleCertEntity;

	/**
	 * 扩展项集合
	 */
	private ExtenSet sigExtenSet;

	/**
	 * 加密项集合
	 */
	private ExtenSet encExtenSet;

	private String signServer;

	/**
	 * Held as the string given; toString leaves it out.
	 */
	private String p10;

	/**
	 * Both flags default to false and are only stored here; within this class, nothing reads them
	 * except toString.
	 */
	private boolean subjectFromP10;
	private boolean extensionsFromP10;

	/**
	 * 冻结时间
	 */
	private Long holdTime;

	/**
	 * 恢复时间
	 */
	private Long unholdTime;

	/**
	 * 延期到日期
	 */
	private Long delayTime;

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public long getAuthCodeUpdateTime() {
		return authCodeUpdateTime;
	}

	public void setAuthCodeUpdateTime(long authCodeUpdateTime) {
		this.authCodeUpdateTime = authCodeUpdateTime;
	}

	public long getCdpid() {
		return cdpid;
	}

	public void setCdpid(long cdpid) {
		this.cdpid = cdpid;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller alter this record.
	 */
	public byte[] getCertEntity() {
		return certEntity;
	}

	/**
	 * Keeps the caller's array reference without copying it, so later changes to that array show
	 * through this object.
	 */
	public void setCertEntity(byte[] certEntity) {
		this.certEntity = certEntity;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public String getIsRetainKey() {
		return isRetainKey;
	}

	public void setIsRetainKey(String isRetainKey) {
		this.isRetainKey = isRetainKey;
	}

	public String getIswaiting() {
		return iswaiting;
	}

	/**
	 * Replaces the default "0" with any string, with no check that it is "0" or "1".
	 */
	public void setIswaiting(String iswaiting) {
		this.iswaiting = iswaiting;
	}

	public long getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(long notAfter) {
		this.notAfter = notAfter;
	}

	public long getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(long notBefore) {
		this.notBefore = notBefore;
	}

	public String getOldSN() {
		return oldSN;
	}

	public void setOldSN(String oldSN) {
		this.oldSN = oldSN;
	}

	public JKey getPubKey() {
		return pubKey;
	}

	public void setPubKey(JKey pubKey) {
		this.pubKey = pubKey;
	}

	public String getRevokeDesc() {
		return revokeDesc;
	}

	public void setRevokeDesc(String revokeDesc) {
		this.revokeDesc = revokeDesc;
	}

	public String getRevokeReason() {
		return revokeReason;
	}

	public void setRevokeReason(String revokeReason) {
		this.revokeReason = revokeReason;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public String getCommonname() {
		return commonname;
	}

	public void setCommonname(String commonname) {
		this.commonname = commonname;
	}

	public String getDoublecertsn() {
		return doublecertsn;
	}

	public void setDoublecertsn(String doublecertsn) {
		this.doublecertsn = doublecertsn;
	}

	public String getOlddoublecertsn() {
		return olddoublecertsn;
	}

	public void setOlddoublecertsn(String olddoublecertsn) {
		this.olddoublecertsn = olddoublecertsn;
	}

	public byte[] getDoubleCertEntity() {
		return doubleCertEntity;
	}

	public void setDoubleCertEntity(byte[] doubleCertEntity) {
		this.doubleCertEntity = doubleCertEntity;
	}

	/**
	 * True only when doublecertsn is non-null and non-empty: null gives false, "" gives false, and
	 * "1A2B" gives true. No other field is consulted, so a set doubleCertEntity or doublePubKey
	 * alongside an empty doublecertsn still counts as not double.
	 */
	public boolean isDouble() {
		if (doublecertsn != null && !doublecertsn.equals("")) {
			return true;
		}
		return false;
	}

	public Ctml getCtml() {
		return ctml;
	}

	/**
	 * ctml and ctmlName are set separately, and neither setter updates the other.
	 */
	public void setCtml(Ctml ctml) {
		this.ctml = ctml;
	}

	public long getRevokeTime() {
		return revokeTime;
	}

	public void setRevokeTime(long revokeTime) {
		this.revokeTime = revokeTime;
	}

	public JKey getDoublePubKey() {
		return doublePubKey;
	}

	public void setDoublePubKey(JKey doublePubKey) {
		this.doublePubKey = doublePubKey;
	}

	public ExtenSet getSigExtenSet() {
		return sigExtenSet;
	}

	public void setSigExtenSet(ExtenSet sigExtenSet) {
		this.sigExtenSet = sigExtenSet;
	}

	public ExtenSet getEncExtenSet() {
		return encExtenSet;
	}

	public void setEncExtenSet(ExtenSet encExtenSet) {
		this.encExtenSet = encExtenSet;
	}

	public long getArchivetime() {
		return archivetime;
	}

	public void setArchivetime(long archivetime) {
		this.archivetime = archivetime;
	}

	public String getCatype() {
		return catype;
	}

	public void setCatype(String catype) {
		this.catype = catype;
	}

	/**
	 * May return null when never set; unboxing that result into an int throws
	 * NullPointerException.
	 */
	public Integer getCa_id() {
		return ca_id;
	}

	public void setCa_id(Integer ca_id) {
		this.ca_id = ca_id;
	}

	public long getDownTime() {
		return downTime;
	}

	public void setDownTime(long downTime) {
		this.downTime = downTime;
	}

	public String getP10() {
		return p10;
	}

	public void setP10(String p10) {
		this.p10 = p10;
	}

	public boolean isSubjectFromP10() {
		return subjectFromP10;
	}

	public void setSubjectFromP10(boolean subjectFromP10) {
		this.subjectFromP10 = subjectFromP10;
	}

	public boolean isExtensionsFromP10() {
		return extensionsFromP10;
	}

	public void setExtensionsFromP10(boolean extensionsFromP10) {
		this.extensionsFromP10 = extensionsFromP10;
	}

	/**
	 * Null when never set, unlike the long time fields, which default to 0. Unboxing a null result
	 * throws NullPointerException; the same holds for unholdTime and delayTime.
	 */
	public Long getHoldTime() {
		return holdTime;
	}

	public void setHoldTime(Long holdTime) {
		this.holdTime = holdTime;
	}

	public Long getUnholdTime() {
		return unholdTime;
	}

	public void setUnholdTime(Long unholdTime) {
		this.unholdTime = unholdTime;
	}

	public Long getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(Long delayTime) {
		this.delayTime = delayTime;
	}

	/**
	 * Leaves out ctml, ca_id, p10, both public keys, both encoded certificates and both extension
	 * sets, and prints authCode as it is. Unset long fields print as 0 and unset Long fields as
	 * null.
	 */
	@Override
	public String toString() {
		return "CertInfo [archivetime=" + archivetime + ", certSN=" + certSN
				+ ", authCode=" + authCode + ", ctmlName=" + ctmlName
				+ ", subject=" + subject + ", catype=" + catype
				+ ", commonname=" + commonname + ", notBefore=" + notBefore
				+ ", notAfter=" + notAfter + ", validity=" + validity
				+ ", applicant=" + applicant + ", cdpid=" + cdpid
				+ ", createTime=" + createTime + ", downTime=" + downTime
				+ ", certStatus=" + certStatus + ", revokeReason="
				+ revokeReason + ", revokeDesc=" + revokeDesc
				+ ", revokeTime=" + revokeTime + ", authCodeUpdateTime="
				+ authCodeUpdateTime + ", iswaiting=" + iswaiting + ", oldSN="
				+ oldSN + ", isRetainKey=" + isRetainKey + ", doublecertsn="
				+ doublecertsn + ", olddoublecertsn=" + olddoublecertsn
				+ ", signServer=" + signServer + ", subjectFromP10="
				+ subjectFromP10 + ", extensionsFromP10=" + extensionsFromP10
				+ ", holdTime=" + holdTime + ", unholdTime=" + unholdTime
				+ ", delayTime=" + delayTime + "]";
	}

}
