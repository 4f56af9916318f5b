/*
 * Keeps the application's persistent settings (initialisation progress, CA type and name, crypto
 * module, CRL, log level, safe IP, key switches, cron and vhsm settings) in one static object
 * backed by a JSON file. The read helpers call read(), which loads the file only while that object
 * is still null, then return the in-memory field, so later changes to the file on disk are not
 * picked up. The write helpers change one field on the object and call write(), which serialises
 * the whole object back to the file. The write helpers and init() use the object without loading
 * it, so a successful read has to come first.
 */
package com.ralvalor.pki.common.config;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pki.common.enums.IsOrNotEnum;
import com.ralvalor.pki.common.enums.SwitchEnum;
import com.ralvalor.pki.common.enums.UserCaTypeEnum;
import com.ralvalor.pki.common.util.FileUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The static helpers all work on the one object held in INSTANCE; the nested classes are the JSON
 * shapes of its structured settings.
 */
public class ConfigJson {

    private static Logger logger = LoggerFactory.getLogger(ConfigJson.class);

    /**
     * Shared by every static helper; null until read() succeeds, and not reassigned after that
     * because read() skips loading once it is set.
     */
    private static ConfigJson INSTANCE;

    /**
     * 初始化步骤
     * 1：初始化vhsm或加密机
     * 2：设置CA名称
     * 3：配置注销列表策略
     * 4：生成自签证书
     * 5：注册自签证书
     * 6：初始化完成
     */
    private Integer initStep;
    /**
     * 是否完成初始化
     */
    private Integer initComplete;
    /**
     * ca类型：(一级：0；二级：1)
     */
    private Integer caType;
    /**
     * 使用ca类型：内置：1  外部：2
     */
    private Integer useCaType;
    /**
     * 加密模块类型
     */
    private Integer cryptModule;
    /**
     * ca名称
     */
    private String caName;
    /**
     * 安全容器
     */
    private String containerConf;
    /**
     * 上报CRL的设备列表 ip，port，deviceId
     */
    private List<ReportCrlConf> reportCrlConfList;
    /**
     * 吊销列表配置
     */
    private CrlConf crlConf;

    /**
     * 日志等级  0：debug, 1：info，2：warn，3：error
     */
    private Integer logLevelConf;

    /**
     * 安全IP是否开启(on:开启,off:未开启)
     */
    private String safeIpSwitch;

    /**
     * 龙芯密钥是否开启(1：开启,0：未开启)
     */
    private Integer isKey = SwitchEnum.OFF.value;

    /**
     * 密钥是否开启(1：开启,0：未开启)
     */
    private Integer switchAuthority = SwitchEnum.OFF.value;

    /**
     * 缓存crontab配置信息
     */
    private CronConf cronConf;

    /**
     * vhsm加密模块配置
     */
    private VhsmConfig vhsmConfig;



    /**
     * Loads lazily: once INSTANCE is set, further calls do nothing, so every read helper returns
     * in-memory values rather than re-reading the file.
     */
    public static void read() {
        try {
            if(null == INSTANCE) {
                INSTANCE = FileUtil.readJsonObjectFromFile(ConfigConstant.configJsonPath, ConfigJson.class);
            }
        } catch (Exception e) {
            // Logged but not rethrown, unlike write(), so INSTANCE stays as it was (null on a
            // first load) and the caller's next field access fails instead.
            logger.error("读取config.json失败",e);
        }
    }

    /**
     * Serializes the whole instance, so every write helper saves all fields, not just the one it
     * changed; a failure is logged and rethrown, and the in-memory change stays in place.
     */
    public static void write() {
        try {
            // fastjson's default serialisation goes through the public getters, so only properties
            // with a getter reach the file; the static INSTANCE and logger are not written.
            FileUtil.writeStringToFile(ConfigConstant.configJsonPath,JSON.toJSONString(INSTANCE));
        } catch (Exception e) {
            logger.error("写入config.json失败",e);
            // Wrapped in an unchecked exception, so the write helpers need no throws clause but
            // the failure still reaches their callers.
            throw new IllegalStateException("写入config.json失败", e);
        }
    }

