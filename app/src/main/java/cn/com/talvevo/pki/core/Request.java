/*
 * Base request message that adds a request type to the head, after Protocol's version entry. The
 * body hooks are empty, so a plain Request encodes and decodes only version and reqType. The
 * licence, application, client IP, operator DN, transaction ID and operator fields are only held
 * through getters and setters; encodeHead does not write them.
 */
package cn.com.talvevo.pki.core;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.sf.control.IRequest;

/**
 * 请求消息POJO类父类。
 * 
 * 定义了基本请求消息结构。<br>
 * 
 * 
 */
public class Request extends Protocol implements IRequest {

  // 节点定义
  public static final String REQ_TYPE = "reqType";
  
  public static final String OPERATOR_SN = "operatorSN";
  
  public static final String OPERATOR_DN = "operatorDN";
  
  public static final String LICCODE = "licCode";
  
  public static final String LICORG = "licOrg";
  
  public static final String LICHASCHILDORG = "licHasChildOrg";
  
  public static final String LICAPPNAME = "appName";
  
  private String licCode;
  
  private String licOrg;
  
  private String licHasChildOrg;
  
  private String appName;
  
  private String optClientIp;
  
  private String operatorDN;
  
  /**
   * Starts as an empty string rather than null, unlike the other fields.
   */
  private String transactionID = "";

  // 请求类型长度
  private static final int REQ_TYPE_LENGTH = 64;

  // 本次请求的类型
  private String reqType;

  // 操作者信息
  private Object operator;

  /**
   * 编码请求类型
   * 
   * @return 编码后的请求类型
   */
  private byte[] encodeReqType() {
    // Builds a fixed 64-byte, zero-padded copy of the request type in the platform default
    // charset. For example, "login" fills the first 5 bytes and leaves 59 zero bytes. A type
    // longer than 64 bytes makes arraycopy throw IndexOutOfBoundsException, and a null type throws
    // NullPointerException at getBytes.
    byte[] result = new byte[REQ_TYPE_LENGTH];
    byte[] reqTypeByte = getReqType().getBytes();
    System.arraycopy(reqTypeByte, 0, result, 0, reqTypeByte.length);
    return result;
  }

  protected void decodeHead(ICoder coder) {
    // Calls super first so the version head is handled, then overwrites reqType with the value the
    // head holds.
    super.decodeHead(coder);
    // 解码请求类型
    setReqType(coder.getHead(REQ_TYPE));
  }

  protected void encodeHead(ICoder coder) {
    // Calls super before adding reqType, so the version entry is kept in the head.
    super.encodeHead(coder);
    // 编码请求类型
    coder.putHead(REQ_TYPE, getReqType());
  }

  /**
   * Empty, so encoding or decoding a bare Request touches only the head.
   */
  protected void decodeBody(ICoder coder) {}

  protected void encodeBody(ICoder coder) {}

  /**
   * 子类通过调用此方法来获得请求类型值
   * 
   * @return String 请求类型值
   */
  public String getReqType() {
    return reqType;
  }

  /**
   * 设置请求的类型值
   * 
   * @param reqType String 请求的类型
   */
  public void setReqType(String reqType) {
    this.reqType = reqType;
  }

  /**
   * 获得操作者信息
   * 
   * @return Object 操作者信息
   */
  public Object getOperator() {
    // Typed as Object, so callers must cast the value back to the type they stored.
    return operator;
  }

  /**
   * 设置操作者信息
   * 
   * @param operator Object 操作者信息
   */
  public void setOperator(Object operator) {
    this.operator = operator;
  }

  public String getLicCode()
  {
    return licCode;
  }

  public void setLicCode(String licCode)
  {
    this.licCode = licCode;
  }

  public String getLicOrg()
  {
    return licOrg;
  }

  public void setLicOrg(String licOrg)
  {
    this.licOrg = licOrg;
  }

  public String getLicHasChildOrg()
  {
    return licHasChildOrg;
  }

  public void setLicHasChildOrg(String licHasChildOrg)
  {
    this.licHasChildOrg = licHasChildOrg;
  }
  public String getTransactionID() {
    return transactionID;
  }

  public void setTransactionID(String transactionID) {
    this.transactionID = transactionID;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getOptClientIp() {
    return optClientIp;
  }

  public void setOptClientIp(String optClientIp) {
    this.optClientIp = optClientIp;
  }

  public String getOperatorDN() {
    return operatorDN;
  }

  public void setOperatorDN(String operatorDN) {
    this.operatorDN = operatorDN;
  }

}
