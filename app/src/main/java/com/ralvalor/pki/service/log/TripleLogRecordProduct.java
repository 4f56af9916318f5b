/*
 * Writes operation logs as pipe-separated lines to the bizLog logger instead of storing them. Each
 * line starts with the role name and the operator name (null becomes empty), then an event code
 * chosen from the operate type, then text. Only login, logout, certificate signing and revocation
 * are handled; any other type writes nothing and returns false. Signing also writes a second line,
 * a user registration line built from the same prefix, before the signing line.
 */
package com.ralvalor.pki.service.log;

import com.ralvalor.pki.api.log.LogRecordProduct;
import com.ralvalor.pki.vo.log.OperateLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 三员管理日志通过bizLog日志记录器输出的生产者
 * </p>
 *
 */
@Component
public class TripleLogRecordProduct implements LogRecordProduct {
    /**
     * A named logger rather than a class logger, so output goes wherever the logging configuration
     * routes bizLog.
     */
    private final static Logger logger = LoggerFactory.getLogger("bizLog");

    private static final String LOGIN_TYPE = "1";
    private static final String LOGOUT_TYPE = "8";
    private static final String SIGN_CERT = "3";
    private static final String REVOKE_CERT = "4";

    private static final String LOGIN_EVENT_CODE = "M-web-0001";
    private static final String LOGOUT_EVENT_CODE = "M-web-0002";
    private static final String USER_REGISTER = "M-scms-0001";
    private static final String SIGN_CERT_EVENT_CODE = "M-scms-0002";
    private static final String REVOKE_CERT_EVENT_CODE = "M-scms-0003";

    @Override
    public boolean saveOperateLog(OperateLog operateLog){
        StringBuilder basicLogBuilder = new StringBuilder();
        StringBuilder userRegisterLog = new StringBuilder();
        // Writes the empty-string default back into operateLog, so the caller's object is changed.
        operateLog.setOperatorName(null == operateLog.getOperatorName()?"":operateLog.getOperatorName());
        basicLogBuilder.append(operateLog.getRoleName()).append("|").append(operateLog.getOperatorName()).append("|");
        userRegisterLog.append(operateLog.getRoleName()).append("|").append(operateLog.getOperatorName()).append("|");

        switch (operateLog.getOperateType()) {
            case LOGIN_TYPE:
                // With role R and operator op, this gives the line R|op|M-web-0001|op登录系统.
                basicLogBuilder.append(LOGIN_EVENT_CODE).append("|").append(operateLog.getOperatorName()).append("登录系统");
                break;
            case LOGOUT_TYPE:
                basicLogBuilder.append(LOGOUT_EVENT_CODE).append("|").append(operateLog.getOperatorName()).append("退出系统");
                break;
            case SIGN_CERT:
                // 日志内容以#分隔: 签发证书内容#用户注册内容
                String[] log = operateLog.getLogContent().split("#");
                // The content must contain a '#': the part before the first '#' follows the
                // signing event code, and the part after it, up to any next '#', follows the
                // registration code.
                basicLogBuilder.append(SIGN_CERT_EVENT_CODE).append("|").append(log[0]);
                userRegisterLog.append(USER_REGISTER).append("|").append(log[1]);
                logger.info(userRegisterLog.toString());
                break;
            case REVOKE_CERT:
                basicLogBuilder.append(REVOKE_CERT_EVENT_CODE).append("|").append(operateLog.getLogContent());
                break;
            default:
                // Unknown types return before anything is logged, so nothing is written for them.
                return false;
        }
        logger.info(basicLogBuilder.toString());
        return true;

    }

}
