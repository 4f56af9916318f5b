/*
 * Records, queries, shows and exports operation logs. recordLog picks a LogRecordProduct through
 * LogFactory using the configured persistence type, and reports failure when the factory returns
 * null or the writer returns false. The query methods turn an OperateLogQueryVO into a LogQuery,
 * read LogDO rows from LogDao and map each row into a list, export or detail VO. Along the way
 * they translate the type code through OperateLogTypeEnum and show result code 2 as success.
 * exportLog runs the gateway shell script to build a tar archive and then streams that file into
 * the HTTP response.
 */
package com.ralvalor.pki.service.log;

import com.ralvalor.pki.api.log.LogRecordProduct;
import com.ralvalor.pki.api.log.LogService;
import com.ralvalor.pki.bean.PageDataResultBean;
import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.util.DateTimeUtil;

import com.ralvalor.pki.dao.log.LogDao;
import com.ralvalor.pki.dto.log.LogQuery;
import com.ralvalor.pki.models.LogDO;
import com.ralvalor.pki.vo.log.OperateLog;
import com.ralvalor.pki.vo.log.OperateLogDetailVO;
import com.ralvalor.pki.vo.log.OperateLogExcelItemVo;
import com.ralvalor.pki.vo.log.OperateLogListItemVO;
import com.ralvalor.pki.vo.log.OperateLogQueryVO;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 日志服务实现
 * </p>
 *
 */
@Service
public class LogServiceImpl implements LogService {
    private final static Logger logger = LoggerFactory.getLogger(LogServiceImpl.class);

    @Autowired
    private LogDao logDao;

    /**
     * Defaults to 1, the database writer in LogFactory; 2 selects the bizLog writer, and any other
     * value makes recordLog return LOG_FACTORY_CONFIG_ERROR.
     */
    @Value("${operate.log.persistence.method:1}")
    private int persistenceFactoryType;


    /**
     * Looks up a writer on every call; with the database writer, any exception while saving
     * reaches this method only as a false return, which becomes SAVE_LOG_ERROR.
     */
    public Result recordLog(OperateLog operateLog) {
        LogRecordProduct logRecordProduct = LogFactory.create(persistenceFactoryType);
        if(logRecordProduct == null){
            return  Result.failure(ErrorEnum.LOG_FACTORY_CONFIG_ERROR);
        }
        boolean isSave = logRecordProduct.saveOperateLog(operateLog);
        if(isSave){
            return Result.success(null);
        }
        return  Result.failure(ErrorEnum.SAVE_LOG_ERROR);
    }

    public Result queryLogListByPage(OperateLogQueryVO logQueryVO) {
        LogQuery logQueryBean = transferQueryVoToDto(logQueryVO);
        //根据类型分页查询日志对象集合
        PageInfo<LogDO> logDOPageInfo = logDao.queryLogByPage(logQueryBean, logQueryVO);

        // Created before the loop so its paging figures come from the DAO result; the data list is
        // filled in after mapping.
        PageDataResultBean<OperateLogListItemVO> resultBean = new PageDataResultBean<>(logDOPageInfo);

        List<LogDO> list = logDOPageInfo.getList();

        List<OperateLogListItemVO> operateLogListItemVOList = new ArrayList<>();

        OperateLogListItemVO operateLogListItemVO = null;
        // 组装分页结果
        for (LogDO logDO : list) {
            operateLogListItemVO = new OperateLogListItemVO();
            operateLogListItemVO.setId(String.valueOf(logDO.getId()));
            operateLogListItemVO.setOperateName(logDO.getOperatorName());
            operateLogListItemVO.setOperateIp(logDO.getClientIp());
            operateLogListItemVO.setOperateTypeName(getOperateTypeNameByCode(logDO.getOperatorType()));
            operateLogListItemVO.setOperateTypeCode(String.valueOf(logDO.getOperatorType()));
            operateLogListItemVO.setOperateTime(DateTimeUtil.dateToStr(logDO.getOperatorTime()));
            operateLogListItemVO.setResult(logDO.getOperatorResult());
            // 2 is the stored form of a successful operation, so any other value, including 1, is
            // shown as failure.
            operateLogListItemVO.setResultName((2 == logDO.getOperatorResult())?"成功":"失败");
            operateLogListItemVOList.add(operateLogListItemVO);
        }
        resultBean.setDataList(operateLogListItemVOList);
        return Result.success(resultBean);
    }