    /**
     * Loads on first use and returns the shared object itself, so changes made through its setters
     * show in every later read but reach the file only when write() runs.
     */
    public static ConfigJson readINSTANCE(){
        read();
        return INSTANCE;
    }

    /**
     * Returns the shared object without loading it, so it is null until read() or a read helper
     * has succeeded.
     */
    public static ConfigJson getINSTANCE() {
        return INSTANCE;
    }

    /**
     * 说明：将config.json重置为默认配置
     */
    public static void init() {
        // Resets the settings on the already loaded object (a NullPointerException if nothing is
        // loaded); reportCrlConfList is not touched and keeps its current value.
        INSTANCE.setCaType(null);
        INSTANCE.setCaName("综合认证系统");
        INSTANCE.setCryptModule(4);
        // Sets the step back to the first one in the list on initStep and marks initialisation as
        // not complete.
        INSTANCE.setInitStep(1);
        INSTANCE.setInitComplete(IsOrNotEnum.NOT.value);
        INSTANCE.setUseCaType(UserCaTypeEnum.INNER_CA.type);
        // On the scale documented for logLevelConf, 2 is warn.
        INSTANCE.setLogLevelConf(2);
        INSTANCE.setContainerConf("content 0");
        INSTANCE.setSafeIpSwitch("off");

        // A fresh CrlConf instead of editing the old one, so nothing from the earlier CRL settings
        // survives the reset.
        CrlConf crlConf = new CrlConf();
        crlConf.setCrlCertNum(110000L);
        crlConf.setCrlPublishCycle(1440L);
        INSTANCE.setCrlConf(crlConf);

        //重置vhsm配置信息
        INSTANCE.setVhsmConfig(new VhsmConfig());

        // Six-field cron expressions with a leading seconds field, where ? leaves day-of-week
        // unspecified: at :00 and :30 of every hour, at minutes 1, 31 and 59 of every hour, and
        // once a day at 00:01.
        CronConf cronConf = new CronConf();
        cronConf.setSummaryMinute("0 0/30 * * * ?");
        cronConf.setSummaryHour("0 1,31,59 * * * ?");
        cronConf.setSummaryDay("0 1 0 * * ?");
        INSTANCE.setCronConf(cronConf);
        // Only isKey is switched off here; switchAuthority keeps whatever value it had.
        INSTANCE.setIsKey(SwitchEnum.OFF.value);
        // Saved once after every field is set, not once per field as the single-field write
        // helpers do.
        write();
    }

    /**
     * 读取初始化步骤
     */
    public static Integer readInitStep(){
        // Like every read helper, it loads the file only on first use and then returns the
        // in-memory value, which is null if it was never set.
        read();
        return INSTANCE.initStep;
    }

    /**
     * 读取CA名称
     */
    public static String readCaName(){
        read();
        return INSTANCE.caName;
    }

    /**
     * 读取加密模块类型信息
     */
    public static Integer readCryptModule(){
        read();
        return INSTANCE.cryptModule;
    }

    /**
     * 写入caName
     */
    public static void writeCaName(String caName){
        // Like every write helper, it does not call read(), so it needs INSTANCE loaded beforehand
        // and throws a NullPointerException otherwise.
        INSTANCE.caName = caName;
        write();
    }

    /**
     * 写入加密模块类型
     */
    public static void writeCryptModule(Integer cryptModule){
        INSTANCE.cryptModule = cryptModule;
        write();
    }

    /**
     * 写入初始化步骤
     */
    public static void writeInitStep(Integer initStep){
        // No range check here or in the other write helpers: any Integer, including null, is
        // stored and saved as given.
        INSTANCE.initStep = initStep;
        write();
    }

    /**
     * 读取系统初始化情况
     */
    public static Integer readInitComplete(){
        read();
        return INSTANCE.initComplete;
    }

    /**
     * 写入系统初始化情况
     */
    public static void writeInitComplete(Integer initComplete){
        INSTANCE.initComplete = initComplete;
        write();
    }

