/*
 * Stores daily home page summary rows and reads them back over a date range. It also checks
 * whether a day and type exist and purges old days. Dates are fixed-width yyyyMMdd strings, so
 * comparing them as strings orders them like dates.
 */
package com.ralvalor.pki.dao.homepage;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.SummaryHistoryDO;

/**
 * 首页统计历史（t_summary_history），每天每类一行，summaryDate 为 yyyyMMdd
 */
@Repository
public class SummaryHistoryDao extends BaseDao {

    public void insert(SummaryHistoryDO summaryHistoryDO) {
        summaryHistoryDO.setId(insertBean("t_summary_history", summaryHistoryDO));
    }

    /**
     * Deletes the days up to the date.
     */
    public void clearByDate(String summaryDate) {
        // The bound is inclusive: the given day is deleted along with all earlier ones.
        jdbcTemplate.update("DELETE FROM t_summary_history WHERE summary_date <= ?", summaryDate);
    }

    public boolean existByDateAndType(String summaryDate, Integer summaryType) {
        // Returns true once at least one row matches; duplicate rows for the same day and type
        // still give true.
        return count("SELECT COUNT(*) FROM t_summary_history WHERE summary_date = ? AND summary_type = ?", summaryDate,
                summaryType) > 0;
    }

    /**
     * The days from start to end of the type, of one sub type when it is given, in date order.
     */
    public List<SummaryHistoryDO> getListByDate(String startDate, String endDate, Integer summaryType, String summarySubType) {
        // Both date bounds are inclusive, so equal start and end dates return that single day.
        String sql = "SELECT * FROM t_summary_history WHERE summary_date >= ? AND summary_date <= ? AND summary_type = ?";
        List<Object> args = new ArrayList<>();
        args.add(startDate);
        args.add(endDate);
        args.add(summaryType);
        // Without a sub type, rows of every sub type of the type come back. The condition and its
        // argument are added together, so placeholders and values stay in the same order.
        if (null != summarySubType) {
            sql += " AND summary_sub_type = ?";
            args.add(summarySubType);
        }
        return queryList(SummaryHistoryDO.class, sql + " ORDER BY summary_date", args.toArray());
    }
}