    /**
     * Returns every matching row without paging for spreadsheet export; unlike the paged list,
     * each item includes the content and leaves out the id and type code.
     */
    public Result queryLogWithOutPage(OperateLogQueryVO logQueryVO) {
        LogQuery logQueryBean = transferQueryVoToDto(logQueryVO);
        //根据条件查询全部日志对象集合
        List<LogDO> logDOS = logDao.queryLog(logQueryBean);

        List<OperateLogExcelItemVo> excelItemVoList = new ArrayList<>();

        OperateLogExcelItemVo excelItemVo = null;
        // 组装导出结果
        for (LogDO logDO : logDOS) {
            excelItemVo = new OperateLogExcelItemVo();
            excelItemVo.setOperateName(logDO.getOperatorName());
            excelItemVo.setOperateIp(logDO.getClientIp());
            excelItemVo.setOperateTypeName(getOperateTypeNameByCode(logDO.getOperatorType()));
            excelItemVo.setOperateTime(DateTimeUtil.dateToStr(logDO.getOperatorTime()));
            excelItemVo.setOperateContent(logDO.getOperatorContent());
            excelItemVo.setResult(logDO.getOperatorResult().equals(2)?"成功":"失败");
            excelItemVoList.add(excelItemVo);
        }
        return Result.success(excelItemVoList);
    }

    public Result getLogDetailById(String logId) {
        // logId must be numeric text, since Long.valueOf throws NumberFormatException otherwise;
        // an unknown id gives LOG_IS_NOT_EXIST.
        LogDO logDetail = logDao.getLogDetailById(Long.valueOf(logId));
        if(null == logDetail){
            return Result.failure(ErrorEnum.LOG_IS_NOT_EXIST);
        }
        OperateLogDetailVO operateLogDetailVO = new OperateLogDetailVO();
        operateLogDetailVO.setId(String.valueOf(logDetail.getId()));
        operateLogDetailVO.setOperateName(logDetail.getOperatorName());
        operateLogDetailVO.setOperateIp(logDetail.getClientIp());
        operateLogDetailVO.setOperateTypeName(getOperateTypeNameByCode(logDetail.getOperatorType()));
        operateLogDetailVO.setOperateTypeCode(String.valueOf(logDetail.getOperatorType()));
        operateLogDetailVO.setOperateTime(DateTimeUtil.dateToStr(logDetail.getOperatorTime()));
        operateLogDetailVO.setOperateContent(logDetail.getOperatorContent());
        operateLogDetailVO.setResult(logDetail.getOperatorResult());
        operateLogDetailVO.setResultName((2 == logDetail.getOperatorResult())?"成功":"失败");
        return  Result.success(operateLogDetailVO);
    }

