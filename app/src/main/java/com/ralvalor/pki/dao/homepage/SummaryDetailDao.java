package com.ralvalor.pki.dao.homepage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.SummaryDetailDO;

/**
 * 首页统计明细（t_summary_detail），summaryDate 为 yyyyMMdd
 */
@Repository
public class SummaryDetailDao extends BaseDao {

    private static final String TABLE = "t_summary_detail";

    public void insert(SummaryDetailDO summaryDetailDO) {
        summaryDetailDO.setId(insertBean(TABLE, summaryDetailDO));
    }

    public void saveList(List<SummaryDetailDO> list) {
        insertBeans(TABLE, list);
    }

    /**
     * Deletes the samples of the type taken at the time (ms).
     */
    public void delete(Integer summaryType, Long summaryTime) {
        // The ms value is wrapped in a Date so it binds as a timestamp. A null summaryTime throws
        // NullPointerException when it is unboxed.
        jdbcTemplate.update("DELETE FROM t_summary_detail WHERE summary_type = ? AND summary_time = ?", summaryType,
                new Date(summaryTime));
    }

    /**
     * Samples of the day and type, of one sub type when it is given, in time order.
     */
    public List<SummaryDetailDO> getList(String summaryDate, Integer summaryType, String summarySubType) {
        String sql = "SELECT * FROM t_summary_detail WHERE summary_date = ? AND summary_type = ?";
        List<Object> args = new ArrayList<>();
        args.add(summaryDate);
        args.add(summaryType);
        // Only null drops the sub type filter; an empty string still adds it.
        if (null != summarySubType) {
            sql += " AND summary_sub_type = ?";
            args.add(summarySubType);
        }
        // ORDER BY is appended after the optional filter so it stays the last clause.
        return queryList(SummaryDetailDO.class, sql + " ORDER BY summary_time", args.toArray());
    }

    public List<String> getSubType(Integer summaryType, String summaryDate) {
        // Rows without a sub type are left out, so a type with no sub types gives an empty list.
        return jdbcTemplate.queryForList("SELECT DISTINCT summary_sub_type FROM t_summary_detail WHERE summary_type = ?"
                + " AND summary_date = ? AND summary_sub_type IS NOT NULL", String.class, summaryType, summaryDate);
    }

    /**
     * Deletes the samples of the day and the days before.
     */
    public void clearByDate(String summaryDate) {
        // Inclusive: the given day is deleted too. Fixed-width yyyyMMdd strings sort in date
        // order, so the string comparison works as a date comparison.
        jdbcTemplate.update("DELETE FROM t_summary_detail WHERE summary_date <= ?", summaryDate);
    }
}
