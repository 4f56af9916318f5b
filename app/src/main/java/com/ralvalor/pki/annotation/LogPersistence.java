package com.ralvalor.pki.annotation;

import com.ralvalor.pki.vo.log.OperateLogTypeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要记录操作日志的Service方法，方法返回ResultWithLogContent，由LogPersistenceAspect记录
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LogPersistence {

    /**
     * 操作类型
     */
    OperateLogTypeEnum logType();

    /**
     * 操作描述
     */
    String desc() default "";
}
