/*
 * Declares saving summary details singly or as a list for a time and type, clearing them by date
 * string, and listing the sub-types of a type.
 */
package com.ralvalor.pki.api.home;

import java.util.List;

/**
 * @ClassName SummaryDetailService
 */
public interface SummaryDetailService {

    void saveDetail(Long summaryTime, Integer summaryType, String summaryCount);

    void clearDetail(String dateString);

    void saveDetailList(List detailList, Integer summaryType, Long summaryTime);

    List<String> getSubTypeByType(Integer type);
}