    public Result exportLog(String pwd,HttpServletResponse response) {
        // The name is "log", a 14-digit timestamp to the second, then ".tar"; the script writes
        // the archive under exportLogPath with pwd as an argument.
        String fileName = "log"+ DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now())+".tar";
        String filePath = ConfigConstant.exportLogPath + fileName;
        executeScript("sh", ConfigConstant.gateWayShellPath, "logstore", "to", filePath, pwd, "1");
        File file = new File(filePath);
        // executeScript reports no result, so a missing archive is the only sign that the script
        // failed.
        if(!file.exists()){
            return Result.failure(ErrorEnum.FILE_IS_NOT_EXIST);
        }
        // 日志中不输出密码
        logger.info("sh "+ConfigConstant.gateWayShellPath+" logstore to "+filePath+" ****** 1");
        downloadFile(response, filePath,fileName);
        // Success is returned even if streaming failed, because downloadFile only logs its errors.
        return Result.success();
    }

    /**
     * 请求vo转dto
     * @param operateLogQueryVO vo入参
     * @return
     */
    private LogQuery transferQueryVoToDto(OperateLogQueryVO operateLogQueryVO) {
        LogQuery logQuery = new LogQuery();
        logQuery.setOperateName(operateLogQueryVO.getOperateName());
        logQuery.setOperateDn(operateLogQueryVO.getOperateDn());
        logQuery.setOperateIp(operateLogQueryVO.getOperateIp());
        logQuery.setOperateTypeCode(operateLogQueryVO.getOperateType());
        // Date bounds are converted only when present, so a missing bound leaves the query open on
        // that side.
        if(operateLogQueryVO.getStartDate() != null){
            logQuery.setStartDate(new Date(operateLogQueryVO.getStartDate()));
        }
        if(operateLogQueryVO.getEndDate() != null){
            logQuery.setEndDate(new Date(operateLogQueryVO.getEndDate()));
        }
        return logQuery;
    }

    /**
     * 根据操作类型编码获取操作类型名称
     * @param code 操作类型编码
     * @return
     */
    private String getOperateTypeNameByCode(Integer code){
        // Both null and codes absent from OperateLogTypeEnum give an empty name.
        if(code == null){
            return "";
        }
        // Enum codes are strings, so the integer is compared as text; for example, 3 matches the
        // constant whose code is "3".
        String codeStr = String.valueOf(code);
        for(OperateLogTypeEnum operateLogTypeEnum : OperateLogTypeEnum.values()){
            if(operateLogTypeEnum.getCode().equals(codeStr)){
                return operateLogTypeEnum.getName();
            }
        }
        return "";
    }

    private void executeScript(String... command) {
        try {
            // Error output is merged into standard output, so one stream carries all of it.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (InputStream is = process.getInputStream()) {
                byte[] buffer = new byte[1024];
                // Output is drained before waitFor so the script cannot stall on a full pipe; the
                // content is discarded.
                while (is.read(buffer) != -1) {
                    // 读取脚本输出
                }
            }
            process.waitFor();
        } catch (IOException e) {
            // Failures are only logged, so the caller has to check the script's effects itself.
            logger.error("执行脚本异常,[{}]......", e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code higher up can still see the interruption.
            Thread.currentThread().interrupt();
            logger.error("执行脚本被中断,[{}]......", e.getMessage());
        }
    }

    private void downloadFile(HttpServletResponse response, String path,String fileName) {
        FileInputStream fis = null;
        OutputStream os = null;

        try {
            fis = new FileInputStream(path);
            os = response.getOutputStream();
            response.reset();
            // These headers mark the body as a binary attachment named fileName, so clients save
            // it as a file.
            response.setContentType("APPLICATION/OCTET-STREAM");
            response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
            int count = 0;
            //作为缓冲区
            byte[] buffer = new byte[1024 * 8];
            //读取文件流
            while ((count = fis.read(buffer)) != -1) {
                // Copies in 8192-byte chunks and flushes after each one, so data reaches the
                // client as it is read.
                os.write(buffer, 0, count);
                os.flush();
            }
        } catch (Exception e) {
            // Any failure, including a missing file, is logged and swallowed, and nothing is
            // reported to the caller.
            logger.error("二进制根据[{}]读取文件异常,[{}]......", path, e.getMessage());
        }finally {
            try {
                path = null;
                // Both streams are closed here however the copy ended; each one is null if the
                // step that opens it never ran.
                if (fis != null) {
                    //关闭输入流
                    fis.close();
                }
                if (os != null) {
                    //关闭输出流
                    os.close();
                }
            } catch (IOException e) {
                logger.error("二进制根据[{}]读取文件关闭文件流异常,[{}]......", path, e.getMessage());
            }
        }
    }
}
