/*
 * Declares saving a history entry by date string, type and sub-type, and clearing entries by date.
 */
package com.ralvalor.pki.api.home;

/**
 * @ClassName SummaryHistoryService
 */
public interface SummaryHistoryService {

    void saveHistory(String yesterdayString, int type, String subType);

    void clearHistory(String dateString);
}
