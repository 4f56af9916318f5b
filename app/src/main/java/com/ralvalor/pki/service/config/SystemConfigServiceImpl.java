/*
 * Serves the system-configuration screens of a PKI application: reading and editing settings kept
 * through ConfigJson (CRL publish cycle, CRL report devices, signing container, log level, CA
 * name), changing the live logback level, packing run logs with a shell script, moving config
 * files in and out, and listing the internal CAs. Reads go through ConfigJson's static instance or
 * read methods and come back wrapped in Result objects. Edits write back through ConfigJson and,
 * where marked with LogPersistence, return a ResultWithLogContent that pairs the result with text
 * from LogContentBuilder. CA details come from CaDao rows whose stored base64 certificates are
 * parsed with CertUtil and whose algorithm codes are turned into names through DicDao.
 */
package com.ralvalor.pki.service.config;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;

import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.common.CommonService;
import com.ralvalor.pki.api.config.LicenseService;
import com.ralvalor.pki.api.config.SystemConfigService;
import com.ralvalor.pki.api.crl.CrlService;
import com.ralvalor.pki.api.init.InitService;
import com.ralvalor.pki.api.system.vo.CaBaseInfoVO;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.CaTypeEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.CipherDeviceEnum;
import com.ralvalor.pki.common.enums.DicEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.common.util.ScriptUtils;
import com.ralvalor.pki.dao.ca.CaDao;
import com.ralvalor.pki.dao.common.DicDao;
import com.ralvalor.pki.models.CaDO;
import com.ralvalor.pki.security.util.OperatorUtil;
import com.ralvalor.pki.vo.config.BasicConfVO;
import com.ralvalor.pki.vo.config.CrlConfVO;
import com.ralvalor.pki.vo.config.DownloadRunLogReqVO;
import com.ralvalor.pki.vo.config.EditContainerConfVO;
import com.ralvalor.pki.vo.config.EditLogLevelConf;
import com.ralvalor.pki.vo.config.ReportCrlItemVo;
import com.ralvalor.pki.vo.init.RootCaIssueInfoVO;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.log.content.LogContentBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Keeps no mutable fields of its own; persisted settings sit behind ConfigJson's static methods,
 * and the only fields are injected beans and one property value.
 */
@Service
public class SystemConfigServiceImpl implements SystemConfigService {

    private static final Logger logger = LoggerFactory.getLogger(SystemConfigServiceImpl.class);

    @Autowired
    private CaDao caDao;

    @Autowired
    private DicDao dicDao;

    @Autowired
    private InitService initService;

    @Autowired
    private LicenseService licenseService;

    /**
     * Base DN from the inner.baseDn property, passed through unchanged as the "baseDn" entry built
     * in buildBaseInfo.
     */
    @Value("${inner.baseDn}")
    private String baseDn;

    @Autowired
    private CommonService commonService;

    /**
     * CRL service bean selected by the name innerCaCrl; restartCrlThreads is called on it after
     * the CRL cycle is written and after a new user-system CA is issued.
     */
    @Resource(name = "innerCaCrl")
    private CrlService innerCaCrl;


    @Override
    public Result getBasicConf() {
        ConfigJson instance;
        // A null instance and any exception thrown while loading both map to
        // SYSTEM_CONFIG_FILE_ERROR, so callers get one error for missing or unreadable config.
        try {
            instance = ConfigJson.getINSTANCE();
            if (instance == null) {
                return Result.failure(ErrorEnum.SYSTEM_CONFIG_FILE_ERROR);
            }
        } catch (Exception e) {
            logger.error("读取系统配置失败", e);
            return Result.failure(ErrorEnum.SYSTEM_CONFIG_FILE_ERROR);
        }
        // Copies four sections of the loaded config (CRL, report-CRL list, container, log level)
        // into one view object.
        BasicConfVO basicConfVO = new BasicConfVO();
        basicConfVO.setCrlConf(instance.getCrlConf());
        basicConfVO.setReportCrlConf(instance.getReportCrlConfList());
        basicConfVO.setContainerConf(instance.getContainerConf());
        basicConfVO.setLogLevelConf(instance.getLogLevelConf());
        return Result.success(basicConfVO);
    }

