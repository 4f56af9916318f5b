/*
 * Holds the details of one operator as plain mutable fields with getters and setters: the
 * certificate serial number and distinguished name, the raw certificate bytes, the client IP, the
 * account name and id, and the strings operatormm, sourcedata and signdata. No method checks or
 * converts a value, so each field stays null until its setter is called.
 */
package cn.com.talvevo.pki.core;

public class Operator {

  private String operatorSN = null;

  private String operatorDN = null;
  
  /**
   * The array reference is stored and returned as given, so changing the array after
   * setOperatorCert or getOperatorCert also changes the bytes this object holds.
   */
  private byte[] operatorCert = null;
  
  private String optclientip;
  
  private String operatormm = null;
  
  private String sourcedata = null;
  
  private String signdata = null;
  
  private String accountName = null;
  
  private String accountId = null;

  public Operator() {
  }

  public String getAccountName() {
	return accountName;
}

public void setAccountName(String accountName) {
	this.accountName = accountName;
}

public String getOperatormm() {
	return operatormm;
}

public void setOperatormm(String operatormm) {
	this.operatormm = operatormm;
}

public String getSourcedata() {
	return sourcedata;
}

public void setSourcedata(String sourcedata) {
	this.sourcedata = sourcedata;
}

public String getSigndata() {
	return signdata;
}

public void setSigndata(String signdata) {
	this.signdata = signdata;
}

/**
   *  设置操作者身份识别名
   * @param operatorDN String
   */
  public void setOperatorDN(String operatorDN) {
    this.operatorDN = operatorDN;
  }

  /**
   * 获取操作者身份识别名
   * @return String 操作者身份识别名
   */
  public String getOperatorDN() {
    return operatorDN;
  }

  /**
   * 获取操作者证书序列号
   * @return String 操作者证书序列号
   */
  public String getOperatorSN() {
    return operatorSN;
  }
  
  /**
   * 设置操作者序列号
   * @param operatorSN String 操作者序列号
   */
  public void setOperatorSN(String operatorSN) {
    this.operatorSN = operatorSN;
  }
  
  /**
   * 设置操作者证书
   * @param operatorCert byte[] 操作者证书
   */
  public void setOperatorCert(byte[] operatorCert) {
    this.operatorCert = operatorCert;
  }
  
  /**
   * 获取操作者证书
   * @return byte[] 操作者证书
   */
  public byte[] getOperatorCert() {
    return this.operatorCert;
  }

public String getOptclientip() {
	return optclientip;
}

public void setOptclientip(String optclientip) {
	this.optclientip = optclientip;
}

public String getAccountId() {
	return accountId;
}

public void setAccountId(String accountId) {
	this.accountId = accountId;
}
  
}
