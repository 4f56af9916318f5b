/*
 * Unchecked exception for business-logic failures, carrying a message and optionally its
 * underlying cause.
 */
package com.ralvalor.pki.common.exception;

/**
 * 业务异常，由ServiceExceptionAspect包装Service层抛出的异常
 */
public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
