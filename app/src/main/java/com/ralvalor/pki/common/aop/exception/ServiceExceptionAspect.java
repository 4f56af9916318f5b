/*
 * Around-advice for public methods of classes whose names end in ServiceImpl anywhere under the
 * pki package tree. DaoException and ServiceException pass through unchanged, and every other
 * throwable is wrapped in ServiceException, so callers only ever see these two types.
 */
package com.ralvalor.pki.common.aop.exception;

import com.ralvalor.pki.common.exception.DaoException;
import com.ralvalor.pki.common.exception.ServiceException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

/**
 * @ClassName: ServiceExceptionAspect
 */
@Aspect
@Component
public class ServiceExceptionAspect {

    @Pointcut("execution(public * com.ralvalor.pki..*ServiceImpl.*(..))")
    public void pointCut() {

    }

    @Around("pointCut()")
    public Object exceptionConvert(ProceedingJoinPoint jp) {
        Object result;
        try {
            result = jp.proceed();
        } catch (Throwable throwable) {
            // Rethrowing DAO errors as they are, including those raised by DaoExceptionAspect,
            // stops them from being wrapped a second time.
            if(throwable instanceof DaoException) {
                throw (DaoException)throwable;
            } else if(throwable instanceof ServiceException) {
                throw (ServiceException)throwable;
            } else {
                // The original throwable stays reachable as the cause.
                throw new ServiceException("Service业务层异常", throwable);
            }
        }
        return result;
    }
}
