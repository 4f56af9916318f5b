package cn.com.talvevo.pki.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 错误描述对象
 * 
 */
public class Error {

  /** 异常描述信息 */
  private String message;

  /** 原因（指向自身表示没有原因） */
  private Error cause = this;

  public Error() {

  }

  public Error(Throwable throwable) {
    // Builds an Error chain that mirrors the throwable's cause chain, one Error per level.
    getError(this, throwable);
  }

  public Error(String message) {
    this.message = message;
  }

  public Error(String message, Error cause) {
    this.message = message;
    this.cause = cause;
  }


  /**
   * 递归生成Error对象
   * 
   * @param target 目标对象
   * @param throwable 原始异常对象
   */
  public static void getError(Error target, Throwable throwable) {
    target.message = throwable.getMessage();
    if (throwable.getCause() == null) {
      // A cause that points to itself marks the end of the chain. hasCause() and toException()
      // both rely on this.
      target.setCause(target);
    } else {
      // Links a fresh Error first, then recurses to fill in its message and cause.
      target.setCause(new Error());
      getError(target.getCause(), throwable.getCause());
    }
  }

  /**
   * 转化对象
   * 
   * @param cause 异常对象
   * @return Error对象
   */
  public static Error valueOf(Throwable cause) {
    return new Error(cause);
  }

  /**
   * 转化为异常对象
   * 
   * @return IDAException异常
   */
  public IDAException toException() {
    return toException(this);
  }

  /**
   * 递归生成异常对象
   * 
   * @param e Error对象
   * @return IDAException异常
   */
  public static IDAException toException(Error e) {
    if (e.hasCause()) {
      // Recursion stops at the Error whose cause is itself, so the resulting exception chain is as
      // deep as the Error chain.
      return new IDAException(e.getMessage(), toException(e.getCause()));
    } else {
      return new IDAException(e.getMessage());
    }
  }

  /**
   * 是否存在原因
   * 
   * @return true 存在; false 不存在.
   */
  public boolean hasCause() {
    // This is an identity comparison, not equals(). Only the self-reference counts as "no cause".
    if (this != cause) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 将IDAException及其包含的原始异常的描述信息放到list里面。
   * 
   * @param ida_message String
   * @param ida IDAException
   * @param detailCount int
   * @return List
   */
  public static List getErrorList(String ida_message, Exception ida, int detailCount) {
    List errorList = new ArrayList();
    Exception ida_cause;
    if (ida_message.equals("")) {
      errorList.add(0, ida.getMessage());
    } else {
      errorList.add(0, ida_message);
    }
    if (ida.getCause() != null) {
      // Stops once a cause repeats the message of the exception it wraps, so repeated wrapper
      // messages are not listed twice.
      while (ida.getCause() instanceof Exception && hasMoreCause(ida)) {
        // The loop condition ensures the cause is an Exception before this cast.
        ida_cause = (Exception) ida.getCause();
        if (ida_cause.getMessage() != null) {
          errorList.add(ida_cause.getMessage());
        } else {
          errorList.add("java.lang.NullPointerException");
        }
        ida = ida_cause;
      }
    } else {
      // With no cause at all, even the top message is dropped and an empty list is returned.
      errorList.clear();
    }
    // A detailCount of 0 means no limit. For example, with 5 entries and a detailCount of 3, the
    // first 3 are returned as a subList view.
    if (detailCount == 0) {
      return errorList;
    } else if (detailCount > errorList.size()) {
      return errorList;
    } else {
      return errorList.subList(0, detailCount);
    }
  }

  /**
   * 原因的描述信息与当前异常不同时才认为还有更多原因
   */
  public static boolean hasMoreCause(Exception ida) {
    if (ida.getCause() != null) {
      if (Objects.equals(ida.getMessage(), ida.getCause().getMessage())) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * 获得异常描述信息
   * 
   * @return 异常描述信息
   */
  public String getMessage() {
    return message;
  }

  /**
   * 设置异常描述信息
   * 
   * @param message 异常描述信息
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * 获得原因
   * 
   * @return 原因
   */
  public Error getCause() {
    return cause;
  }

  /**
   * 设置原因
   * 
   * @param cause 原因
   */
  public void setCause(Error cause) {
    this.cause = cause;
  }
}
