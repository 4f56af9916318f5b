/*
 * Holds the data of one certificate application as a plain mutable bean: request serial and
 * status, operation and admin markers, user and organisation ids, revocation details, the
 * certificate data, a string map of user attributes, signing and encryption extension sets and a
 * pending task. Three members, certInfo, userInfo and pendingtask, start as fresh objects, so
 * their getters return non-null until a setter passes null. Every other object field starts null,
 * and the int fields start at 0. Setters store the given reference and getters return the live
 * object, so changes made through a getter show up in this instance.
 */
package cn.com.talvevo.pki.ra.vo;

import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.ra.pendingtask.vo.PendingTaskBean;

import java.util.HashMap;
import java.util.Map;

public class ApplyInfo {

    private String reqSN;

    private String reqStatus;

    private String optType;

    private String isAdmin;

    private String userInfoId;

    private String certType;

    private String organId;

    private String organCode;

    private String organName;

    /**
     * Int default 0, so an instance whose flag was never set cannot be told apart from one set to
     * 0.
     */
    private int exclusiveflag;

    /**
     * Boxed Long that stays null until set; unboxing it, as in long t = getOptTime(), throws
     * NullPointerException on an unset instance.
     */
    private Long optTime;

    private String refuseReason;

    private String revokeDesc;

    /**
     * Defaults to 0 like exclusiveflag, with no separate unset marker.
     */
    private int revokeReason;

    /**
     * Created with CertInfo's no-argument constructor, so a fresh ApplyInfo already holds a
     * CertInfo object.
     */
    private CertInfo certInfo = new CertInfo();

    /**
     * Created empty so callers can add attributes through getUserInfo; for example,
     * getUserInfo().put("k", "v") lands in this instance's map.
     */
    private Map<String, String> userInfo = new HashMap<String, String>();

    /**
     * Unlike certInfo, both extension sets stay null until set, so readers must check for null
     * before use.
     */
    private ExtenSet sigExtenSet = null;
    
    private ExtenSet encExtenSet = null;

    private String digitalCredentials;
    
    /**
     * Pre-created like certInfo, so getPendingtask is non-null on a new instance.
     */
    private PendingTaskBean pendingtask= new PendingTaskBean();

    /**
     * 无参数的构造函数
     */
    public ApplyInfo() {
        super();
    }

    /**
     * 解码字节数组（未实现，不做任何处理）
     * 
     * @param applyInfoByte 字节数组
     */
    public void decode(byte[] applyInfoByte) {
    }

    /**
     * 编码为字节数组（未实现）
     * 
     * @return byte[] 始终为null
     */
    public byte[] encode() {
        return null;
    }

    /**
     * 获取请求序列号
     * 
     * @return String 请求序列号
     */
    public String getReqSN() {
        return this.reqSN;
    }

    /**
     * 设置请求序列号
     * 
     * @param reqSN 请求序列号
     */
    public void setReqSN(String reqSN) {
        this.reqSN = reqSN;
    }

    /**
     * 设置请求状态
     * 
     * @param reqStatus 请求状态
     */
    public void setReqStatus(String reqStatus) {
        this.reqStatus = reqStatus;
    }

    /**
     * 获取请求状态
     * 
     * @return String 请求状态
     */
    public String getReqStatus() {
        return this.reqStatus;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public CertInfo getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(CertInfo certInfo) {
        this.certInfo = certInfo;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getUserInfoId() {
        return userInfoId;
    }

    public void setUserInfoId(String userInfoId) {
        this.userInfoId = userInfoId;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public int getExclusiveflag() {
        return exclusiveflag;
    }

    public void setExclusiveflag(int exclusiveflag) {
        this.exclusiveflag = exclusiveflag;
    }

    public Long getOptTime() {
        return optTime;
    }

    public void setOptTime(Long optTime) {
        this.optTime = optTime;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getRevokeDesc() {
        return revokeDesc;
    }

    public void setRevokeDesc(String revokeDesc) {
        this.revokeDesc = revokeDesc;
    }

    public int getRevokeReason() {
        return revokeReason;
    }

    public void setRevokeReason(int revokeReason) {
        this.revokeReason = revokeReason;
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Map<String, String> userInfo) {
        this.userInfo = userInfo;
    }

    public ExtenSet getEncExtenSet() {
        return encExtenSet;
    }

    public void setEncExtenSet(ExtenSet encExtenSet) {
        this.encExtenSet = encExtenSet;
    }
    
    public ExtenSet getSigExtenSet() {
        return sigExtenSet;
    }

    public void setSigExtenSet(ExtenSet sigExtenSet) {
        this.sigExtenSet = sigExtenSet;
    }

	public PendingTaskBean getPendingtask() {
		return pendingtask;
	}

	public void setPendingtask(PendingTaskBean pendingtask) {
		this.pendingtask = pendingtask;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public String getDigitalCredentials() {
		return digitalCredentials;
	}

	public void setDigitalCredentials(String digitalCredentials) {
		this.digitalCredentials = digitalCredentials;
	}

	public String getOrganCode() {
		return organCode;
	}

	public void setOrganCode(String organCode) {
		this.organCode = organCode;
	}

	/**
	 * 打印相关信息
	 */
	public String toString() {
		// Concatenates every field, calling the nested objects' own toString; null fields, such as
		// unset extension sets, appear as the text null.
		return "ApplyInfo [reqSN=" + reqSN + ", reqStatus=" + reqStatus
				+ ", optType=" + optType + ", isAdmin=" + isAdmin
				+ ", userInfoId=" + userInfoId + ", certType=" + certType
				+ ", organId=" + organId + ", organCode=" + organCode
				+ ", organName=" + organName + ", exclusiveflag="
				+ exclusiveflag + ", optTime=" + optTime + ", refuseReason="
				+ refuseReason + ", revokeDesc=" + revokeDesc
				+ ", revokeReason=" + revokeReason + ", certInfo=" + certInfo
				+ ", userInfo=" + userInfo + ", sigExtenSet=" + sigExtenSet
				+ ", encExtenSet=" + encExtenSet + ", digitalCredentials="
				+ digitalCredentials + ", pendingtask=" + pendingtask + "]";
	}

}
