/*
 * Wraps every public method in the dao package tree with around-advice that turns failures into
 * DaoException. Two cases are exempt and return null to the caller instead of throwing, so DAO
 * callers must be ready for a null result.
 */
package com.ralvalor.pki.common.aop.exception;

import com.ralvalor.pki.common.exception.DaoException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.stereotype.Component;

/**
 * @ClassName: DaoExceptionAspect
 */
@Aspect
@Component
public class DaoExceptionAspect {

    private Logger logger= LoggerFactory.getLogger(this.getClass());

    @Pointcut("execution(public * com.ralvalor.pki.dao..*.*(..))")
    public void pointCut() {

    }

    @Around("pointCut()")
    public Object exceptionConvert(ProceedingJoinPoint jp) {
        Object result;
        try {
            result = jp.proceed();
        } catch (Throwable throwable) {
            // An empty query result comes back as null rather than an exception.
            if (throwable instanceof EmptyResultDataAccessException) {
                result = null;
            } else if (null!=throwable.getCause() && null!=throwable.getCause().getMessage()
                    && throwable.getCause().getMessage().contains("Table 'scms.version' doesn't exist") ){
                // A cause whose message reports that the version table does not exist is also
                // turned into null. The null checks on the cause and its message, just above, keep
                // this test from throwing when either is absent.
                result = null;
            } else {
                // Every other throwable, Errors included, is wrapped with the original kept as the
                // cause.
                throw new DaoException("Dao数据库操作异常",throwable);
            }
        }
        return result;
    }
}
