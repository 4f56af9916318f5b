package com.ralvalor.pki.service.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralvalor.pki.AppTestBase;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.HomeSummaryTypeEnum;
import com.ralvalor.pki.dao.homepage.SummaryDetailDao;
import com.ralvalor.pki.dao.homepage.SummaryHistoryDao;
import com.ralvalor.pki.models.SummaryDetailDO;
import com.ralvalor.pki.models.SummaryHistoryDO;
import com.ralvalor.stub.gateway.GatewayServer;
import com.sun.net.httpserver.HttpServer;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

/**
 * The summary runners of the started program on the gateway stand-in (on a free loopback port, set
 * as rpc.port) and shell/ethernetMonitor.sh.
 */
public class SummaryRunnersContextTest extends AppTestBase {

    /**
     * Summary dates are stored and queried as eight-digit year-month-day strings in this format.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private static HttpServer gateway;

    @Autowired
    private SummaryMinuteRunner minuteRunner;
    @Autowired
    private SummaryHourRunner hourRunner;
    @Autowired
    private SummaryDayRunner dayRunner;
    @Autowired
    private SummaryDetailDao detailDao;
    @Autowired
    private SummaryHistoryDao historyDao;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeClass
    public static void startGateway() throws Exception {
        // Port 0 lets the system choose a free port; the tests read the real one from getAddress.
        gateway = GatewayServer.start(0);
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop(0);
    }

    @Before
    public void pointAtGateway() {
        // This is set before every test because the minute test points it at port 1 and does not
        // restore it.
        ConfigConstant.rpcPort = gateway.getAddress().getPort();
        jdbcTemplate.update("DELETE FROM t_summary_detail");
        jdbcTemplate.update("DELETE FROM t_summary_history");
    }

    /** Client count, CPU and memory usage of this machine, stored for the minute. */
    @Test
    public void minuteRunStoresTheGatewaysFigures() {
        // One run stores exactly one row each for client count, CPU and memory under today's date.
        minuteRunner.execute();
        String today = LocalDate.now().format(DAY);
        List<SummaryDetailDO> clients = detailDao.getList(today, HomeSummaryTypeEnum.CLIENT_COUNT.value, null);
        List<SummaryDetailDO> cpu = detailDao.getList(today, HomeSummaryTypeEnum.CPU_USAGE.value, null);
        List<SummaryDetailDO> memory = detailDao.getList(today, HomeSummaryTypeEnum.MEMORY_USAGE.value, null);
        assertEquals(1, clients.size());
        assertEquals(1, cpu.size());
        assertEquals(1, memory.size());
        // the database connections are clients of this machine; a machine uses some memory
        assertTrue(Integer.parseInt(clients.get(0).getSummaryCount()) > 0);
        assertTrue(Double.parseDouble(memory.get(0).getSummaryCount()) > 0);
        double cpuUsage = Double.parseDouble(cpu.get(0).getSummaryCount());
        assertTrue(cpuUsage >= 0 && cpuUsage <= 100);
        // The current minute at UTC+8 with seconds cut off. Allowing 60000 ms of difference
        // tolerates a run that crosses a minute boundary.
        long minute = LocalDateTime.now(ZoneOffset.of("+8")).withSecond(0).withNano(0).toInstant(ZoneOffset.of("+8")).toEpochMilli();
        assertTrue(Math.abs(minute - cpu.get(0).getSummaryTime().getTime()) <= 60000);

        // gateway down: nothing is stored
        ConfigConstant.rpcPort = 1;
        // Nothing listens on port 1, so the gateway call fails, and the CPU row count must stay at
        // the one row from the first run.
        minuteRunner.execute();
        assertEquals(1, detailDao.getList(today, HomeSummaryTypeEnum.CPU_USAGE.value, null).size());
    }

    /** In and out traffic of each interface in the hour; a second run replaces the hour's rows. */
    @Test
    public void hourRunStoresTheTrafficOfEachInterface() throws Exception {
        hourRunner.execute();
        // Writing 64 * 1024 zero bytes to the gateway's loopback port raises the lo interface's
        // traffic between the two hourly runs.
        try (Socket socket = new Socket("127.0.0.1", gateway.getAddress().getPort())) {
            OutputStream out = socket.getOutputStream();
            out.write(new byte[64 * 1024]);
        }
        // The second run replaces the first run's rows for the hour. So the row count below equals
        // one in-row and one out-row per interface, not twice that.
        hourRunner.execute();

        // The TreeMap keeps the subtypes sorted for comparison with the sorted expected list.
        // Duplicate subtypes would collapse here, so the row count is checked separately.
        Map<String, Long> stored = new TreeMap<>();
        for (SummaryDetailDO row : detailDao.getList(LocalDate.now().format(DAY), HomeSummaryTypeEnum.ETHERNET_USAGE.value, null)) {
            stored.put(row.getSummarySubType(), Long.parseLong(row.getSummaryCount()));
        }
        List<String> expected = new ArrayList<>();
        // Every entry under /sys/class/net is expected to get an "-in" row and an "-out" row.
        for (String name : new File("/sys/class/net").list()) {
            expected.add(name + "-in");
            expected.add(name + "-out");
        }
        assertEquals(new ArrayList<>(new java.util.TreeSet<>(expected)), new ArrayList<>(stored.keySet()));
        assertEquals(expected.size(), detailDao.getList(LocalDate.now().format(DAY), HomeSummaryTypeEnum.ETHERNET_USAGE.value, null).size());
        // 64 KiB went through loopback between the two runs
        assertTrue(stored.get("lo-in") >= 64);
    }