    @Override
    @LogPersistence(logType = OperateLogTypeEnum.SYSTEM_CONFIG, desc = "编辑CRL设置")
    public Result editCrlConf(CrlConfVO crlConfVO) {

        // Read-modify-write: only the publish cycle is replaced, so any other CrlConf fields read
        // from the store keep their values when written back.
        ConfigJson.CrlConf crlConf = ConfigJson.readCrlConf();
        crlConf.setCrlPublishCycle(crlConfVO.getCrlPublishCycle());
        // The write comes before the thread restart below, so the restart follows the stored
        // change.
        ConfigJson.writeCrlConf(crlConf);
        //重启crl发布线程
        innerCaCrl.restartCrlThreads();
        // The log text names the current operator and the new cycle value.
        String logContent = LogContentBuilder.buildCRLConfigLog(OperatorUtil.getOperator().getUserName()
                , crlConfVO.getCrlPublishCycle());
        return new ResultWithLogContent(Result.success(null), logContent);
    }

    @Override
    @LogPersistence(logType = OperateLogTypeEnum.SYSTEM_CONFIG, desc = "编辑上报crl设置")
    public Result editReportCrlConf(List<ReportCrlItemVo> reportCrlItemVoList) {
        // Builds a full replacement list; the write further down replaces the stored list as a
        // whole, so an empty input stores an empty list.
        List<ConfigJson.ReportCrlConf> reportCrlConfList = new ArrayList<>();
        ConfigJson.ReportCrlConf reportCrlConf;
        Set<String> uuidSet = new HashSet<>();
        for (ReportCrlItemVo reportCrlItemVo : reportCrlItemVoList) {
            // Device ids must be unique within the request: ids A, B, A fail on the third item
            // with REPORT_DEVICE_UUID_IS_EXIST, and because the check runs before the write
            // nothing is stored.
            if (uuidSet.contains(reportCrlItemVo.getDeviceId())) {
                return Result.failure(ErrorEnum.REPORT_DEVICE_UUID_IS_EXIST);
            }
            reportCrlConf = new ConfigJson.ReportCrlConf();
            // Copies the properties whose names match from the request item to the config entry.
            BeanUtils.copyProperties(reportCrlItemVo, reportCrlConf);
            reportCrlConfList.add(reportCrlConf);
            uuidSet.add(reportCrlItemVo.getDeviceId());
        }

        ConfigJson.writeReportCrlConfList(reportCrlConfList);
        String logContent = LogContentBuilder.buildReportCrlConfigLog(reportCrlItemVoList);
        return new ResultWithLogContent(Result.success(null), logContent);
    }

    @Override
    @LogPersistence(logType = OperateLogTypeEnum.SYSTEM_CONFIG, desc = "编辑签发容器设置")
    public Result editContainerConf(EditContainerConfVO containerConf) {
        // The container value is stored as given, with no checks in this method.
        String container = containerConf.getContainerConf();

        ConfigJson.writeContainerConf(container);
        String logContent = LogContentBuilder.buildSignContainerConfigLog(containerConf.getContainerConf());
        return new ResultWithLogContent(Result.success(null), logContent);
    }

    @Override
    public Result getContainerConf() {
        ConfigJson instance;
        try {
            instance = ConfigJson.getINSTANCE();
            if (instance == null) {
                return Result.failure(ErrorEnum.SYSTEM_CONFIG_FILE_ERROR);
            }
        } catch (Exception e) {
            logger.error("读取系统配置失败", e);
            return Result.failure(ErrorEnum.SYSTEM_CONFIG_FILE_ERROR);
        }
        return Result.success(instance.getContainerConf());
    }