    /**
     * 读取ca类型
     */
    public static Integer readCaType(){
        read();
        return INSTANCE.caType;
    }

    /**
     * 写入ca类型
     */
    public static void writeCaType(Integer caType){
        INSTANCE.caType = caType;
        write();
    }

    /**
     * 读取使用ca类型（内置/外部）
     */
    public static Integer readUseCaType(){
        read();
        return INSTANCE.useCaType;
    }

    /**
     * 写入使用ca类型
     */
    public static void writeUseCaType(Integer useCaType){
        INSTANCE.useCaType = useCaType;
        write();
    }

    /**
     * 读取安全容器信息
     */
    public static String readContainerConf(){
        read();
        return INSTANCE.containerConf;
    }

    /**
     * 写入安全容器
     */
    public static void writeContainerConf(String containerConf){
        INSTANCE.containerConf = containerConf;
        write();
    }

    /**
     * 读取吊销列表配置CRL证书信息
     */
    public static CrlConf readCrlConf(){
        // Returns the held CrlConf itself; a caller's edits to it change the shared settings in
        // memory but reach the file only with a later write.
        read();
        return INSTANCE.crlConf;
    }

    /***
     * 写入吊销列表配置CRL证书信息
     */
    public static void writeCrlConf(CrlConf crlConf){
        // Replaces the whole CrlConf, so values absent from the passed object are lost rather than
        // merged with the old ones.
        INSTANCE.crlConf = crlConf;
        write();
    }

    /**
     * 读取上报CRL的服务器配置列表
     */
    public static List<ReportCrlConf> readReportCrlConfList(){
        read();
        // init() never creates this list, so it stays null unless the loaded file or
        // writeReportCrlConfList supplies one.
        return INSTANCE.reportCrlConfList;
    }

    /**
     * 修改上报CRL服务器的配置
     */
    public static void writeReportCrlConfList(List<ReportCrlConf> reportCrlConfList){
        // Stores the caller's list reference, so any later change the caller makes to that list is
        // included in the next save.
        INSTANCE.reportCrlConfList = reportCrlConfList;
        write();
    }

    /**
     * 读取日志级别配置信息
     */
    public static Integer readLogLevelConf() {
        read();
        return INSTANCE.logLevelConf;
    }

    /***
     * 写入日志级别配置信息
     */
    public static void writeLogLevelConf(Integer logLevelConf){
        // Only stores and saves the number; nothing in this method changes a logger's level.
        INSTANCE.logLevelConf = logLevelConf;
        write();
    }

    /**
     * 读取安全IP配置
     */
    public static String readSafeIpSwitch() {
        read();
        return INSTANCE.safeIpSwitch;
    }

    /**
     * 修改安全IP配置
     */
    public static void writeSafeIpSwitch(String safeIpSwitch){
        INSTANCE.safeIpSwitch = safeIpSwitch;
        write();
    }

    /**
     * 读取启动或禁用龙芯密钥时是否删除流程
     * 1：删除流程
     * 0：不删除
     */
    public static Integer readIsKey(){
        // Falls back to OFF from the field initialiser when nothing else has set it;
        // switchAuthority has the same default.
        read();
        return INSTANCE.isKey;
    }

    /**
     * 写入启动或禁用龙芯密钥时是否删除流程
     * 1：删除流程
     * 0：不删除
     */
    public static void writeIsKey(Integer isKey){
        INSTANCE.isKey = isKey;
        write();
    }
    /**
     * 读取启动或禁用用户登录时是否需要密钥
     * 1：需要密钥
     * 0：不需要密钥
     */
    public static Integer readSwitchAuthority(){
        read();
        return INSTANCE.switchAuthority;
    }

    /**
     * 写入启动或禁用用户登录时是否密钥
     * 1：需要密钥
     * 0：不需要密钥
     */
    public static void writeSwitchAuthority(Integer switchAuthority){
        INSTANCE.switchAuthority = switchAuthority;
        write();
    }
    /**
     * 读取crontab配置
     */
    public static CronConf readCronConf(){
        read();
        return INSTANCE.cronConf;
    }

