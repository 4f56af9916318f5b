/*
 * Reads a license file, checks it, and turns it into a LicenseInfo holding a validity window, a
 * maximum count of normal certificates and a device serial number. Every entry point writes the
 * uploaded bytes to a temporary file and first tries the license library through
 * compatRevisionLicenseSystem. When that returns null, it runs the bundled licenseverify script,
 * which writes a formatted text file into the license config directory, and parseRealLicense reads
 * that file. The license that is kept is written to the same config directory, where
 * loadLicenseInfo reads it again. systemUpdateLicense also stores it in Cache.LICENSE_INFO, and
 * checkLicense reads that cache together with the live certificate count from CertDao.
 */
package com.ralvalor.pki.service.config;

import com.ralvalor.lic.verify.XLicPair;
import com.ralvalor.lic.verify.XLicVerify;
import com.ralvalor.lic.verify.XlicLoad;
import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.config.LicenseService;
import com.ralvalor.pki.common.bean.LicenseInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.CamsInitStepEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.IsOrNotEnum;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.common.util.FileUtil;
import com.ralvalor.pki.dao.cert.CertDao;
import com.ralvalor.pki.security.util.OperatorUtil;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.log.content.LogContentBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.operator.RuntimeOperatorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ResourceUtils;
import org.springframework.util.StringUtils;

@Service
public class LicenseServiceImpl implements LicenseService {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private CertDao certDao;

    @Value("${system.type}")
    private Integer systemType;
    @Value("${config.path}")
    private String configPath;

    /**
     * Used during initial setup. When the library parse succeeds, the bytes are also copied into
     * the config directory. When it falls back to the script, only the formatted output file is
     * produced there.
     */
    public Result initParseLicense(byte[] bytes) throws Exception {
        String tempLicenseFile = writeTempLicenseFile(bytes);
        LicenseInfo licenseInfo = compatRevisionLicenseSystem(tempLicenseFile);
        if(licenseInfo != null){
            writeConfigDir(bytes);
        } else {
            outputRealLicense(tempLicenseFile);
            licenseInfo = parseRealLicense();
        }

        return Result.success(licenseInfo);
    }

    private String writeConfigDir(byte[] licenseBytes) {
        String tempFile =  ConfigConstant.CONF_LICENSE_DIR + "xdja.lic";
        FileUtil.writeBytesToFile(tempFile,licenseBytes);
        return tempFile;
    }

    /**
     * Every call writes to the same fixed temporary path, so each upload replaces the one before
     * it.
     */
    private String  writeTempLicenseFile(byte[] licenseBytes) {
        String tempFile =  "/tmp/xdja.lic";
        FileUtil.writeBytesToFile(tempFile,licenseBytes);
        return tempFile;
    }


    /**
     * 生成实际用于计算的License文件
     */
    private void outputRealLicense(String path) throws Exception {
        // The path must name an existing file. The script writes its formatted result into the
        // license config directory, which is where parseRealLicense reads it.
        File file = new File(path);
        if(!file.exists()){
            throw new Exception("license文件不存在");
        }
        String absolutePath = file.getAbsolutePath();

        URL url = ResourceUtils.getURL("classpath:shell/licenseverify");

        Runtime.getRuntime().exec("chmod +x " + url.getPath());

        // The output directory is created first, because the script writes its result into it.
        file = new File(ConfigConstant.CONF_LICENSE_DIR);
        if (!file.exists()){
            file.mkdirs();
        }
        // 得到的格式化后明文文件的位置
        String command = url.getPath() + " -f " + absolutePath + " -t D -o " + ConfigConstant.CONF_LICENSE_DIR + "sqy42D";
        Runtime.getRuntime().exec(url.getPath() + "  " + command);
        //为了防止后续读取文件构建失败、或者文件找不到以外、设定休眠五秒
        Thread.sleep(5000);
    }

    public Result initSaveLicense(byte[] bytes) {
        // The step is only enforced while initialization is incomplete. Once setup is finished, a
        // license can be saved at any step.
        if(ConfigJson.readInitComplete() == IsOrNotEnum.NOT.value && !CamsInitStepEnum.compareInitStep(CamsInitStepEnum.LICENSE_SETUP.step, ConfigJson.readInitStep())){
            logger.error("初始化步骤错误,当前步骤为[{}]，实际系统初始化步骤为[{}]", CamsInitStepEnum.LICENSE_SETUP.step,ConfigJson.readInitStep());
            return Result.failure(ErrorEnum.INIT_STEP_IS_ERROR);
        }

        LicenseInfo licenseInfo;
        try {
            String tempFile = writeTempLicenseFile(bytes);
            licenseInfo = compatRevisionLicenseSystem(tempFile);
            if(licenseInfo == null){
                outputRealLicense(tempFile);
                licenseInfo = parseRealLicense();
            }
        } catch (Exception e) {
            throw new RuntimeOperatorException("saveAndGetLicenseInfo fail", e);
        }

        // Initialization moves on to database setup only when the parsed license carries a device
        // serial.
        if(StringUtils.hasText(licenseInfo.getDeviceSn()) && ConfigJson.readInitComplete() == IsOrNotEnum.NOT.value){
            ConfigJson.writeInitStep(CamsInitStepEnum.DB_SETUP.step);
        }
        // The bytes are kept only after a successful parse, because every parse failure has
        // already been rethrown above.
        writeConfigDir(bytes);
        return Result.success(licenseInfo);
    }

