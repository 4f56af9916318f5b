/*
 * Plain holder for one CRL record: its name, encoded bytes, number, issuing server alias, type,
 * effective time and next-publication time. Each is read and written through an unchecked getter
 * and setter, and a short toString is provided.
 */
package cn.com.talvevo.pki.core.entity;

/**
 * CRL信息
 */
public class CrlInfo {
    /**
     * CRL名称
     */
    private String crlName;
    
    /**
     * CRL字节编码
     */
    private byte[] crlEntity;
    
    /**
     * 下次发布时间
     */
    private Long nextTime;
    
    /**
     * 签发服务器别名
     */
    private String signServer;
    
    /**
     * CRL序列号
     */
    private String crlNumber;
    
    /**
     * 生效时间
     */
    private Long effectTime;
    
    /**
     * 吊销的证书类型
     */
    private String crlType;
    
	public String getCrlName(){
        return crlName;
    }
    public void setCrlName(String crlName){
        this.crlName=crlName;
    }
    /**
     * The array is stored and returned as the same reference, not copied, so later changes by
     * either side are shared.
     */
    public byte[] getCrlEntity(){
        return crlEntity;
    }
    public void setCrlEntity(byte[] crlEntity){
        this.crlEntity=crlEntity;
    }
    /**
     * Long, so null means unset, and unboxing a null value throws NullPointerException; effectTime
     * behaves the same way.
     */
    public Long getNextTime(){
        return nextTime;
    }
    public void setNextTime(Long nextTime){
        this.nextTime=nextTime;
    }
    public String getSignServer(){
        return signServer;
    }
    public void setSignServer(String server){
        this.signServer=server;
    }
    public String getCrlNumber() {
		return crlNumber;
	}
	public void setCrlNumber(String crlNumber) {
		this.crlNumber = crlNumber;
	}
	public Long getEffectTime() {
		return effectTime;
	}
	public void setEffectTime(Long effectTime) {
		this.effectTime = effectTime;
	}
	public String getCrlType() {
		return crlType;
	}
	public void setCrlType(String crlType) {
		this.crlType = crlType;
	}
	/**
	 * Prints only the name, number and next time, leaving out the bytes, server, type and
	 * effective time.
	 */
	@Override
	public String toString() {
		return "CrlInfo [crlName=" + crlName + ", crlNumber=" + crlNumber
				+ ", nextTime=" + nextTime + "]";
	}
    
    
}
