/*
 * Registers a daily cron job at startup on its own one-thread scheduler, using the configured
 * summaryDay expression if present and 00:01 otherwise. Each run takes a 30-second lock through
 * CommonService and skips everything if it cannot. Holding the lock, it saves yesterday's history
 * for client count, CPU usage, memory usage and each ethernet subtype. It then clears old history
 * and yesterday's details in that order, timing every step with a StopWatch. Exceptions are
 * logged, not rethrown, and the lock is released afterwards.
 */
package com.ralvalor.pki.service.summary;

import com.ralvalor.pki.api.common.CommonService;
import com.ralvalor.pki.api.home.SummaryDetailService;
import com.ralvalor.pki.api.home.SummaryHistoryService;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.HomeSummaryTypeEnum;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

/**
 * <p>Detail: 日级别历史统计定时任务</>
 */
@Component
public class SummaryDayRunner implements CommandLineRunner {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Second 0, minute 1, hour 0, every day, so 00:01:00 daily; used when no summaryDay cron is
     * configured.
     */
    private static final String DEFAULT_CRON = "0 1 0 * * ?";

    @Autowired
    private CommonService commonService;

    @Autowired
    private SummaryHistoryService historyService;

    @Autowired
    private SummaryDetailService detailService;

    @Override
    public void run(String... args) {
        // 设置定时任务在本地创建新的线程进行
        ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
        taskScheduler.initialize();
        taskScheduler.setPoolSize(1);
        taskScheduler.setThreadNamePrefix("scms-summary-day-");
        // 默认使用固定的定时任务配置
        String cron = DEFAULT_CRON;
        // 读取定时器配置
        ConfigJson.CronConf cronConf = ConfigJson.readCronConf();
        if (cronConf != null && StringUtils.isNotEmpty(cronConf.getSummaryDay())) {
            cron = cronConf.getSummaryDay();
        }
        // An invalid cron string makes CronTrigger throw here, which escapes run and fails
        // application startup.
        CronTrigger cronTrigger = new CronTrigger(cron);
        logger.debug("添加统计日级别定时任务:{}", cron);
        taskScheduler.schedule(this::execute, cronTrigger);
    }

    public void execute() {
        LocalDateTime dateTime = LocalDateTime.now().withSecond(0).withNano(0);
        // The key carries the run date, so runs on the same calendar day compete for one lock, and
        // a run that finds the key held gets false and does nothing.
        String key = "scms:summary:history:" + dateTime.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String yesterdayString = dateTime.minusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        logger.debug("历史统计定时任务-开始");
        StopWatch stopWatch = new StopWatch("历史统计定时任务");
        stopWatch.start("历史统计定时任务-获取锁");
        // When the lock is not obtained nothing is saved or cleared, and the StopWatch report is
        // never printed.
        if (commonService.lock(key, 30, TimeUnit.SECONDS)) {
            stopWatch.stop();
            try {
                // 进行昨日服务的统计处理
                // 计算昨日设备平均数量
                stopWatch.start("历史统计定时任务-计算昨日设备平均数量");
                historyService.saveHistory(yesterdayString, HomeSummaryTypeEnum.CLIENT_COUNT.value, null);
                stopWatch.stop();
                // 计算昨日CPU平均使用情况
                stopWatch.start("历史统计定时任务-计算昨日CPU平均使用情况");
                historyService.saveHistory(yesterdayString, HomeSummaryTypeEnum.CPU_USAGE.value, null);
                stopWatch.stop();
                // 计算昨日内存平均使用情况
                stopWatch.start("历史统计定时任务-计算昨日内存平均使用情况");
                historyService.saveHistory(yesterdayString, HomeSummaryTypeEnum.MEMORY_USAGE.value, null);
                stopWatch.stop();
                // 计算昨日网卡平均使用情况
                stopWatch.start("历史统计定时任务-计算昨日网卡平均使用情况");
                // Ethernet history is saved once per stored subtype; a null or empty subtype list
                // saves none.
                List<String> subTypeList = detailService.getSubTypeByType(HomeSummaryTypeEnum.ETHERNET_USAGE.value);
                if (CollectionUtils.isNotEmpty(subTypeList)) {
                    for (String subType : subTypeList) {
                        historyService.saveHistory(yesterdayString, HomeSummaryTypeEnum.ETHERNET_USAGE.value, subType);
                    }
                }
                stopWatch.stop();
                // 清除30天以前的历史数据
                stopWatch.start("历史统计定时任务-清除30天以前的历史数据");
                // For a run on day D this passes D minus 31 days, which is 30 days before the day
                // just summarised.
                historyService.clearHistory(dateTime.minusDays(31).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
                stopWatch.stop();
                // 清除昨日的统计详情
                stopWatch.start("历史统计定时任务-清除昨日统计详情");
                // Same value as yesterdayString. Details are cleared only after every history save
                // above has returned, and any earlier exception skips this step.
                detailService.clearDetail(dateTime.minusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
                stopWatch.stop();
            } catch (Exception e) {
                logger.error("历史统计定时任务-发生异常", e);
            } finally {
                // Called in finally, so a lock that was obtained is freed even after an exception,
                // ahead of its 30-second expiry.
                commonService.unlock(key);
                logger.debug("历史统计定时任务-结束");
                logger.debug(stopWatch.prettyPrint());
            }
        }
    }
}