    @Override
    public Result loadLicenseInfo() {
        try {
            String xdjaLicense = ConfigConstant.CONF_LICENSE_DIR + "xdja.lic";
            logger.info("license路径：{}", xdjaLicense);
            LicenseInfo licenseInfo = compatRevisionLicenseSystem(xdjaLicense);
            if(licenseInfo == null){
                this.outputRealLicense(xdjaLicense);
                licenseInfo = this.parseRealLicense();
            }
            // The current number of normal certificates is added so the caller can compare it with
            // the licensed maximum.
            Long normalCertCounts = certDao.getNorMalCount();
            licenseInfo.setUsedCertCount(normalCertCounts);
            return Result.success(licenseInfo);
        } catch (Exception e) {
            // The original exception is dropped here, so only the message reaches the caller.
            throw new RuntimeException("获取License基本信息异常");
        }
    }

    /**
     * LICENSE校验：
     * 1.LICENSE有效期 [not before, not after]
     * 2.用户证书申请数量不能超过LICENSE额定数量
     */
    @Override
    public Result checkLicense(boolean isSingle) {
        // This cache is filled by systemUpdateLicense. Until it holds a license with a serial,
        // every check fails with a license-required error.
        LicenseInfo licenseInfo = Cache.LICENSE_INFO;

        if(null == licenseInfo || StringUtils.isEmpty(licenseInfo.getDeviceSn())){
            return Result.failure(ErrorEnum.IMPORT_LICENSE_IS_REQUIRED);
        }

        //校验LICENSE有效期
        if(System.currentTimeMillis() < licenseInfo.getNotBefore()){
            return Result.failure(ErrorEnum.LICENSE_IS_NOT_EFFECTIVE);
        } else if(System.currentTimeMillis() > licenseInfo.getNotAfter()){
            return Result.failure(ErrorEnum.LICENSE_IS_OUT_DATE);
        }

        //校验用户证书申请数量
        //为避免特殊场景下证书数量超标，尽量在FE判断
        long count = certDao.getNorMalCount();
        // A single issue is allowed while count is below the maximum. A batch (isSingle false)
        // also needs count + 2 to stay below it. With a maximum of 100, count 99 allows a single
        // issue but not a batch, and count 97 allows both.
        if(count >= licenseInfo.getMaxNormalCert()){
            return Result.failure(ErrorEnum.ISSUE_CERT_IS_EXCEED_LICENSE_LIMIT);
        } else if(!isSingle && (count + 2) >= licenseInfo.getMaxNormalCert()){
            return Result.failure(ErrorEnum.ISSUE_CERT_IS_EXCEED_LICENSE_LIMIT);
        }
        return Result.success();
    }

    @LogPersistence(logType = OperateLogTypeEnum.SYSTEM_CONFIG, desc="更新License")
    public Result systemUpdateLicense(byte[] bytes) {
        String tempFile = writeTempLicenseFile(bytes);
        LicenseInfo licenseInfo;
        try {
            licenseInfo = compatRevisionLicenseSystem(tempFile);
            if (licenseInfo == null) {
                this.outputRealLicense(tempFile);
                licenseInfo = this.parseRealLicense();
            }
        } catch (Exception e) {
            throw new RuntimeOperatorException("saveAndGetLicenseInfo fail", e);
        }
        writeConfigDir(bytes);
        // This replaces the license that checkLicense uses from now on.
        Cache.LICENSE_INFO = licenseInfo;
        // The extra log content, built from the operator's name and the certificate count, is what
        // @LogPersistence records for this update.
        return new ResultWithLogContent(Result.success(licenseInfo),
                LogContentBuilder.importLicenseLog(OperatorUtil.getOperator().getUserName(), licenseInfo.getCertCount()));
    }

