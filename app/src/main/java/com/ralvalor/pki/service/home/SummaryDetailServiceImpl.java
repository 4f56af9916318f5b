/*
 * Stores and reads the intraday statistic samples behind the home page trends. Each sample is
 * tagged with the current local date as a yyyyMMdd string, and every read filters on such a date
 * string. As a result, reads see today's rows, or yesterday's rows for the subtype lookup. Network
 * card traffic is stored as two subtypes per card, in and out. The ethernet query joins these on
 * sample timestamp into one sorted series.
 */
package com.ralvalor.pki.service.home;

import com.ralvalor.pki.api.home.SummaryDetailService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.HomeSummarySubTypeEnum;
import com.ralvalor.pki.common.enums.HomeSummaryTypeEnum;
import com.ralvalor.pki.dao.homepage.SummaryDetailDao;
import com.ralvalor.pki.models.SummaryDetailDO;
import com.ralvalor.pki.vo.home.EthernetTrendVO;
import com.ralvalor.pki.vo.home.EthernetVO;
import com.ralvalor.pki.vo.home.TrendVO;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 统计详情service
 */
@Service
public class SummaryDetailServiceImpl implements SummaryDetailService{

    @Autowired
    private SummaryDetailDao detailDao;

    @Override
    public void saveDetail(Long summaryTime, Integer summaryType, String summaryCount) {
        SummaryDetailDO summaryDO = new SummaryDetailDO();
        // summaryTime is in epoch milliseconds. summaryDate comes from the current local date, not
        // from summaryTime, so a sample stamped just before midnight but saved after it is filed
        // under the next day.
        summaryDO.setSummaryTime(new Date(summaryTime));
        summaryDO.setSummaryType(summaryType);
        summaryDO.setSummaryCount(summaryCount);
        summaryDO.setSummaryDate(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        detailDao.insert(summaryDO);
    }

    @Override
    public void clearDetail(String dateString) {
        detailDao.clearByDate(dateString);
    }

    /**
     * The subtype filter is null, so this returns all of today's samples of the requested type
     * across every subtype.
     */
    public Result getDetail(TrendVO vo) {
        String todayString = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));

        List<SummaryDetailDO> dataList = detailDao.getList(todayString, vo.getSummaryType(), null);

        return Result.success(dataList);
    }

    public Result getEthernetDetail(EthernetTrendVO vo) {
        String todayString = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));

        // 查询网卡进流量统计
        String subTypeIn = vo.getEthName() + "-" + HomeSummarySubTypeEnum.ETHERNET_IN.value;
        // A subtype key is the card name, a dash and the direction value, and this read matches
        // only rows whose subtype has exactly that form.
        List<SummaryDetailDO> inDataList = detailDao.getList(todayString, HomeSummaryTypeEnum.ETHERNET_USAGE.value,
                subTypeIn);

        // 查询网卡出流量统计
        String subTypeOut = vo.getEthName() + "-" + HomeSummarySubTypeEnum.ETHERNET_OUT.value;
        List<SummaryDetailDO> outDataList = detailDao.getList(todayString, HomeSummaryTypeEnum.ETHERNET_USAGE.value,
                subTypeOut);

        // 根据时间戳组装数据
        Map<Long, EthernetVO> dataMap = new HashMap<>();
        // Each in sample creates one entry keyed by its timestamp in milliseconds; a later in
        // sample with the same timestamp replaces the earlier one.
        if (CollectionUtils.isNotEmpty(inDataList)) {
            for (SummaryDetailDO detail : inDataList) {
                EthernetVO ethernetVO = new EthernetVO();
                ethernetVO.setId(detail.getId());
                ethernetVO.setSummaryTime(detail.getSummaryTime());
                ethernetVO.setSummaryDate(detail.getSummaryDate());
                ethernetVO.setSummaryInCount(detail.getSummaryCount());
                dataMap.put(detail.getSummaryTime().getTime(), ethernetVO);
            }
        }
        // An out sample fills the entry with its timestamp. If no in sample has that timestamp,
        // the out sample creates a new entry with in count "0" and the out row's id.
        if (CollectionUtils.isNotEmpty(outDataList)) {
            for (SummaryDetailDO detail : outDataList) {
                Long key = detail.getSummaryTime().getTime();
                if (dataMap.containsKey(key)) {
                    dataMap.get(key).setSummaryOutCount(detail.getSummaryCount());
                } else {
                    EthernetVO ethernetVO = new EthernetVO();
                    ethernetVO.setId(detail.getId());
                    ethernetVO.setSummaryTime(detail.getSummaryTime());
                    ethernetVO.setSummaryDate(detail.getSummaryDate());
                    ethernetVO.setSummaryInCount("0");
                    ethernetVO.setSummaryOutCount(detail.getSummaryCount());
                    dataMap.put(detail.getSummaryTime().getTime(), ethernetVO);
                }
            }
        }
        List<EthernetVO> dataList = new ArrayList<>(dataMap.size());
        dataList.addAll(dataMap.values());
        // HashMap order is arbitrary, so the joined entries are sorted by sample time before they
        // are returned.
        dataList.sort(Comparator.comparing(EthernetVO::getSummaryTime));

        return Result.success(dataList);
    }

    @Override
    public void saveDetailList(List detailList, Integer summaryType, Long summaryTime) {
        // The rows for this type and time are deleted first, so saving the same batch again
        // replaces it instead of adding duplicates.
        detailDao.delete(summaryType, summaryTime);
        detailDao.saveList(detailList);
    }

    @Override
    public List<String> getSubTypeByType(Integer type) {
        // Only ETHERNET_USAGE has subtypes; a null type or any other type returns an empty list
        // without calling the DAO.
        if (type == null) {
            return Collections.emptyList();
        }
        if (!HomeSummaryTypeEnum.ETHERNET_USAGE.value.equals(type)) {
            return Collections.emptyList();
        }
        // Subtypes are looked up among rows dated yesterday, not today.
        String yesterdayString = LocalDateTime.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        return detailDao.getSubType(type, yesterdayString);
    }
}