    @Override
    @LogPersistence(logType = OperateLogTypeEnum.SYSTEM_CONFIG, desc = "修改日志级别")
    public Result editRunLogConf(EditLogLevelConf logLevelConf) {
        // Order of steps is config store, then the live root logger, then logback.xml; if the file
        // step fails, the first two stay changed while the caller gets SYSTEM_CONFIG_FILE_ERROR.
        ConfigJson.writeLogLevelConf(logLevelConf.getLogLevelConf());
        // 设置日志级别
        LoggerContext loggerContext = (LoggerContext) (Object) LoggerFactory.getILoggerFactory();
        String logLevel;
        // Numeric codes map to level names: 1 gives DEBUG, 3 gives ERROR, and any other value,
        // such as 0 or 2, gives INFO.
        switch (logLevelConf.getLogLevelConf()) {
            case 1:
                logLevel = "DEBUG";
                break;
            case 3:
                logLevel = "ERROR";
                break;
            default:
                logLevel = "INFO";
        }

        // Setting the root logger changes every logger that has no level of its own; Level.valueOf
        // resolves each of the three names produced above.
        loggerContext.getLogger("root").setLevel(Level.valueOf(logLevel));
        // 修改日志配置文件
        boolean updateFileResult = this.changeLogBackFile(logLevel);
        if (!updateFileResult) {
            return Result.failure(ErrorEnum.SYSTEM_CONFIG_FILE_ERROR);
        }
        // The log records the level name, not the numeric code.
        String logContent = LogContentBuilder.buildLogLevelConfigLog(logLevel);
        return new ResultWithLogContent(Result.success(null), logContent);
    }


