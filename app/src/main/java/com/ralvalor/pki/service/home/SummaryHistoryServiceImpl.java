/*
 * Turns each day's detail samples into one daily history row and serves the history trends.
 * saveHistory averages one type and subtype's detail counts for a day and inserts the result. The
 * trend queries then read history rows over a date range that ends yesterday. The ethernet trend
 * joins one card's in and out subtypes by date and fills every missing calendar day with zero
 * counts, so the series has no gaps.
 */
package com.ralvalor.pki.service.home;

import com.ralvalor.pki.api.home.SummaryHistoryService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.HomeSummarySubTypeEnum;
import com.ralvalor.pki.common.enums.HomeSummaryTypeEnum;
import com.ralvalor.pki.common.enums.HomeTrendRangeEnum;
import com.ralvalor.pki.dao.homepage.SummaryDetailDao;
import com.ralvalor.pki.dao.homepage.SummaryHistoryDao;
import com.ralvalor.pki.models.SummaryDetailDO;
import com.ralvalor.pki.models.SummaryHistoryDO;
import com.ralvalor.pki.vo.home.EthernetTrendVO;
import com.ralvalor.pki.vo.home.EthernetVO;
import com.ralvalor.pki.vo.home.TrendVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 统计历史服务
 */
@Service
public class SummaryHistoryServiceImpl implements SummaryHistoryService {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private SummaryHistoryDao historyDao;

    @Autowired
    private SummaryDetailDao detailDao;

    @Override
    public void saveHistory(String yesterdayString, int type, String subType) {
        // 查询详情表昨日统计数据
        List<SummaryDetailDO> list = detailDao.getList(yesterdayString, type, subType);

        // Null or empty counts add 0.00. A day with no samples still inserts a row, with count
        // "0.00".
        BigDecimal count = new BigDecimal("0.00");
        BigDecimal average = new BigDecimal("0.00");
        if (CollectionUtils.isNotEmpty(list)) {
            //计算平均数
            for (SummaryDetailDO item : list) {
                String eachCount = item.getSummaryCount();
                count = count.add(new BigDecimal(StringUtils.isEmpty(eachCount) ? "0.00" : eachCount));
            }
            // Example: counts 1, 2 and 4 from three samples sum to 7, and calculateAverage then
            // averages that sum over 3 according to the type's rules.
            average = calculateAverage(count, list.size(), type);
        }
        SummaryHistoryDO historyDO = new SummaryHistoryDO();
        historyDO.setSummaryType(type);
        historyDO.setSummarySubType(subType);
        historyDO.setSummaryCount(average.toPlainString());
        historyDO.setSummaryDate(yesterdayString);
        historyDao.insert(historyDO);
    }