    /**
     * 修改crontab配置
     */
    public static void writeCronConf(CronConf cronConf){
        // Only stores and saves the expressions; nothing in this method reschedules any job.
        INSTANCE.cronConf = cronConf;
        write();
    }

    /**
     * 读取vhsm配置信息
     */
    public static VhsmConfig readVhsmConfig() {
        // After init() this is a VhsmConfig with the switch OFF and empty ip, port, appId and
        // appSecret strings, from the nested class's field initialisers.
        read();
        return INSTANCE.vhsmConfig;
    }

    /**
     * 写入vhsm配置
     */
    public static void writeVhsmConfig(VhsmConfig vhsmConfig){
        INSTANCE.vhsmConfig = vhsmConfig;
        write();
    }

    /**
     * 重置基础配置
     * @param caType ca类型
     * @param cryptModule 加密模块类型
     * @param caName ca名称
     */
    public static void writeInitBaseConfig(Integer caType, Integer cryptModule, String caName) {
        // Sets three fields and saves once, so the file gets them together instead of through
        // three separate writes; unlike init(), it leaves every other setting as it is.
        INSTANCE.caType = caType;
        INSTANCE.caName = caName;
        INSTANCE.cryptModule = cryptModule;
        write();
    }

    /**
     * These instance getters and setters are the bean properties the JSON serialiser reads, so a
     * field without a getter would not be saved.
     */
    public Integer getInitStep() {
        return initStep;
    }

    public void setInitStep(Integer initStep) {
        this.initStep = initStep;
    }

    public Integer getInitComplete() {
        return initComplete;
    }

    public void setInitComplete(Integer initComplete) {
        this.initComplete = initComplete;
    }

    public Integer getCaType() {
        return caType;
    }

    public void setCaType(Integer caType) {
        this.caType = caType;
    }

    public Integer getUseCaType() {
        return useCaType;
    }

    public void setUseCaType(Integer useCaType) {
        this.useCaType = useCaType;
    }

    public String getContainerConf() {
        return containerConf;
    }

    public void setContainerConf(String containerConf) {
        this.containerConf = containerConf;
    }

    public List<ReportCrlConf> getReportCrlConfList() {
        return reportCrlConfList;
    }

    public void setReportCrlConfList(List<ReportCrlConf> reportCrlConfList) {
        this.reportCrlConfList = reportCrlConfList;
    }

    public CrlConf getCrlConf() {
        return crlConf;
    }

    public void setCrlConf(CrlConf crlConf) {
        this.crlConf = crlConf;
    }

    public Integer getIsKey() {
        return isKey;
    }

    public void setIsKey(Integer isKey) {
        this.isKey = isKey;
    }

    public Integer getSwitchAuthority() {
        return switchAuthority;
    }

    public void setSwitchAuthority(Integer switchAuthority) {
        this.switchAuthority = switchAuthority;
    }

    public Integer getLogLevelConf() {
        return logLevelConf;
    }

    public void setLogLevelConf(Integer logLevelConf) {
        this.logLevelConf = logLevelConf;
    }

    public String getSafeIpSwitch() {
        return safeIpSwitch;
    }

    public void setSafeIpSwitch(String safeIpSwitch) {
        this.safeIpSwitch = safeIpSwitch;
    }

    public CronConf getCronConf() {
        return cronConf;
    }

    public void setCronConf(CronConf cronConf) {
        this.cronConf = cronConf;
    }

    public VhsmConfig getVhsmConfig() {
        return vhsmConfig;
    }

    public void setVhsmConfig(VhsmConfig vhsmConfig) {
        this.vhsmConfig = vhsmConfig;
    }

    public Integer getCryptModule() {
        return cryptModule;
    }

    public void setCryptModule(Integer cryptModule) {
        this.cryptModule = cryptModule;
    }

    public String getCaName() {
        return caName;
    }

    public void setCaName(String caName) {
        this.caName = caName;
    }

