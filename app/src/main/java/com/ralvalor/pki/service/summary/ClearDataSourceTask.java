/*
 * Runs once a day at midnight and deletes audit log entries and CRL data older than
 * ConfigConstant.auditLogRetainTime days. The cutoff is today's midnight minus that many days. It
 * is formatted once and used for both deletions: audit logs first, then CRL data, with each count
 * logged.
 */
package com.ralvalor.pki.service.summary;

import com.ralvalor.pki.api.log.AuditLogService;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.dao.crl.CrlDataDao;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * <p>Detail: 清除审计日志和crlData数据</>
 */
@Component
public class ClearDataSourceTask {
    private final static Logger logger = LoggerFactory.getLogger(ClearDataSourceTask.class);

    /**
     * The cutoff is always at midnight, so the formatted string always ends in 00:00:00. With a
     * retention of 7 it names midnight seven days before the run.
     */
    private DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Autowired
    private AuditLogService auditLogService;

    @Autowired
    private CrlDataDao crlDataDao;
    //每天 00:00:00 分执行
    @Scheduled(cron = "0 0 0 */1 * ?")
    public void clear() {
        //获取当前时间的00:00
        LocalDateTime now = LocalDateTime.of(LocalDate.now(),LocalTime.MIN);
        //获取删减后的时间
        LocalDateTime deleteTime = now.minusDays(Long.valueOf(ConfigConstant.auditLogRetainTime));
        //删除该时间之前的数据
        String deleteTimeStr = deleteTime.format(dtf);
        logger.info("开始清除时间在{}之前的审计日志。",deleteTimeStr);
        int count = auditLogService.clearByTime(deleteTimeStr);
        logger.info("审计日志清除完成,共{}条",count);
        logger.info("开始清除时间在{}之前的crlData数据。",deleteTimeStr);
        // Runs only if the audit log deletion returned normally; an exception there also skips the
        // CRL cleanup for that day.
        count = crlDataDao.clearByTime(deleteTimeStr);
        logger.info("crlData数据清除完成,共{}条",count);
    }
}
