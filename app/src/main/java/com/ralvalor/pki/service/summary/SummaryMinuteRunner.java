/*
 * Schedules a cron job at startup that records, for each run, the client count and the CPU and
 * memory usage percentages as detail rows keyed by the current minute. run takes the cron from the
 * summaryMinute config value, or the half-hourly default when that value is missing or empty, and
 * hands execute to a dedicated scheduler. execute first takes a 30-second lock named after the
 * minute timestamp, and returns without doing anything if it cannot get it. It then saves the
 * client count, derives the two usage strings with the private helpers, saves them, and releases
 * the lock in finally.
 */
package com.ralvalor.pki.service.summary;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pki.api.common.CommonService;
import com.ralvalor.pki.api.home.SummaryDetailService;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.HomeSummaryTypeEnum;
import com.ralvalor.pki.service.util.BHelper;
import com.ralvalor.pki.vo.gateway.SysInfoVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

/**
 *@Desc: 统计分钟级别任务
 **/
@Component
public class SummaryMinuteRunner implements CommandLineRunner {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 默认 半小时执行
     */
    private static final String DEFAULT_CRON = "0 0/30 * * * ?";

    @Autowired
    private CommonService commonService;

    @Autowired
    private SummaryDetailService detailService;

    @Override
    public void run(String... args) {
        // A scheduler created here rather than injected; its threads carry the
        // scms-summary-minute- prefix so they can be found in thread dumps and logs.
        ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
        taskScheduler.initialize();
        taskScheduler.setPoolSize(1);
        taskScheduler.setThreadNamePrefix("scms-summary-minute-");
        String cron = DEFAULT_CRON;
        ConfigJson.CronConf cronConf = ConfigJson.readCronConf();
        if (cronConf != null && StringUtils.isNotEmpty(cronConf.getSummaryMinute())) {
            cron = cronConf.getSummaryMinute();
        }
        logger.debug("添加统计分钟级别定时任务:{}", cron);
        taskScheduler.schedule(this::execute, new CronTrigger(cron));
    }

    /**
     * 执行定时任务
     */
    public void execute() {
        // Current time in UTC+8 truncated to the minute, as epoch millis; converting with the same
        // offset both ways keeps the real instant, e.g. 10:30:42.5 becomes 10:30:00.000, so every
        // run in that minute shares one lock key and one summaryTime.
        Long summaryTime = LocalDateTime.now(ZoneOffset.of("+8")).withSecond(0).withNano(0).toInstant(ZoneOffset.of("+8")).toEpochMilli();
        String key = "scms:summary:detail:" + summaryTime;
        logger.debug("统计详情定时任务-开始");
        StopWatch stopWatch = new StopWatch("统计详情定时任务");
        stopWatch.start("统计详情定时任务-获取锁");
        //获取锁
        if (commonService.lock(key, 30, TimeUnit.SECONDS)) {
            // Each task must be stopped before the next start, because StopWatch refuses to start
            // while a task is running.
            stopWatch.stop();
            try {
                stopWatch.start("统计详情定时任务-统计设备");
                //统计 client 设备数量
                String count = BHelper.getClientCount();
                detailService.saveDetail(summaryTime, HomeSummaryTypeEnum.CLIENT_COUNT.value, count);
                stopWatch.stop();

                stopWatch.start("统计详情定时任务-统计CPU与内存");
                //统计内存与CPU
                Pair<SysInfoVO.MemoryInfo, List<JSONObject>> memoryAndCpuInfo = BHelper.getMemoryAndCpuInfo();

                // These defaults are saved when the helper returns null or either side is missing,
                // so both usage rows are written whenever this point completes.
                String memUsageString = "0.00";
                String cpuUsageString = "0.00";

                if (memoryAndCpuInfo != null && memoryAndCpuInfo.getLeft() != null) {
                    memUsageString = calculateMemoryUsage(memoryAndCpuInfo.getLeft());
                }
                if (memoryAndCpuInfo != null && memoryAndCpuInfo.getRight() != null) {
                    cpuUsageString = calculateCpuUsage(memoryAndCpuInfo.getRight());
                }
                detailService.saveDetail(summaryTime, HomeSummaryTypeEnum.CPU_USAGE.value, cpuUsageString);
                detailService.saveDetail(summaryTime, HomeSummaryTypeEnum.MEMORY_USAGE.value, memUsageString);
                stopWatch.stop();
            } catch (Exception e) {
                logger.error("统计详情定时任务-发生异常", e);
            } finally {
                commonService.unlock(key);
                logger.debug("统计详情定时任务-结束");
                logger.debug(stopWatch.prettyPrint());
            }
        }
    }

    /**
     * 计算内存使用
     */
    private String calculateMemoryUsage(SysInfoVO.MemoryInfo memoryInfo) {
        //按照2位小数
        BigDecimal integerBigDecimal = new BigDecimal("100");
        // Values go through toString into BigDecimal to avoid binary floating-point error; e.g.
        // total 8000 and free 2000 give used 6000, 6000/8000 = 0.75, times 100 = "75.00". The
        // quotient is cut to 2 places before scaling, so 0.757 also yields "75.00", and a zero
        // total throws ArithmeticException.
        BigDecimal memFreeDecimal = new BigDecimal(memoryInfo.getMem_free().toString());
        BigDecimal memTotalDecimal = new BigDecimal(memoryInfo.getMem_total().toString());
        BigDecimal memUseDecimal = memTotalDecimal.subtract(memFreeDecimal);
        BigDecimal memUsageDecimal = memUseDecimal.divide(memTotalDecimal, 2, BigDecimal.ROUND_DOWN);
        return memUsageDecimal.multiply(integerBigDecimal).toPlainString();
    }

    /**
     * 计算CPU总使用百分比
     */
    private String calculateCpuUsage(List<JSONObject> cpuList) {
        // Every value of every entry across all objects counts as one sample, and the result is
        // their mean; e.g. [{"a":"30.5"},{"b":"20"}] gives 50.5/2 = "25.25". Each value must parse
        // as a number.
        int cpuCount = 0;
        BigDecimal totalDecimal = new BigDecimal("0");
        if (CollectionUtils.isNotEmpty(cpuList)) {
            for (JSONObject cpu : cpuList) {
                Set<Map.Entry<String, Object>> entrySet = cpu.entrySet();
                if (CollectionUtils.isNotEmpty(entrySet)) {
                    for (Map.Entry<String, Object> obj : entrySet) {
                        String value = obj.getValue().toString();
                        totalDecimal = totalDecimal.add(new BigDecimal(value));
                        cpuCount++;
                    }
                }
            }
        }
        // Guards the divisor when the list or all its objects are empty.
        if (cpuCount == 0) {
            return "0.00";
        }
        return totalDecimal.divide(new BigDecimal(cpuCount), 2, BigDecimal.ROUND_DOWN).toPlainString();
    }
}
