/*
 * Spring AOP aspect that, after a method annotated with LogPersistence returns normally, turns a
 * ResultWithLogContent return value into an OperateLog and passes it to LogService. The annotation
 * supplies the operate type code, and the result supplies the content, the success flag and
 * sometimes the operator. The request bound to the current thread, if there is one, supplies the
 * client IP. A method that throws gets no log from this aspect, because only after-returning
 * advice is declared.
 */
package com.ralvalor.pki.common.aop.log;

import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.log.LogService;
import com.ralvalor.pki.common.bean.Operator;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.util.IpUtils;
import com.ralvalor.pki.security.util.OperatorUtil;
import com.ralvalor.pki.vo.log.OperateLog;

import java.util.Date;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @ClassName: LogPersistenceAspect
 */
@Aspect
@Component
public class LogPersistenceAspect {

    private static final Logger logger = LoggerFactory.getLogger(LogPersistenceAspect.class);

    @Autowired
    private LogService logService;

    /**
     * Matches the service methods marked with @LogPersistence.
     */
    @Pointcut("@annotation(com.ralvalor.pki.annotation.LogPersistence)")
    public void pointCut() {

    }

    /**
     * Hands the log content of a returned ResultWithLogContent to LogService.recordLog; the
     * operator is the one the result carries, else the logged-in one, else the identity number.
     * A failure to record is logged and does not change the method's result.
     */
    @AfterReturning(pointcut = "pointCut() && @annotation(logPersistence)", returning = "result")
    public void recordLog(LogPersistence logPersistence, Object result) {
        // Any other return type, and null, is ignored, so an annotated method that returns
        // something else records nothing.
        if (!(result instanceof ResultWithLogContent)) {
            return;
        }
        ResultWithLogContent resultWithLogContent = (ResultWithLogContent) result;
        // Building and saving sit inside one try, so any failure, including one from LogService,
        // is only logged and the advised method's result still reaches its caller.
        try {
            OperateLog operateLog = new OperateLog();
            operateLog.setOperateType(logPersistence.logType().getCode());
            operateLog.setLogContent(resultWithLogContent.getLogContent());
            operateLog.setOperateResult(resultWithLogContent.isSuccess());
            operateLog.setOperateTime(new Date());
            operateLog.setClientIp(getClientIp());
            Operator operator = resultWithLogContent.getOperator();
            // An operator carried by the result takes precedence over the logged-in one.
            if (null == operator) {
                operator = getCurrentOperator();
            }
            if (null != operator) {
                // String.valueOf writes a null id as the text null instead of throwing.
                operateLog.setOperatorId(String.valueOf(operator.getId()));
                operateLog.setOperatorName(operator.getUserName());
                operateLog.setRoleName(operator.getRoleName());
            } else {
                // With no operator from either source, only the operator name is filled, from the
                // identity number, and the id and role name stay null.
                operateLog.setOperatorName(resultWithLogContent.getIdentityNo());
            }
            logService.recordLog(operateLog);
        } catch (Exception e) {
            logger.error("记录操作日志失败", e);
        }
    }

    /**
     * Any exception from OperatorUtil becomes null, which sends recordLog to the identity-number
     * branch instead of aborting the log.
     */
    private Operator getCurrentOperator() {
        try {
            return OperatorUtil.getOperator();
        } catch (Exception e) {
            return null;
        }
    }

    private String getClientIp() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Outside a servlet request, for example on a thread with no bound request attributes,
        // this test fails and the IP is the empty string.
        if (attributes instanceof ServletRequestAttributes) {
            return IpUtils.getIpAddress(((ServletRequestAttributes) attributes).getRequest());
        }
        return "";
    }
}