    /**
     * 输出运行日志到日志文件时，如果日志级别修改了，需要更新jar包内的logback.xml日志相关配置
     */
    private boolean changeLogBackFile(String logLevel) {
        try {
            // ClassPathResource.getFile only works when logback.xml is a real file on disk; when
            // it sits inside a packed jar the call throws, and the outer catch returns false.
            ClassPathResource fileResource = new ClassPathResource("logback.xml");
            String filePath = fileResource.getFile().getAbsolutePath();
            SAXReader reader = new SAXReader();
            // 禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document document = reader.read(new File(filePath));
            Element rootElement = document.getRootElement();
            // Expects a root child element carrying a level attribute; if either is missing, the
            // null dereference lands in the outer catch and the method returns false.
            Element rootChildElement = rootElement.element("root");
            Attribute level = rootChildElement.attribute("level");
            // Only the in-memory document changes here; the file is rewritten from it below.
            level.setValue(logLevel);
            FileOutputStream out = null;
            XMLWriter writer = null;
            try {
                // Opening the stream truncates logback.xml before the pretty-printed document is
                // written back in UTF-8.
                out = new FileOutputStream(filePath);
                //设置格式化输出
                OutputFormat format = OutputFormat.createPrettyPrint();
                //设置编码
                format.setEncoding("UTF-8");
                //创建写文件方法
                writer = new XMLWriter(out, format);
                //写入
                writer.write(document);
            } catch (IOException e) {
                logger.error("写文件失败", e);
            } finally {
                // The writer is non-null only if it was created, so closing is skipped when
                // construction failed.
                if (null != writer) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        logger.error("关闭io流失败", e);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Failures in locating, parsing or editing the file return false, which editRunLogConf
            // turns into an error result.
            logger.error("修改logback.xml文件失败", e);
            return false;
        }
    }

    @Override
    @LogPersistence(logType = OperateLogTypeEnum.SYSTEM_CONFIG, desc = "下载运行日志")
    public Result downloadRunLog(DownloadRunLogReqVO downloadRunLogReqVO) {
        // Request dates arrive as epoch milliseconds and only the yyyy-MM-dd day part is passed to
        // the script.
        String startDate = DateTimeUtil.dateToStr(
                new Date(downloadRunLogReqVO.getStartDate()), "yyyy-MM-dd");
        String endDate = DateTimeUtil.dateToStr(new Date(downloadRunLogReqVO.getEndDate()),
                "yyyy-MM-dd");
        // One timestamp per call, used as the last script argument and in the returned name
        // scmsLog_<timeStamp>.tar.gz, e.g. 12345 gives scmsLog_12345.tar.gz.
        long timeStamp = System.currentTimeMillis();
        // The script is found through the class loader; its URL path is handed to sh, which needs
        // the resource to be a plain file.
        URL resource = this.getClass().getClassLoader().getResource("shell/tarScmsLogFile.sh");
        if (resource == null) {
            logger.error("下载运行日志时找不到脚本");
            return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
        }
        // Arguments go in this order: log save path, start day, end day, output directory with
        // trailing slash, timestamp; they are space-separated, so no part may contain a space.
        String shellPath = resource.getPath();
        // shell 脚本参数
        String shellParam = ConfigConstant.log_save_path + " "
                + startDate + " "
                + endDate + " "
                + ConfigConstant.static_file_path + "/logs/ "
                + timeStamp;
        // The output directory is created before the script runs; a failed mkdirs stops with
        // TAR_RUN_LOG_ERROR.
        File file = new File(ConfigConstant.static_file_path + "/logs/");
        if (!file.exists()) {
            boolean mkdirResult = file.mkdirs();
            if (!mkdirResult) {
                logger.error("创建静态资源目录失败");
                return Result.failure(ErrorEnum.TAR_RUN_LOG_ERROR);
            }
        }
        String execResult = ScriptUtils.executeScript("sh " + shellPath + " " + shellParam);
        // Success requires the script's last output line to be exactly "1"; blank output yields
        // "-1" and fails.
        if (!StringUtils.equals(parseTarResult(execResult), "1")) {
            return Result.failure(ErrorEnum.TAR_RUN_LOG_ERROR);
        }
        // The returned path is a web path under the request's context path, not the file-system
        // directory given to the script.
        String downloadFilePath = downloadRunLogReqVO.getContextPath()
                + "/static/logs/"
                + "scmsLog_"
                + timeStamp
                + ".tar.gz";
        String logContent = LogContentBuilder.buildLogExportLog(startDate,endDate);
        return new ResultWithLogContent(Result.success(downloadFilePath), logContent);
    }

    @Override
    public Result getServerCertInfo() {
        return null;
    }

    @Override
    public Result uploadConfigFile(MultipartFile file) {
        // Fixed target path; an existing file there is deleted first, and a failed delete is only
        // logged before the copy goes ahead.
        String configFilePath = ConfigConstant.exportConfigFilePath;
        File configFile = new File(configFilePath);
        if (configFile.exists() && !configFile.delete()) {
            logger.error("删除文件失败");
        }
        try {
            // FileUtils.copyToFile writes the upload stream to the target, creating missing parent
            // directories; an IOException becomes SERVER_INTERNAL_EXCEPTION.
            FileUtils.copyToFile(file.getInputStream(), configFile);
        } catch (IOException e) {
            logger.error("文件上传失败.", e);
            return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
        }
        return Result.success(null);
    }

    @Override
    public Result downConfigFile(String path, HttpServletResponse response) {
        // The name is the text after the last slash, e.g. /data/export/conf.zip gives conf.zip; a
        // path without a slash gives index -1 + 1 = 0, so the whole path.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        File file = new File(path);
        // A missing file returns FILE_IS_NOT_EXIST before the response is touched.
        if (!file.exists()) {
            logger.error("待下载的文件不存在：{}", path);
            return Result.failure(ErrorEnum.FILE_IS_NOT_EXIST);
        }
        downloadFile(response, path, fileName);
        return Result.success();
    }

    @Override
    public Result getCaBaseInfos() {
        Map<String, Object> resultMap = new HashMap<>();
        CaBaseInfoVO caBaseInfoVO;
        try {
            // Only CAs of the user system are listed.
            List<CaDO> caDOList = caDao.queryBySystemTypes(SystemEnum.USER_SYSTEM);
            //封装查询结果
            for (CaDO caDO : caDOList) {
                caBaseInfoVO = new CaBaseInfoVO();
                caBaseInfoVO.setDn(caDO.getSubject());
                // The serial is rendered in hex without leading zeros, e.g. 255 gives "ff"; the
                // certificate is parsed from base64 again for the serial and for each validity
                // date.
                caBaseInfoVO.setSn(CertUtil.getCertFromBase64Str(caDO.getCert()).getSerialNumber().toString(16));
                caBaseInfoVO.setSignAlgName(dicDao.getNameByCodeAndParentCode(caDO.getSignAlg(), DicEnum.SIGN_ALG.value));
                caBaseInfoVO.setCaTypeStr(CaTypeEnum.getCaNameByType(caDO.getType()));
                caBaseInfoVO.setCaType(caDO.getType());
                // Status is set to NORMAL for every listed CA rather than read from the row.
                caBaseInfoVO.setCertStatus(String.valueOf(CertStatusEnum.NORMAL.value));
                caBaseInfoVO.setCertStatusStr(CertStatusEnum.NORMAL.dicName);
                caBaseInfoVO.setBeforeTime(DateTimeUtil.dateToStr(CertUtil.getCertFromBase64Str(caDO.getCert()).getNotBefore()));
                caBaseInfoVO.setAfterTime(DateTimeUtil.dateToStr(CertUtil.getCertFromBase64Str(caDO.getCert()).getNotAfter()));
                caBaseInfoVO.setCnValue(CertUtil.getCnFromSubject(caDO.getSubject()));
                // Entries are keyed by the lowercased public-key algorithm name, so two CAs with
                // the same algorithm name keep only the later one; a null name throws and, like
                // every exception here, is rethrown as a RuntimeException.
                resultMap.put(dicDao.getNameByCodeAndParentCode(caDO.getPublicKeyAlg(), DicEnum.ALG.value).toLowerCase(), caBaseInfoVO);
            }
            return Result.success(resultMap);
        } catch (Exception e) {
            throw new RuntimeException("获取CA基本信息异常", e);
        }
    }

    @Override
    @LogPersistence(logType = OperateLogTypeEnum.SYSTEM_CONFIG, desc = "更新CA名称")
    public Result updateCaName(String caName) {
        ConfigJson.writeCaName(caName);
        return new ResultWithLogContent(Result.success(),
                LogContentBuilder.updateCaNameLog(OperatorUtil.getOperator().getUserName(), caName));
    }

    @Override
    @LogPersistence(logType = OperateLogTypeEnum.ISSUE_CERT, desc = "添加新的CA算法证书")
    public Result addUserCa(RootCaIssueInfoVO rootCaIssueInfoVO, HttpServletResponse resp) {
        try {
            // alg is preferred and caAlg is the fallback; both fields are set to the chosen value
            // so later reads of either agree.
            Integer alg = (null == rootCaIssueInfoVO.getAlg()) ? rootCaIssueInfoVO.getCaAlg() : rootCaIssueInfoVO.getAlg();
            rootCaIssueInfoVO.setAlg(alg);
            rootCaIssueInfoVO.setCaAlg(alg);
            // Issues a root certificate for the user system from the request's DN, validity and
            // chosen algorithm.
            Result result = initService.issueRootCert(SystemEnum.USER_SYSTEM, rootCaIssueInfoVO.getDn(), rootCaIssueInfoVO.getValidity(),
                    rootCaIssueInfoVO.getAlg());
            // A failed issue result is passed back unchanged, without log content and without
            // restarting CRL threads.
            if (result.isNotSuccess()) {
                return result;
            }
            if (result.isSuccess()) {
                // The success result's info is taken as the new certificate's serial number and
                // used in the log text.
                String sn = result.getInfo().toString();
                //重启crl发布线程
                innerCaCrl.restartCrlThreads();
                return new ResultWithLogContent(result, LogContentBuilder.buildIssueCaCertLog(rootCaIssueInfoVO.getDn(), sn));
            }
        } catch (Exception e) {
            // Any exception, including one from the thread restart, is rethrown wrapped in a
            // RuntimeException.
            throw new RuntimeException("添加第二个内部CA异常", e);
        }
        // Reached only when the issue result counts as neither success nor failure.
        return Result.success();
    }

    @Override
    @LogPersistence(logType = OperateLogTypeEnum.SYSTEM_CONFIG, desc = "更新容器名称")
    public Result updateChipContainer(String chipContainer) {
        // Same store write as editContainerConf, here taking the container name directly as a
        // string.
        ConfigJson.writeContainerConf(chipContainer);
        return new ResultWithLogContent(Result.success(),
                LogContentBuilder.buildSignContainerConfigLog(chipContainer));
    }

    @Override
    public Result getBaseInfo() {
        try {
            Map<String, Object> resultMap = new HashMap<>();
            // Base info is built first; a failed license load returns that failure alone and the
            // base info is dropped.
            Map<String, String> baseInfo = this.buildBaseInfo();
            resultMap.put("caBaseInfo", baseInfo);
            Result licenseInfoResult = licenseService.loadLicenseInfo();
            if (licenseInfoResult.isNotSuccess()) {
                return licenseInfoResult;
            }
            // The response map holds two keys, caBaseInfo and licenseInfo.
            resultMap.put("licenseInfo", licenseInfoResult.getInfo());
            return Result.success(resultMap);
        } catch (Exception e) {
            throw new RuntimeException("获取基本信息异常", e);
        }
    }

    @Override
    public Result getConfigInfo() {
        // Uses ConfigJson's read methods directly, with no error mapping, so any exception they
        // throw reaches the caller.
        ConfigJson.CrlConf crlConf = ConfigJson.readCrlConf();
        String chipContainer = ConfigJson.readContainerConf();

        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("chipContainer", chipContainer);
        resultMap.put("crl", crlConf);
        return Result.success(resultMap);
    }

    /**
     * 封装页面所需基本信息
     */
    private Map<String, String> buildBaseInfo() {
        Map<String, String> baseInfo = new HashMap<>();
        String caName = ConfigJson.readCaName();
        // The stored crypto-module type code is turned into its display name through
        // CipherDeviceEnum.
        String cryptModuleName = CipherDeviceEnum.getNameByType(ConfigJson.readCryptModule());
        baseInfo.put("caName", caName);
        baseInfo.put("baseDn", baseDn);
        baseInfo.put("cryptModuleStr", cryptModuleName);
        return baseInfo;
    }

    /**
     * 解析tar命令执行结果
     */
    private String parseTarResult(String execResult) {
        // Null or blank output gives "-1", which never matches the "1" that downloadRunLog
        // expects.
        if (StringUtils.isBlank(execResult)) {
            return "-1";
        }
        // The last line is the status, e.g. "adding files\n1" gives "1"; String.split drops
        // trailing empty strings, so "adding files\n1\n" also gives "1".
        String[] split = execResult.split("\n");
        return split[split.length - 1];
    }

    /**
     * 将文件以二进制流写入响应
     */
    private void downloadFile(HttpServletResponse response, String path, String fileName) {
        FileInputStream fis = null;
        OutputStream os = null;
        try {
            // The file is opened before any response change, so a read failure is logged and the
            // copy loop never runs.
            fis = new FileInputStream(path);
            os = response.getOutputStream();
            // reset clears headers and buffered content set earlier, and then the binary content
            // type and attachment file name are set.
            response.reset();
            response.setContentType("APPLICATION/OCTET-STREAM");
            response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
            int count = 0;
            // Copies in 8 KB chunks, flushing after each chunk so data reaches the client as it is
            // read.
            byte[] buffer = new byte[1024 * 8];
            while ((count = fis.read(buffer)) != -1) {
                os.write(buffer, 0, count);
                os.flush();
            }
        } catch (Exception e) {
            // Errors are logged with their message only and are not rethrown to downConfigFile.
            logger.error("二进制根据[{}]读取文件异常,[{}]......", path, e.getMessage());
        } finally {
            try {
                path = null;
                // Input is closed before output, both inside one try whose IOException is only
                // logged.
                if (fis != null) {
                    fis.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                logger.error("二进制根据[{}]读取文件关闭文件流异常,[{}]......", path, e.getMessage());
            }
        }
    }
}