    /** Yesterday's averages go to the history; history older than 30 days and yesterday's details are cleared. */
    @Test
    public void dayRunAveragesYesterdayAndClears() {
        LocalDate today = LocalDate.now();
        String yesterday = today.minusDays(1).format(DAY);
        // The CPU values 10, 20 and 25 average 55/3 = 18.333..., which is stored as "18.33" with
        // two decimals.
        detail(yesterday, HomeSummaryTypeEnum.CPU_USAGE.value, null, "10", "20", "25");
        // The client values 0 and 1 average 0.5.
        detail(yesterday, HomeSummaryTypeEnum.CLIENT_COUNT.value, null, "0", "1");
        detail(yesterday, HomeSummaryTypeEnum.ETHERNET_USAGE.value, "lo-in", "100", "200");
        // Today's detail must survive the day run; only yesterday's details are cleared.
        detail(today.format(DAY), HomeSummaryTypeEnum.CPU_USAGE.value, null, "50");
        // The row 31 days old must be deleted and the row 30 days old kept, which places the
        // cut-off boundary.
        history(today.minusDays(31).format(DAY));
        history(today.minusDays(30).format(DAY));

        dayRunner.execute();

        assertEquals("18.33", historyCount(yesterday, HomeSummaryTypeEnum.CPU_USAGE.value, null));
        // an average between 0 and 1 client counts as 1
        assertEquals("1", historyCount(yesterday, HomeSummaryTypeEnum.CLIENT_COUNT.value, null));
        // Memory has no details yesterday, yet a history row is still written with "0.00".
        assertEquals("0.00", historyCount(yesterday, HomeSummaryTypeEnum.MEMORY_USAGE.value, null));
        // The average keeps the interface subtype: 100 and 200 give "150.00".
        assertEquals("150.00", historyCount(yesterday, HomeSummaryTypeEnum.ETHERNET_USAGE.value, "lo-in"));
        // Only the 30-day-old row lies in this range, since yesterday's new history row is later
        // than its end.
        assertEquals(1, historyDao.getListByDate("19700101", today.minusDays(30).format(DAY), HomeSummaryTypeEnum.CPU_USAGE.value, null).size());
        assertTrue(detailDao.getList(yesterday, HomeSummaryTypeEnum.CPU_USAGE.value, null).isEmpty());
        assertEquals(1, detailDao.getList(today.format(DAY), HomeSummaryTypeEnum.CPU_USAGE.value, null).size());
    }

    /** The crons: config.json's cronConf where it is set, the runner's default where it is blank. */
    @Test
    public void cronsComeFromCronConfOrTheDefaults() {
        // The cron config belongs to a shared ConfigJson instance, so it is saved and put back in
        // finally.
        ConfigJson.CronConf saved = ConfigJson.readCronConf();
        ListAppender<ILoggingEvent> logs = new ListAppender<>();
        logs.start();
        Logger logger = (Logger) LoggerFactory.getLogger("com.ralvalor.pki.service.summary");
        Level level = logger.getLevel();
        // DEBUG is needed for the runners' cron log lines to reach the appender. The previous
        // level is restored afterwards.
        logger.setLevel(Level.DEBUG);
        logger.addAppender(logs);
        try {
            ConfigJson.CronConf conf = new ConfigJson.CronConf();
            // The minute cron is set explicitly, the hour cron is blank, and the day cron is never
            // set, so the last two must fall back to their defaults.
            conf.setSummaryMinute("0 0 0 1 1 ?");
            conf.setSummaryHour("");
            ConfigJson.getINSTANCE().setCronConf(conf);
            // run() logs the chosen cron as its first log argument; execute() is not used here.
            minuteRunner.run();
            hourRunner.run();
            dayRunner.run();
        } finally {
            logger.detachAppender(logs);
            logger.setLevel(level);
            ConfigJson.getINSTANCE().setCronConf(saved);
        }
        List<Object> crons = new ArrayList<>();
        for (ILoggingEvent event : logs.list) {
            crons.add(event.getArgumentArray()[0]);
        }
        // In minute, hour, day order: the configured minute cron, then the hour and day runners'
        // defaults.
        assertEquals(java.util.Arrays.asList("0 0 0 1 1 ?", "0 1,31,59 * * * ?", "0 1 0 * * ?"), crons);
    }

    /**
     * Inserts one detail row per count, each stamped with the current time.
     */
    private void detail(String date, Integer type, String subType, String... counts) {
        for (String count : counts) {
            SummaryDetailDO row = new SummaryDetailDO();
            row.setSummaryType(type);
            row.setSummarySubType(subType);
            row.setSummaryCount(count);
            row.setSummaryDate(date);
            row.setSummaryTime(new Date());
            detailDao.insert(row);
        }
    }

    /**
     * A CPU history row with count "1.00" for the date, used to test the 30-day clean-up.
     */
    private void history(String date) {
        SummaryHistoryDO row = new SummaryHistoryDO();
        row.setSummaryType(HomeSummaryTypeEnum.CPU_USAGE.value);
        row.setSummaryCount("1.00");
        row.setSummaryDate(date);
        historyDao.insert(row);
    }

    /**
     * Requires exactly one history row for the date, type and subtype, and returns its stored
     * count string.
     */
    private String historyCount(String date, Integer type, String subType) {
        List<SummaryHistoryDO> rows = historyDao.getListByDate(date, date, type, subType);
        assertEquals(1, rows.size());
        return rows.get(0).getSummaryCount();
    }
}