    private BigDecimal calculateAverage(BigDecimal count, int size, int type) {
        // Type 0 or size 0 returns BigDecimal.ZERO, which is stored as "0" rather than "0.00".
        if (type == 0 || size == 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal result;
        // Client counts end up as whole numbers. An average strictly between 0 and 1 at one
        // decimal is raised to 1, and any other average is rounded half up to an integer. For
        // example, a sum of 2 over 5 samples is 0.4, which gives 1, and 7 over 2 is 3.5, which
        // gives 4. A sum of 1 over 30 samples rounds to 0.0 at one decimal, so it still gives 0.
        if (HomeSummaryTypeEnum.CLIENT_COUNT.value.equals(type)) {
            result = count.divide(new BigDecimal(size), 1, BigDecimal.ROUND_HALF_UP);
            if (result.compareTo(BigDecimal.ZERO) > 0 && result.compareTo(BigDecimal.ONE) < 0) {
                result = BigDecimal.ONE;
            } else {
                result = count.divide(new BigDecimal(size), 0, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            // Other types keep two decimals and drop the rest; for example, a sum of 10 over 3
            // samples gives 3.33.
            result = count.divide(new BigDecimal(size), 2, BigDecimal.ROUND_DOWN);
        }
        return result;
    }

    @Override
    public void clearHistory(String dateString) {
        historyDao.clearByDate(dateString);
    }

    public Result getHistory(TrendVO vo) {

        // The range ends yesterday and includes both ends. LAST_SEVEN_DAYS starts six days
        // earlier, covering seven days; any other range type, null included, starts 29 days
        // earlier, covering thirty.
        LocalDate endDate = LocalDate.now().minusDays(1);
        String endString = endDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        LocalDate startDate;
        if (HomeTrendRangeEnum.LAST_SEVEN_DAYS.value.equals(vo.getRangeType())) {
            startDate = endDate.minusDays(6);
        } else {
            startDate = endDate.minusDays(29);
        }
        String startString = startDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        // A null subtype filter returns rows of every subtype for the type.
        List<SummaryHistoryDO> dataList = historyDao.getListByDate(startString, endString, vo.getSummaryType(), null);

        return Result.success(dataList);
    }

    public Result getEthernetHistory(EthernetTrendVO vo) {

        // 网卡进流量统计子类型
        String subTypeIn = vo.getEthName() + "-" + HomeSummarySubTypeEnum.ETHERNET_IN.value;
        // 网卡出流量统计子类型
        String subTypeOut = vo.getEthName() + "-" + HomeSummarySubTypeEnum.ETHERNET_OUT.value;

        String startString;
        String endString;
        // Caller dates are used only when both are given, and they must be yyyyMMdd numerals
        // because the padding loop below parses them as integers. Otherwise the range is computed
        // the same way as in getHistory.
        if (StringUtils.isNotEmpty(vo.getStartDate()) && StringUtils.isNotEmpty(vo.getEndDate())) {
            startString = vo.getStartDate();
            endString = vo.getEndDate();
        } else {
            LocalDate endDate = LocalDate.now().minusDays(1);
            endString = endDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            LocalDate startDate;
            if (HomeTrendRangeEnum.LAST_SEVEN_DAYS.value.equals(vo.getRangeType())) {
                startDate = endDate.minusDays(6);
            } else {
                startDate = endDate.minusDays(29);
            }
            startString = startDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        logger.debug("查询网卡统计趋势传入参数:startString:{},endString:{},type:{},subType:{},{}", startString, endString,
                HomeSummaryTypeEnum.ETHERNET_USAGE.value, subTypeIn, subTypeOut);
        //查询历史统计记录
        List<SummaryHistoryDO> inDataList = historyDao.getListByDate(startString, endString,
                HomeSummaryTypeEnum.ETHERNET_USAGE.value, subTypeIn);
        List<SummaryHistoryDO> outDataList = historyDao.getListByDate(startString, endString,
                HomeSummaryTypeEnum.ETHERNET_USAGE.value, subTypeOut);

        //根据日期组装数据
        Map<String, EthernetVO> dataMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(inDataList)) {
            for (SummaryHistoryDO detail : inDataList) {
                EthernetVO ethernetVO = new EthernetVO();
                ethernetVO.setId(detail.getId());
                ethernetVO.setSummaryDate(detail.getSummaryDate());
                ethernetVO.setSummaryInCount(detail.getSummaryCount());
                // Entries are keyed by their yyyyMMdd date string; a later in row with the same
                // date replaces an earlier one.
                dataMap.put(detail.getSummaryDate(), ethernetVO);
            }
        }
        if (CollectionUtils.isNotEmpty(outDataList)) {
            for (SummaryHistoryDO detail : outDataList) {
                String key = detail.getSummaryDate();
                if (dataMap.containsKey(key)) {
                    // An out row joins the in entry with the same date, or, if there is none,
                    // becomes a new entry with in count "0".
                    dataMap.get(key).setSummaryOutCount(detail.getSummaryCount());
                } else {
                    EthernetVO ethernetVO = new EthernetVO();
                    ethernetVO.setId(detail.getId());
                    ethernetVO.setSummaryDate(detail.getSummaryDate());
                    ethernetVO.setSummaryInCount("0");
                    ethernetVO.setSummaryOutCount(detail.getSummaryCount());
                    dataMap.put(detail.getSummaryDate(), ethernetVO);
                }
            }
        }
        //对日期进行组装
        for (int i = Integer.parseInt(startString); i < Integer.parseInt(endString) + 1; i++) {
            // The loop steps through the range as plain integers, so a range crossing a month or
            // year end also visits values such as day 99 or months 13 to 99. The check below
            // rejects all of them. Month is tested first because YearMonth.of throws for a month
            // outside 1 to 12, and the short-circuit keeps that call from being reached.
            int month = i / 100 % 100;
            int day = i % 100;
            // 跳过不是日历日期的数字, 例如 20240132
            if (month < 1 || month > 12 || day < 1 || day > YearMonth.of(i / 10000, month).lengthOfMonth()) {
                continue;
            }
            String key = String.valueOf(i);
            // Any calendar day in the range with no history row gets an entry with a null id and
            // both counts "0"; days that already have an entry stay as they are.
            if(null == dataMap.get(key)){
                EthernetVO ethernetVO = new EthernetVO();
                ethernetVO.setId(null);
                ethernetVO.setSummaryDate(key);
                ethernetVO.setSummaryInCount("0");
                ethernetVO.setSummaryOutCount("0");
                dataMap.put(key, ethernetVO);
            }
        }

        List<EthernetVO> dataList = new ArrayList<>(dataMap.size());
        dataList.addAll(dataMap.values());
        // For eight-digit yyyyMMdd keys, string order matches date order, so this sort gives a
        // chronological series.
        dataList.sort(Comparator.comparing(EthernetVO::getSummaryDate));

        return Result.success(dataList);
    }

    public boolean existByDateAndType(String summaryDate, Integer summaryType) {
        return historyDao.existByDateAndType(summaryDate, summaryType);
    }
}
