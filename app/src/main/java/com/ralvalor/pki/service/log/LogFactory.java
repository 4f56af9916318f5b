/*
 * Maps a numeric log type to the Spring bean that persists operation logs: 1 selects the database
 * writer, 2 the bizLog writer, and any other value returns null. logType must be non-null, because
 * equals is called on it.
 */
package com.ralvalor.pki.service.log;

import com.ralvalor.pki.api.log.LogRecordProduct;
import com.ralvalor.pki.common.util.CommSpringUtils;

/**
 * <p>
 * 日志记录工厂
 * <p/>
 *
 */
public class LogFactory {

    public static final Integer DB_LOG_TYPE = 1;

    public static final Integer TRIPLE_LOG_TYPE = 2;

    public static LogRecordProduct create(final Integer logType){
        if (logType.equals(DB_LOG_TYPE)){
            return (LogRecordProduct) CommSpringUtils.getBean(DBLogRecordProduct.class);
        }

        if (logType.equals(TRIPLE_LOG_TYPE)){
            return (LogRecordProduct) CommSpringUtils.getBean(TripleLogRecordProduct.class);
        }

        return null;
    }
}
