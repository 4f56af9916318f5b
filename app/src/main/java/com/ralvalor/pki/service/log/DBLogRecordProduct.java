package com.ralvalor.pki.service.log;

import com.ralvalor.pki.api.log.LogRecordProduct;
import com.ralvalor.pki.dao.log.LogDao;
import com.ralvalor.pki.models.LogDO;
import com.ralvalor.pki.vo.log.OperateLog;

import java.sql.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 日志记录到数据库实现
 * </p>
 *
 */
@Component
public class DBLogRecordProduct implements LogRecordProduct {
    private static final Logger logger = LoggerFactory.getLogger(DBLogRecordProduct.class);

    @Autowired
    private LogDao logDao;

    @Override
    public boolean saveOperateLog(OperateLog operateLog){
        try {
            Date currentTime = new Date(System.currentTimeMillis());
            LogDO logDO = new LogDO();
            logDO.setOperatorName(operateLog.getOperatorName());
            logDO.setOperatorUserType(String.valueOf(operateLog.getOperatorUserType()));
            // Long.valueOf and Integer.valueOf throw NumberFormatException on non-numeric text,
            // which the catch below handles; no operator (a phone client of the air issue): no id
            logDO.setOperatorId(null == operateLog.getOperatorId() ? null : Long.valueOf(operateLog.getOperatorId()));
            logDO.setOperatorType(Integer.valueOf(operateLog.getOperateType()));
            logDO.setClientIp(operateLog.getClientIp());
            logDO.setOperatorContent(operateLog.getLogContent());
            // A true result is stored as 2 and a false result as 1, as LogServiceImpl reads them.
            logDO.setOperatorResult(operateLog.isOperateResult()? 2:1);
            // Keeps the millisecond value of the operate time. A null time throws here and is
            // caught below.
            logDO.setOperatorTime(new Date(operateLog.getOperateTime().getTime()));
            logDO.setGmtCreate(currentTime);
            logDO.setGmtModified(currentTime);
            logDao.addLog(logDO);
            return true;
        }catch (Exception e){
            logger.error("保存操作日志到数据库失败",e);
            return false;
        }
    }
}
