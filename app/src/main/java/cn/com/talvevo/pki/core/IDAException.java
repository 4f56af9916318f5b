/*
 * Protocol-layer exception built on the general IDAException; the chained constructor accepts only
 * causes of this same type.
 */
package cn.com.talvevo.pki.core;

/**
 * 协议层异常，由 Error 对象链还原而来
 */
public class IDAException extends cn.com.talvevo.ida.IDAException {

  private static final long serialVersionUID = 1L;

  public IDAException(String message) {
    super(message);
  }

  public IDAException(String message, IDAException cause) {
    super(message, cause);
  }
}
