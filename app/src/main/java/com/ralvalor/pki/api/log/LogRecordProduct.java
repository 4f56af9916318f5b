/*
 * Declares saving one operate log, reporting the outcome as a boolean.
 */
package com.ralvalor.pki.api.log;

import com.ralvalor.pki.vo.log.OperateLog;

/**
 * @ClassName LogRecordProduct
 */
public interface LogRecordProduct {

    boolean saveOperateLog(OperateLog operateLog);
}
