/*
 * Unchecked exception for data-access failures, carrying a message and optionally its underlying
 * cause.
 */
package com.ralvalor.pki.common.exception;

/**
 * 数据访问异常，由DaoExceptionAspect包装DAO层抛出的异常
 */
public class DaoException extends RuntimeException {

    public DaoException(String message) {
        super(message);
    }

    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
