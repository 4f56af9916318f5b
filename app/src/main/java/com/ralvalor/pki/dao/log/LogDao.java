/*
 * Saves operator action logs and reads them back by id, as one page or as a full list, both newest
 * first. Paging and listing share the where builder, which fills its argument list in step with
 * its placeholders, so each caller creates the list just before building the SQL.
 */
package com.ralvalor.pki.dao.log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.dto.log.LogQuery;
import com.ralvalor.pki.models.LogDO;
import com.ralvalor.pki.vo.log.OperateLogQueryVO;

/**
 * 操作日志（t_operate_log）
 */
@Repository
public class LogDao extends BaseDao {

    public void addLog(LogDO logDO) {
        logDO.setId(insertBean("t_operate_log", logDO));
    }

    public PageInfo<LogDO> queryLogByPage(LogQuery query, OperateLogQueryVO page) {
        List<Object> args = new ArrayList<>();
        // where has filled args before args.toArray() runs, because Java evaluates method
        // arguments left to right and the concatenated SQL comes first.
        return queryPage(LogDO.class, "SELECT *", "FROM t_operate_log" + where(query, args), "id DESC", page.getPageNo(),
                page.getPageSize(), args.toArray());
    }

    public List<LogDO> queryLog(LogQuery query) {
        List<Object> args = new ArrayList<>();
        // Uses the same filter as the page query but with no row limit.
        return queryList(LogDO.class, "SELECT * FROM t_operate_log" + where(query, args) + " ORDER BY id DESC",
                args.toArray());
    }

    public LogDO getLogDetailById(Long id) {
        return queryOne(LogDO.class, "SELECT * FROM t_operate_log WHERE id = ?", id);
    }

    /**
     * The operator name, DN (in the content) and ip match any part.
     */
    private String where(LogQuery query, List<Object> args) {
        List<String> conditions = new ArrayList<>();
        if (StringUtils.isNotBlank(query.getOperateName())) {
            conditions.add("operator_name LIKE ?");
            args.add("%" + query.getOperateName() + "%");
        }
        if (StringUtils.isNotBlank(query.getOperateDn())) {
            // The DN is searched as a substring of the whole operation content.
            conditions.add("operator_content LIKE ?");
            args.add("%" + query.getOperateDn() + "%");
        }
        if (StringUtils.isNotBlank(query.getOperateIp())) {
            conditions.add("client_ip LIKE ?");
            args.add("%" + query.getOperateIp() + "%");
        }
        if (null != query.getOperateTypeCode()) {
            conditions.add("operator_type = ?");
            args.add(query.getOperateTypeCode());
        }
        if (null != query.getStartDate()) {
            conditions.add("operator_time >= ?");
            // Dates are passed as given, unlike the epoch conversion in the audit log builder;
            // both bounds are inclusive.
            args.add(query.getStartDate());
        }
        if (null != query.getEndDate()) {
            conditions.add("operator_time <= ?");
            args.add(query.getEndDate());
        }
        return conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
    }
}
