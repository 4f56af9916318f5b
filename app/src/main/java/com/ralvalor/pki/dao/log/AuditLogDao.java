/*
 * Queries device audit logs in t_audit_log by type, card number, serial and creation time. Results
 * come as pages of logs, as pages of certificates that have matching logs, or as a count. All
 * three build their filters through where, which adds bind values to the list in the same order as
 * it adds placeholders, so the caller passes that list as the query arguments. Old logs are purged
 * by creation time.
 */
package com.ralvalor.pki.dao.log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.dto.log.AuditLogQuery;
import com.ralvalor.pki.models.AuditLogDO;
import com.ralvalor.pki.models.CertDO;
import com.ralvalor.pki.vo.log.AuditLogQueryVO;

/**
 * 设备上报的审计日志（t_audit_log），按卡号、证书序列号归属证书
 */
@Repository
public class AuditLogDao extends BaseDao {

    /**
     * One page of logs. With byDevice the card number and serial match exactly (the logs of one
     * device), otherwise they match any part.
     */
    public PageInfo<AuditLogDO> queryLogByPage(AuditLogQuery query, AuditLogQueryVO page, boolean byDevice) {
        List<Object> args = new ArrayList<>();
        String where = where(query, byDevice, args);
        return queryPage(AuditLogDO.class, "SELECT *", "FROM t_audit_log" + where, "id DESC", page.getPageNo(),
                page.getPageSize(), args.toArray());
    }

    /**
     * One page of the certificates that have logs under the conditions.
     */
    public PageInfo<CertDO> queryCertsByPage(AuditLogQuery query, AuditLogQueryVO page) {
        List<Object> args = new ArrayList<>();
        String where = where(query, false, args);
        // where always matches loosely here, and its conditions go inside the subquery. The link
        // to c.card_no and c.sn is joined with WHERE or AND, depending on whether any condition
        // came before it.
        return queryPage(CertDO.class, "SELECT c.*", "FROM t_cert c WHERE EXISTS (SELECT 1 FROM t_audit_log"
                        + where + (where.isEmpty() ? " WHERE" : " AND") + " card_no = c.card_no AND sn = c.sn)", "c.id",
                page.getPageNo(), page.getPageSize(), args.toArray());
    }

    /**
     * Logs under the conditions, of the card number and serial when they are not blank.
     */
    public int queryCountByCondition(AuditLogQuery query, String cardNo, String sn) {
        List<Object> args = new ArrayList<>();
        StringBuilder where = new StringBuilder(where(query, false, args));
        // Each extra exact filter is joined with WHERE when nothing came before it, else with AND;
        // if all filters are blank, the count covers the whole table.
        if (StringUtils.isNotBlank(cardNo)) {
            where.append(where.length() == 0 ? " WHERE" : " AND").append(" card_no = ?");
            args.add(cardNo);
        }
        if (StringUtils.isNotBlank(sn)) {
            where.append(where.length() == 0 ? " WHERE" : " AND").append(" sn = ?");
            args.add(sn);
        }
        return count("SELECT COUNT(*) FROM t_audit_log" + where, args.toArray());
    }

    /**
     * Deletes the logs saved before the time (yyyy-MM-dd HH:mm:ss).
     */
    public int clearByTime(String time) {
        return jdbcTemplate.update("DELETE FROM t_audit_log WHERE gmt_create < ?", time);
    }

    private String where(AuditLogQuery query, boolean exact, List<Object> args) {
        List<String> conditions = new ArrayList<>();
        if (null != query.getType()) {
            conditions.add("type = ?");
            args.add(query.getType());
        }
        if (StringUtils.isNotBlank(query.getCardNo())) {
            conditions.add(exact ? "card_no = ?" : "card_no LIKE ?");
            // Loose matching wraps the value in % on both sides, so abc matches xabcy; any % or _
            // inside the value still acts as a wildcard.
            args.add(exact ? query.getCardNo() : "%" + query.getCardNo() + "%");
        }
        if (StringUtils.isNotBlank(query.getSn())) {
            conditions.add(exact ? "sn = ?" : "sn LIKE ?");
            args.add(exact ? query.getSn() : "%" + query.getSn() + "%");
        }
        if (null != query.getStartDate()) {
            conditions.add("gmt_create >= ?");
            // Start and end are epoch milliseconds turned into Date objects, and both bounds are
            // inclusive.
            args.add(new Date(query.getStartDate()));
        }
        if (null != query.getEndDate()) {
            conditions.add("gmt_create <= ?");
            args.add(new Date(query.getEndDate()));
        }
        return conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
    }
}