    @Override
    public String toString() {
        return "ConfigJson{" +
                "initStep=" + initStep +
                ", initComplete=" + initComplete +
                ", caType=" + caType +
                ", useCaType=" + useCaType +
                ", cryptModule=" + cryptModule +
                ", caName='" + caName + '\'' +
                ", containerConf='" + containerConf + '\'' +
                ", reportCrlConfList=" + reportCrlConfList +
                ", crlConf=" + crlConf +
                ", logLevelConf=" + logLevelConf +
                ", safeIpSwitch='" + safeIpSwitch + '\'' +
                ", isKey=" + isKey +
                ", switchAuthority=" + switchAuthority +
                ", cronConf=" + cronConf +
                ", vhsmConfig=" + vhsmConfig +
                '}';
    }

    /**
     * One target that CRLs are reported to; the port is held as a String, not a number.
     */
    public static class ReportCrlConf {
        private String deviceId;
        private String ip;
        private String port;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        @Override
        public String toString() {
            return "ReportCrlConf{" +
                    "deviceId='" + deviceId + '\'' +
                    ", ip='" + ip + '\'' +
                    ", port='" + port + '\'' +
                    '}';
        }
    }

    /**
     * Both values are Long objects, so an unset entry reads as null rather than 0; init() fills
     * both with fixed starting values.
     */
    public static class CrlConf {
        /**
         * 吊销列表证书编号
         */
        private Long crlCertNum;

        /**
         * 吊销列表发布周期
         */
        private Long crlPublishCycle;

        public Long getCrlCertNum() {
            return crlCertNum;
        }

        public void setCrlCertNum(Long crlCertNum) {
            this.crlCertNum = crlCertNum;
        }

        public Long getCrlPublishCycle() {
            return crlPublishCycle;
        }

        public void setCrlPublishCycle(Long crlPublishCycle) {
            this.crlPublishCycle = crlPublishCycle;
        }

        @Override
        public String toString() {
            return "CrlConf{" +
                    "crlCertNum=" + crlCertNum +
                    ", crlPublishCycle=" + crlPublishCycle +
                    '}';
        }
    }

    /**
     * 缓存crontab配置信息
     */
    public static class CronConf {
        /**
         * 运行统计分钟频率配置
         */
        private String summaryMinute;

        /**
         * 运行统计小时频率配置
         */
        private String summaryHour;

        /**
         * 运行统计天次频率配置
         */
        private String summaryDay;

        public String getSummaryMinute() {
            return summaryMinute;
        }

        public void setSummaryMinute(String summaryMinute) {
            this.summaryMinute = summaryMinute;
        }

        public String getSummaryHour() {
            return summaryHour;
        }

        public void setSummaryHour(String summaryHour) {
            this.summaryHour = summaryHour;
        }

        public String getSummaryDay() {
            return summaryDay;
        }

        public void setSummaryDay(String summaryDay) {
            this.summaryDay = summaryDay;
        }

        @Override
        public String toString() {
            return "CronConf{" +
                    "summaryMinute='" + summaryMinute + '\'' +
                    ", summaryHour='" + summaryHour + '\'' +
                    ", summaryDay='" + summaryDay + '\'' +
                    '}';
        }
    }

    /**
     * vhsm加密机配置
     */
    public static class VhsmConfig {
        /**
         * vhsm加密模块开关配置
         */
        private Integer switchStatus = SwitchEnum.OFF.value;

        /**
         * ip地址
         */
        private String ip = "";

        /**
         * 端口号
         */
        private String port = "";

        /**
         * appId配置
         */
        private String appId = "";

        /**
         * appSecret配置
         */
        private String appSecret = "";

        /**
         * The field initialisers give a new VhsmConfig empty strings and OFF, so these getters
         * return non-null values unless null is set explicitly.
         */
        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }

        public Integer getSwitchStatus() {
            return switchStatus;
        }

        public void setSwitchStatus(Integer switchStatus) {
            this.switchStatus = switchStatus;
        }

        @Override
        public String toString() {
            return "VhsmConfig{" +
                    "switchStatus=" + switchStatus +
                    ", ip='" + ip + '\'' +
                    ", port='" + port + '\'' +
                    ", appId='" + appId + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    '}';
        }
    }
}
