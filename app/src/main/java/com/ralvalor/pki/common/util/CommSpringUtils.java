/*
 * Spring calls setApplicationContext when it creates this component, and the context is stored in
 * a static field so static getBean calls work from classes Spring does not manage. A getBean call
 * before that hits a null context and throws NullPointerException.
 */
package com.ralvalor.pki.common.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 在非Spring管理的类中获取Bean
 */
@Component
public class CommSpringUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        CommSpringUtils.applicationContext = context;
    }

    /**
     * The cast is unchecked, so a bean of another type fails with ClassCastException at the
     * caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {
        return (T) applicationContext.getBean(name);
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
