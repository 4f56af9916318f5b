/*
 * At startup, schedules a job on a single-thread scheduler that reads each network interface's
 * traffic for the current hour and stores it as ethernet-usage summary details. Each run gets
 * interface names from BHelper, runs the classpath script shell/ethernetMonitor.sh once per name,
 * parses its JSON output and keeps the hourly entry for today and the current hour. That map
 * becomes in and out rows stamped with the hour's start and goes to
 * SummaryDetailService.saveDetailList. A name-lookup failure or an empty map ends the run unsaved,
 * while a failure for one interface only gives it an empty Monitor.
 */
package com.ralvalor.pki.service.summary;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pki.api.home.SummaryDetailService;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.HomeSummarySubTypeEnum;
import com.ralvalor.pki.common.enums.HomeSummaryTypeEnum;
import com.ralvalor.pki.common.util.ScriptUtils;
import com.ralvalor.pki.models.SummaryDetailDO;
import com.ralvalor.pki.service.util.BHelper;
import com.ralvalor.pki.vo.home.EthernetShellVO;

import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Component;

/**
 * <p>Detail: 小时级别网卡流量统计定时任务</>
 */
@Component
public class SummaryHourRunner implements CommandLineRunner {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Second 0 at minutes 1, 31 and 59 of every hour. All three runs in an hour truncate to the
     * same hour start and so pass the same summaryTime.
     */
    private static final String DEFAULT_CRON = "0 1,31,59 * * * ?";

    @Autowired
    private SummaryDetailService detailService;

    @Override
    public void run(String... args) {
        // 设置定时任务在本地创建新的线程进行
        ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
        taskScheduler.initialize();
        taskScheduler.setPoolSize(1);
        taskScheduler.setThreadNamePrefix("scms-summary-hour-");
        // 默认使用固定的定时任务配置
        String cron = DEFAULT_CRON;
        // 读取定时器配置
        ConfigJson.CronConf cronConf = ConfigJson.readCronConf();
        if (cronConf != null && StringUtils.isNotEmpty(cronConf.getSummaryHour())) {
            cron = cronConf.getSummaryHour();
        }
        logger.debug("添加统计小时级别定时任务:{}", cron);
        // An invalid cron makes CronTrigger throw, which escapes run and fails application
        // startup.
        taskScheduler.schedule(this::execute, new CronTrigger(cron));
    }

    public void execute() {
        // 处理当前小时的统计数据
        LocalDateTime dateTime = LocalDateTime.now(ZoneOffset.of("+8")).withMinute(0).withSecond(0).withNano(0);
        // The wall clock is read at UTC+8 and converted back with the same offset, so the stored
        // hour is right whatever the host zone.
        Long summaryTime = dateTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        // 获取网卡信息
        List<String> ethernetNameList;
        try {
            // Failing to get the names ends the run with nothing saved.
            ethernetNameList = BHelper.getRealEthernetNameList();
            logger.debug("向网关获取到网卡名称列表:{}", JSON.toJSONString(ethernetNameList));
        } catch (Exception e) {
            logger.error("向网关获取网卡名称列表时发生错误,", e);
            return;
        }
        if (CollectionUtils.isEmpty(ethernetNameList)) {
            logger.debug("获取到的网卡名称列表为空");
            return;
        }
        Map<String, EthernetShellVO.Monitor> monitorMap = null;
        // An exception here leaves monitorMap null, and a null or empty map ends the run below
        // without saving.
        try {
            monitorMap = getHourMonitorMap(ethernetNameList);
        } catch (Exception e) {
            logger.error("调用脚本获取网卡监控数据时发生错误,", e);
        }
        logger.debug("提取到需要的网卡监控信息:{}", monitorMap == null ? "" : JSON.toJSONString(monitorMap));
        if (monitorMap == null || monitorMap.size() == 0) {
            return;
        }
        List<SummaryDetailDO> doList = convertToDOList(monitorMap, summaryTime);
        logger.debug("转换后的网卡监控数据库实体类列表:{}", JSON.toJSONString(doList));
        // The hour's epoch millis goes to the service alongside the rows, which carry the same
        // time.
        detailService.saveDetailList(doList, HomeSummaryTypeEnum.ETHERNET_USAGE.value, summaryTime);
    }

    /**
     * Builds exactly two rows per interface: one from getRx and one from getTx. Each row's subtype
     * is the interface name, a hyphen, and the in or out subtype value, and a null counter is
     * stored as the string "0". Every row gets the hour's time and today's yyyyMMdd date, read
     * from the host's default zone rather than UTC+8. A null or empty map returns an empty list.
     */
    private List<SummaryDetailDO> convertToDOList(Map<String, EthernetShellVO.Monitor> monitorMap, Long summaryTime) {
        if (monitorMap == null || monitorMap.size() == 0) {
            return Collections.emptyList();
        }
        // Capacity is twice the map size because each entry yields two rows.
        List<SummaryDetailDO> list = new ArrayList<>(monitorMap.size() * 2);
        String todayString = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        Date summaryDateTime = new Date(summaryTime);
        for (String key : monitorMap.keySet()) {
            EthernetShellVO.Monitor monitor = monitorMap.get(key);
            SummaryDetailDO detailIn = new SummaryDetailDO();
            detailIn.setSummaryTime(summaryDateTime);
            detailIn.setSummaryType(HomeSummaryTypeEnum.ETHERNET_USAGE.value);
            detailIn.setSummarySubType(key + "-" + HomeSummarySubTypeEnum.ETHERNET_IN.value);
            detailIn.setSummaryCount(monitor.getRx() == null ? "0" : String.valueOf(monitor.getRx()));
            detailIn.setSummaryDate(todayString);
            list.add(detailIn);
            SummaryDetailDO detailOut = new SummaryDetailDO();
            detailOut.setSummaryTime(summaryDateTime);
            detailOut.setSummaryType(HomeSummaryTypeEnum.ETHERNET_USAGE.value);
            detailOut.setSummarySubType(key + "-" + HomeSummarySubTypeEnum.ETHERNET_OUT.value);
            detailOut.setSummaryCount(monitor.getTx() == null ? "0" : String.valueOf(monitor.getTx()));
            detailOut.setSummaryDate(todayString);
            list.add(detailOut);
        }
        return list;
    }