    /**
     * Expects three lines in the formatted file, in this order: serial, validity and maximum
     * count. Each is written as "label: value", and only the part after the first colon is used.
     */
    public LicenseInfo parseRealLicense(){
        try {
        //根据格式化后的license文件获取相应的信息：
        File file = new File(ConfigConstant.CONF_LICENSE_DIR + "sqy42D");
        BufferedReader bf = new BufferedReader(new FileReader(file));
        // 设备序列号
        String deviceNo = bf.readLine();
        String[] deviceNos = deviceNo.split(":");
        String deviceSn = deviceNos[1].trim();
        // 有效期
        String time = bf.readLine();
        time = time.split(":")[1].trim();
        // The validity value must hold exactly the start and end separated by a hyphen. For "A-B",
        // A becomes notBefore and B becomes notAfter.
        String[] times = time.split("-");
        Date notBefore = DateTimeUtil.strToSimpleDate(times[0]);
        Date notAfter = DateTimeUtil.strToSimpleDate(times[1]);
        // 证书申请数量
        String maxNormalCert = bf.readLine();
        String[] maxNormalCerts = maxNormalCert.split(":");
        Long count = Long.valueOf(maxNormalCerts[1].trim());
        LicenseInfo licenseInfo = new LicenseInfo(notBefore.getTime(), notAfter.getTime(), count, deviceSn);
        // A serial or count line containing "error", or a window that does not cover the current
        // time, is rejected. Every failure in this method reaches the caller as a
        // RuntimeOperatorException.
        if(deviceSn.contains("error") || maxNormalCert.contains("error") || notBefore.getTime() > System.currentTimeMillis() || notAfter.getTime() < System.currentTimeMillis()) {
            logger.error("license文件有误:[{}]", licenseInfo);
            throw new RuntimeException("license文件解析失败");
        }
        return licenseInfo;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeOperatorException("license解析失败", e);
        }
    }

    /**
     * parse  license
     * @param path
     * @throws ParseException
     **/
    private LicenseInfo  compatRevisionLicenseSystem(String path) throws ParseException {
        // The loader reports success with key 0. Any other key returns null, which callers treat
        // as the signal to fall back to the script.
        int licenseSuccess = 0;
        XLicPair<Integer, XLicVerify> result = XlicLoad.loadLicFromFile(path);
        if(result.getKey() != licenseSuccess){
            return null;
        }
        XLicVerify licVerify = result.getValue();
        // 起始日期(获取的是秒单位的,所以需要乘以1000L)
        long startTime = licVerify.getValidStart() * 1000L;
        // 结束时间
        long endTime = licVerify.getValidEnd() * 1000L;
        // 设置中保存的是String类型,所以需要在这里统一格式的处理.皆处理为yyyy-MM-dd
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // 获取起始时间(yyyy-MM-dd)
        String formatStartDate = format.format(new Date(startTime));
        // 获取结束时间
        String formatEndDate = format.format(new Date(endTime));
        // 最后,使用SimpleDateFormat的格式化,最终返回的都是yyyy-MM-dd的日期
        Date startDate = format.parse(formatStartDate);
        Date endDate = format.parse(formatEndDate);

        XLicPair<Integer, byte[]> anchorResult = licVerify.getAnchorDevSn();
        // The anchor serial bytes are decoded with the platform default charset.
        String deviceSn = new String(anchorResult.getValue());

        String hardwareDeviceSn = null;
        try {
            // The hardware serial comes from the readsn script. Any failure here, including a
            // missing map, aborts the parse instead of returning null.
            Map<String,String> map = (Map<String,String>)readSn().getInfo();
            hardwareDeviceSn = map.get("SN");
        } catch (Exception e) {
            logger.error("执行获取设备标识接口失败", e);
            throw new RuntimeException("获取设备标识失败");
        }
        // A license issued for a different device is rejected outright. It does not fall back to
        // the script.
        if(!deviceSn.equals(hardwareDeviceSn)){
            logger.error("deviceSn:{}，hardwareDeviceSn：{}", deviceSn, hardwareDeviceSn);
            throw new RuntimeException("当前License文件不可用：设备序列号不匹配");
        }

        String license_key = "maxServiceNumber";
        // The licensed maximum is read from the maxServiceNumber entry and narrowed to int.
        XLicPair<Integer, Long> eluResult = licVerify.getElu32(license_key);
        int maxCertCount = eluResult.getValue().intValue();
        LicenseInfo licenseInfo = new LicenseInfo(startDate.getTime(), endDate.getTime(), (long)maxCertCount, deviceSn);
        // The library handle is freed only after every value has been read from it.
        licVerify.xlicFree();
        return licenseInfo;
    }

    public Result readSn() throws Exception {
        // The script is made executable and then run. Only its standard output is read.
        String shellPath = ResourceUtils.getURL("classpath:shell/readsn").getPath();
        Runtime.getRuntime().exec("chmod +x " + shellPath);
        Process process = Runtime.getRuntime().exec(shellPath);
        // 获取执行结果字符串
        BufferedReader reader = null;
        String result = null;
        try {
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first line of output is used. A read error leaves result null and gives a
            // READ_DISK_SN_FAIL failure.
            result = reader.readLine();
        } catch (IOException e) {
            logger.error("读取文件失败", e);
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    logger.error("关闭流异常", e);
                }
            }
        }
        // 处理结果
        if (null == result) {
            return Result.failure(ErrorEnum.READ_DISK_SN_FAIL);
        }
        Map<String, String> map = new HashMap<>();
        // The serial is the text after the first "="; for example, "SN=ABC123" gives "ABC123".
        map.put("SN", result.split("=")[1]);
        return Result.success(map);
    }
}
