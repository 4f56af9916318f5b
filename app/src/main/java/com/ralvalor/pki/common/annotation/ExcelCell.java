/*
 * Runtime-retained field annotation giving an export column title, a width that defaults to 20,
 * and a flag marking the field as a date, all read by reflection.
 */
package com.ralvalor.pki.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ExcelCell {

    String title();

    int width() default 20;

    /** 是否为日期类型 */
    boolean isDate() default false;

}
