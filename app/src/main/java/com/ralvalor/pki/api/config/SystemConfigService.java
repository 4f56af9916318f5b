/*
 * Declares system configuration operations: reading basic, container, server-certificate and
 * config info, and editing CRL, reported-CRL, container and run-log settings. It also covers
 * uploading and downloading config files and run logs, renaming the CA, adding a user CA and
 * changing the chip container. Each method returns a Result; downConfigFile and addUserCa also
 * take the servlet response.
 */
package com.ralvalor.pki.api.config;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.config.CrlConfVO;
import com.ralvalor.pki.vo.config.DownloadRunLogReqVO;
import com.ralvalor.pki.vo.config.EditContainerConfVO;
import com.ralvalor.pki.vo.config.EditLogLevelConf;
import com.ralvalor.pki.vo.config.ReportCrlItemVo;
import com.ralvalor.pki.vo.init.RootCaIssueInfoVO;
import java.util.List;
import javax.servlet.http.HttpServletResponse;
import org.springframework.web.multipart.MultipartFile;

/**
 * @ClassName SystemConfigService
 */
public interface SystemConfigService {

    Result getBasicConf();

    Result editCrlConf(CrlConfVO crlConfVO);

    Result editReportCrlConf(List<ReportCrlItemVo> reportCrlItemVoList);

    Result editContainerConf(EditContainerConfVO containerConf);

    Result getContainerConf();

    Result editRunLogConf(EditLogLevelConf logLevelConf);

    Result downloadRunLog(DownloadRunLogReqVO downloadRunLogReqVO);

    Result getServerCertInfo();

    Result uploadConfigFile(MultipartFile file);

    Result downConfigFile(String path, HttpServletResponse response);

    Result getCaBaseInfos();

    Result updateCaName(String caName);

    Result addUserCa(RootCaIssueInfoVO rootCaIssueInfoVO, HttpServletResponse resp);

    Result updateChipContainer(String chipContainer);

    Result getBaseInfo();

    Result getConfigInfo();
}
