/*
 * Builds the text of operation log entries through static methods, one for each kind of action.
 * Each method joins its arguments into a fixed template, with names and serial numbers in square
 * brackets. String and Long arguments that are null appear as the text null, except the card
 * number in buildIssueUserCertLog, which becomes empty. A null CertTypeEnum or a null CRL item
 * list throws NullPointerException.
 */
package com.ralvalor.pki.vo.log.content;

import com.ralvalor.pki.common.enums.CertTypeEnum;
import com.ralvalor.pki.vo.config.ReportCrlItemVo;

import java.util.List;

/**
 * 操作日志内容
 */
public class LogContentBuilder {

    /**
     * The private constructor stops instantiation, so the class is used only through its static
     * methods.
     */
    private LogContentBuilder() {
    }

    public static String buildLoginLog() {
        return "登录系统";
    }

    public static String buildLogoutLog() {
        return "退出系统";
    }

    public static String buildAddAdminLog(String adminName, String roleName) {
        return "管理员[" + adminName + "]，角色[" + roleName + "]";
    }

    public static String buildAdminUserCertLog(String adminName, String sn) {
        return "签发管理员[" + adminName + "]证书，序列号[" + sn + "]";
    }

    public static String buildAddRoleLog(String roleName, String functionNames) {
        return "新增角色[" + roleName + "]，功能[" + functionNames + "]";
    }

    public static String buildEditRoleLog(String roleName, String functionNames) {
        return "修改角色[" + roleName + "]，功能[" + functionNames + "]";
    }

    /**
     * operate is prefixed verbatim, so it must carry the verb; for example, "删除" with device 42
     * gives "删除设备用户[42]".
     */
    public static String buildDeviceUserLog(String operate, String deviceNo) {
        return operate + "设备用户[" + deviceNo + "]";
    }

    /**
     * 以#分隔：签发证书内容#用户注册内容（三员日志分别输出两部分）
     */
    public static String buildIssueUserCertLog(String userType, String sn, String cardNo) {
        // A reader that splits on # gets exactly two parts only if no argument contains #. For
        // example, userType 用户, sn 1A and a null cardNo give "签发用户证书，序列号[1A]#用户，卡号[]".
        return "签发" + userType + "证书，序列号[" + sn + "]#" + userType + "，卡号[" + (null == cardNo ? "" : cardNo) + "]";
    }

    public static String buildIssueCaCertLog(String dn, String sn) {
        return "签发CA证书[" + dn + "]，序列号[" + sn + "]";
    }

    public static String buildIssueSubCaCertLog(String subCaId, String sn) {
        return "签发下级CA[" + subCaId + "]证书，序列号[" + sn + "]";
    }

    public static String buildIssueThirdAppCertLog(String appName, String sn) {
        return "签发第三方应用[" + appName + "]证书，序列号[" + sn + "]";
    }

    /**
     * The type's display name comes from certTypeName, so a null type throws NullPointerException
     * there before anything is built.
     */
    public static String buildCertDownloadLog(CertTypeEnum type, String identity) {
        return "下载" + certTypeName(type) + "[" + identity + "]";
    }

    public static String buildCertRevokeLog(CertTypeEnum type, String sn) {
        return "撤销" + certTypeName(type) + "，序列号[" + sn + "]";
    }

    public static String buildSubCaLog(String operate, String subCaName) {
        return operate + "下级CA[" + subCaName + "]";
    }

    public static String buildThirdAppLog(String operate, String appName) {
        return operate + "第三方应用[" + appName + "]";
    }

    /**
     * The cycle value is printed as given, with the minutes unit in the text; a null value prints
     * as null.
     */
    public static String buildCRLConfigLog(String userName, Long crlPublishCycle) {
        return userName + "设置CRL发布周期为[" + crlPublishCycle + "]分钟";
    }

    public static String buildReportCrlConfigLog(List<ReportCrlItemVo> reportCrlItemVoList) {
        // The prefix is written first, so an empty list still yields just the prefix text. A null
        // list throws NullPointerException at size().
        StringBuilder content = new StringBuilder("设置上报CRL的设备：");
        for (int i = 0; i < reportCrlItemVoList.size(); i++) {
            ReportCrlItemVo item = reportCrlItemVoList.get(i);
            // The separator goes before every item except the first, so n items get n-1 commas;
            // two items give d1[ipA:pA]，d2[ipB:pB].
            if (i > 0) {
                content.append("，");
            }
            // Each item prints as deviceId[ip:port] from the ReportCrlItemVo getters, and a null
            // part prints as null.
            content.append(item.getDeviceId()).append("[").append(item.getIp()).append(":").append(item.getPort()).append("]");
        }
        return content.toString();
    }

    public static String buildSignContainerConfigLog(String container) {
        return "设置签发容器为[" + container + "]";
    }

    public static String buildLogLevelConfigLog(String logLevel) {
        return "设置日志级别为[" + logLevel + "]";
    }

    public static String buildLogExportLog(String startDate, String endDate) {
        return "下载运行日志，日期[" + startDate + "]至[" + endDate + "]";
    }

    /**
     * Like buildCRLConfigLog, this method and importLicenseLog put the acting user's name at the
     * start of the sentence.
     */
    public static String updateCaNameLog(String userName, String caName) {
        return userName + "修改CA名称为[" + caName + "]";
    }

    public static String importLicenseLog(String userName, Long certCount) {
        return userName + "导入License，证书数量[" + certCount + "]";
    }

    private static String certTypeName(CertTypeEnum type) {
        // Switching on a null type throws NullPointerException, and any constant not listed falls
        // to default and reads as the generic 证书.
        switch (type) {
            case CA_CERT:
                return "CA证书";
            case P10_FILE:
                return "P10文件";
            case SUB_CA_CERT:
                return "下级CA证书";
            case USER_CERT:
                return "用户证书";
            case DEVICE_CERT:
                return "设备证书";
            case ADMIN_CERT:
                return "管理员证书";
            case THIRD_CERT:
                return "第三方应用证书";
            default:
                return "证书";
        }
    }
}
