/*
 * Base response message that adds an error code and a message to the head; these are "0" and
 * "success" until set. Protocol encodes and decodes the body only when err is absent or "0", so a
 * response with a nonzero err is sent and read as head only. Failure details are kept apart from
 * the head: the error field alone decides isSuccess, and appendDetail collects rows of strings
 * that getDetail returns as a two-dimensional array. encodeHead writes neither of them.
 */
package cn.com.talvevo.pki.core;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.sf.control.IResponse;

import java.util.ArrayList;

/**
 * 请求响应POJO的父类 定义了基本响应消息的结构<br>
 * 
 * 
 */
public class Response extends Protocol implements IResponse {

  public static final String ERROR = "err";

  public static final String MESSAGE = "msg";

  public static final String SUCCESS = "success";

  public static final String DETAIL = "detail";

  /** 异常错误信息编码 */
  private String err = "0";

  /** 响应消息信息 */
  private String msg = SUCCESS;

  /** 原因 */
  private Error error;

  /** 错误详细信息 */
  private ArrayList detail = new ArrayList();

  /**
   * 构造函数
   */
  public Response() {

  }

  /**
   * 构造函数
   * 
   * @param obj 需转换的对象
   */
  public Response(Object obj) {
    // The field defaults are set before this runs. It decodes the given bytes, or a re-encoding of
    // the given Protocol, into this object; an argument of any other type leaves the defaults.
    super.convertObject(obj);
  }

  public String getErr() {
    return err;
  }

  public void setErr(String err) {
    this.err = err;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  /**
   * 解码头部
   */
  protected void decodeHead(ICoder coder) {
    super.decodeHead(coder);
    // Both fields are replaced by whatever the head holds, so the defaults "0" and "success" do
    // not survive decoding.
    err = coder.getHead(ERROR);
    msg = coder.getHead(MESSAGE);
  }

  /**
   * 编码头部
   */
  protected void encodeHead(ICoder coder) {
    super.encodeHead(coder);
    coder.putHead(ERROR, err);
    coder.putHead(MESSAGE, msg);
  }

  protected void decodeBody(ICoder coder) {

  }

  protected void encodeBody(ICoder coder) {

  }

  /**
   * 获得响应的字节流
   * 
   * @return 响应的字节流
   */
  public byte[] getEncode() {
    return encode();
  }

  /**
   * 是否操作成功
   * 
   * @return true 成功; false 不成功.
   */
  public boolean isSuccess() {
    // Success depends only on error being null, not on err; a response with err "5" and no Error
    // object still reports success.
    return error==null;
  }

  /**
   * 获得Error对象
   * 
   * @return Error对象
   */
  public Error getError() {
    return error;
  }

  /**
   * 设置Error对象
   * 
   * @param error Error对象
   */
  public void setError(Error error) {
    this.error = error;
  }

  /**
   * 为响应报文添加异常信息。
   * 
   * @param msg String
   */
  public void appendDetail(String msg) {
    detail.add(new String[] {msg});
  }

  /**
   * 为响应报文添加异常信息。
   * 
   * @param err String
   * @param msg String
   */
  public void appendDetail(String err, String msg) {
    detail.add(new String[] {err, msg});
  }

  /**
   * 为响应报文添加异常信息。
   * 
   * @param cause Exception
   */
  public void appendDetail(Exception cause) {
    if (cause == null) {
      return;
    } else if (cause instanceof IDAException) {
      // An IDAException adds its code and extended description as a two-entry row, then passes its
      // history to the appendDetail overload that matches its type. Another exception adds a
      // one-entry row only when its message is not null.
      appendDetail(((IDAException) cause).getErrCode(),
          ((IDAException) cause).getErrDescEx());
      appendDetail(((IDAException) cause).getHistory());
    } else if (cause.getMessage() != null) {
      appendDetail(cause.getMessage());
    }
  }

  /**
   * 获得从响应报文中新增的异常信息<br>
   * 
   * 如果没有异常信息,返回null。
   * 
   * @return String 二维数组
   */
  public String[][] getDetail() {
    if (detail.size() == 0) {
      return null;
    } else {
      // Rows keep the arrays passed in, so each row has one or two entries depending on which
      // overload added it.
      return (String[][]) detail.toArray(new String[0][]);
    }
  }
}
