/*
 * Declares recording operate logs, paged and unpaged queries, reading one log by id, and exporting
 * logs with a password into the servlet response.
 */
package com.ralvalor.pki.api.log;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.log.OperateLog;
import com.ralvalor.pki.vo.log.OperateLogQueryVO;
import javax.servlet.http.HttpServletResponse;

/**
 * @ClassName LogService
 */
public interface LogService {

    Result recordLog(OperateLog operateLog);

    Result queryLogListByPage(OperateLogQueryVO logQueryVO);

    Result queryLogWithOutPage(OperateLogQueryVO logQueryVO);

    Result getLogDetailById(String logId);

    Result exportLog(String pwd,HttpServletResponse response);
}