    /**
     * 获取当前小时内所有网卡的监控数据信息
     *
     * @param ethernetNameList 网卡名称列表
     * @return 网卡名称与其当前小时监控信息的映射
     */
    public Map<String, EthernetShellVO.Monitor> getHourMonitorMap(List<String> ethernetNameList) {
        // A null or empty list returns null, which execute treats as nothing to save.
        if (CollectionUtils.isEmpty(ethernetNameList)) {
            logger.debug("向网关获取流量监控时网卡名称为空");
            return null;
        }
        // Date and hour come from the host's default zone and must match the script's hourly entry
        // exactly.
        LocalDate now = LocalDate.now();
        int year = now.getYear();
        int month = now.getMonthValue();
        int day = now.getDayOfMonth();
        int hour = LocalTime.now().getHour();
        // 获取脚本文件
        URL resource = this.getClass().getClassLoader().getResource("shell/ethernetMonitor.sh");
        if (resource == null) {
            logger.error("无法获取脚本文件:{}", "shell/ethernetMonitor.sh");
            return null;
        }
        // The URL path is placed into the sh command line unchanged.
        String monitorShellPath = resource.getPath();
        Map<String, EthernetShellVO.Monitor> monitorMap = new HashMap<>(ethernetNameList.size());
        // 遍历网卡名称列表，获取监控信息
        for (String ethName : ethernetNameList) {
            String executeScript = null;
            try {
                // On failure only the interface name is logged; executeScript stays null, and the
                // empty check below records a placeholder.
                executeScript = ScriptUtils.executeScript("sh " + monitorShellPath + " " + ethName);
            } catch (Exception e) {
                logger.error("执行脚本获取网卡{}的监控信息时发生错误", ethName);
            }
            if (StringUtils.isEmpty(executeScript)) {
                logger.error("执行脚本获取网卡{}的监控信息后未获取脚本结果", ethName);
                // An empty Monitor keeps the interface in the map, so convertToDOList still writes
                // its two rows with count "0".
                monitorMap.put(ethName, new EthernetShellVO.Monitor());
                continue;
            }
            EthernetShellVO ethernetShellVO = null;
            try {
                ethernetShellVO = JSON.parseObject(executeScript, EthernetShellVO.class);
            } catch (Exception e) {
                logger.error("执行脚本后转换格式时发生异常:", e);
            }
            if (ethernetShellVO == null) {
                logger.error("执行脚本后未能成功转换格式:{}", executeScript);
                monitorMap.put(ethName, new EthernetShellVO.Monitor());
                continue;
            }
            List<EthernetShellVO.Interface> interfaceList = ethernetShellVO.getInterfaces();
            if (CollectionUtils.isEmpty(interfaceList)) {
                logger.debug("不存在网卡{}的监控信息", ethName);
                monitorMap.put(ethName, new EthernetShellVO.Monitor());
                continue;
            }
            for (EthernetShellVO.Interface interfaceInfo : interfaceList) {
                // When one script output lists several interfaces, each may store a match under
                // the same name, and a later one replaces an earlier one.
                if (StringUtils.isEmpty(interfaceInfo.getId()) || interfaceInfo.getTraffic() == null || CollectionUtils.isEmpty(interfaceInfo.getTraffic().getHours())) {
                    continue;
                }
                for (EthernetShellVO.Monitor hourMonitor : interfaceInfo.getTraffic().getHours()) {
                    EthernetShellVO.Date hourMonitorDate = hourMonitor.getDate();
                    // An hourly entry matches when its date equals today and its id equals the
                    // current hour, so at 14:xx the entry with id 14 is taken. These calls run on
                    // the parsed values, so a null year, month, day or id throws out of this
                    // method, and execute logs it and saves nothing.
                    if (hourMonitorDate != null && hourMonitorDate.getYear().equals(year) && hourMonitorDate.getMonth().equals(month) && hourMonitorDate.getDay().equals(day)) {
                        if (hourMonitor.getId().equals(hour)) {
                            monitorMap.put(ethName, hourMonitor);
                            break;
                        }
                    }
                }
            }
            // 如果未设置网卡的监控信息，设置网卡监控信息为空值
            if (!monitorMap.containsKey(ethName)) {
                monitorMap.put(ethName, new EthernetShellVO.Monitor());
            }
        }
        return monitorMap;
    }


}
