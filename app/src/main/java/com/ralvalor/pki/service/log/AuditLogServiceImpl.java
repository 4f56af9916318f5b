/*
 * Reads audit log records for paged display and deletes them by time. Each query method first
 * copies the type, card number, serial number and date range from the request VO into an
 * AuditLogQuery through transferQueryVoToDto. It then passes both the query and the VO to
 * AuditLogDao, which takes the paging settings from the VO. The two list methods turn each
 * AuditLogDO into a list item whose type text comes from AuditLogTypeEnum.map, while the
 * per-device method pages certificates and asks the DAO for one log count per card number and
 * serial number pair. Every result is wrapped in a PageDataResultBean inside Result.success.
 */
package com.ralvalor.pki.service.log;

import com.ralvalor.pki.api.log.AuditLogService;
import com.ralvalor.pki.bean.PageDataResultBean;
import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.AuditLogTypeEnum;
import com.ralvalor.pki.dao.cert.CertDao;
import com.ralvalor.pki.dao.log.AuditLogDao;
import com.ralvalor.pki.dto.log.AuditLogDTO;
import com.ralvalor.pki.dto.log.AuditLogQuery;
import com.ralvalor.pki.models.AuditLogDO;
import com.ralvalor.pki.models.CertDO;
import com.ralvalor.pki.vo.log.AuditLogListItemVO;
import com.ralvalor.pki.vo.log.AuditLogQueryVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 日志服务实现
 * </p>
 *
 */
@Service
public class AuditLogServiceImpl implements AuditLogService {

    @Autowired
    AuditLogDao auditLogDao;

    @Autowired
    CertDao certDao;

    /**
     * Pages audit logs with the DAO flag set to false; it differs from queryLogDetailListByDevice
     * only in that flag, so a change to the item mapping has to be made in both methods.
     */
    public Result queryLogListByPage(AuditLogQueryVO auditLogQueryVO) {
        AuditLogQuery auditLogQuery = transferQueryVoToDto(auditLogQueryVO);
        //根据类型分页查询日志对象集合
        PageInfo<AuditLogDO> pageInfo = auditLogDao.queryLogByPage(auditLogQuery, auditLogQueryVO,false);
        List<AuditLogDO> list = pageInfo.getList();
        List<AuditLogListItemVO> itemList = new ArrayList<>();
        AuditLogListItemVO itemVO = null;
        // 组装分页结果
        for (AuditLogDO auditLogDO : list) {
            itemVO = new AuditLogListItemVO();
            // A code that is missing from AuditLogTypeEnum.map, or that maps to blank text, gives
            // an empty type string rather than null.
            String codeDesc = (String) AuditLogTypeEnum.map.get(auditLogDO.getCode());
            itemVO.setType( StringUtils.isBlank(codeDesc)?"":codeDesc );
            // The log's user field is shown as the terminal id.
            itemVO.setTerminalId(auditLogDO.getUser() );
            itemVO.setDesc(auditLogDO.getDescription());
            itemVO.setTime(auditLogDO.getTimeStr());
            itemList.add( itemVO );
        }

        // The bean takes its paging figures from pageInfo, and its data list is then replaced with
        // the converted items.
        PageDataResultBean<AuditLogListItemVO> resultBean = new PageDataResultBean<>( pageInfo );
        resultBean.setDataList( itemList );
        return Result.success( resultBean );
    }

    /**
     * Pages certificates, not logs, and reports how many audit logs match the query for each
     * certificate's card number and serial number; the DAO runs one count query per certificate on
     * the page.
     */
    public Result queryLogNumByPageGroupByDevice(AuditLogQueryVO auditLogQueryVO) {
        AuditLogQuery auditLogQuery = transferQueryVoToDto(auditLogQueryVO);
        PageInfo<CertDO> pageInfo = auditLogDao.queryCertsByPage(auditLogQuery, auditLogQueryVO);
        List<AuditLogDTO> list = new ArrayList<>();
        AuditLogDTO auditLogDTO = null;
        // 如果第一页,第一条数据补充全量日志总数
        if(auditLogQueryVO.getPageNo() == 1 && StringUtils.isBlank(auditLogQuery.getCardNo())) {
            // Only on page 1, and only when no card number is given, a summary row with an empty
            // card number and serial number goes first; it counts the logs for the query with no
            // device filter.
            auditLogDTO = new AuditLogDTO();
            auditLogDTO.setCardNo("");
            auditLogDTO.setSn("");
            int count =  auditLogDao.queryCountByCondition(auditLogQuery, "","");
            auditLogDTO.setTotle(count);
            list.add(auditLogDTO);
        }

        List<CertDO> certDOS = pageInfo.getList();
        for (CertDO certDO : certDOS) {
            AuditLogDTO temp = new AuditLogDTO();
            temp.setCardNo(certDO.getCardNo());
            temp.setSn(certDO.getSn());
            // Each count narrows the query's other conditions further by this certificate's card
            // number and serial number.
            int count =  auditLogDao.queryCountByCondition(auditLogQuery, certDO.getCardNo(),certDO.getSn());
            temp.setTotle(count);
            list.add(temp);
        }

        // 未指定卡号时补充了全量日志总数一条,总计数加一
        int total = pageInfo.getRecordCount();
        // The summary row is added to the total on every page whenever the card number is blank,
        // so 25 certificates give a total of 26; because the row itself is added only on page 1,
        // that page can hold pageSize + 1 rows, for example 11 with a page size of 10.
        if (StringUtils.isBlank(auditLogQuery.getCardNo())) {
            total ++;
        }

        // Page number and size come from the VO and the total is the adjusted one rather than
        // pageInfo's, so the summary row is counted.
        PageDataResultBean<AuditLogDTO> resultBean = new PageDataResultBean<>(auditLogQueryVO.getPageNo(),
                auditLogQueryVO.getPageSize(), total, list);
        return Result.success( resultBean );
    }

    /**
     * Uses the same conversion as queryLogListByPage, but calls the DAO with the flag set to true.
     */
    public Result queryLogDetailListByDevice(AuditLogQueryVO auditLogQueryVO) {
        AuditLogQuery auditLogQuery = transferQueryVoToDto(auditLogQueryVO);
        //根据类型分页查询日志对象集合
        PageInfo<AuditLogDO> pageInfo = auditLogDao.queryLogByPage(auditLogQuery, auditLogQueryVO,true);
        List<AuditLogDO> list = pageInfo.getList();
        List<AuditLogListItemVO> itemList = new ArrayList<>();
        AuditLogListItemVO itemVO = null;
        // 组装分页结果
        for (AuditLogDO auditLogDO : list) {
            itemVO = new AuditLogListItemVO();
            String codeDesc = (String) AuditLogTypeEnum.map.get(auditLogDO.getCode());
            itemVO.setType( StringUtils.isBlank(codeDesc)?"":codeDesc );
            itemVO.setTerminalId(auditLogDO.getUser() );
            itemVO.setDesc(auditLogDO.getDescription());
            itemVO.setTime(auditLogDO.getTimeStr());
            itemList.add( itemVO );
        }

        PageDataResultBean<AuditLogListItemVO> resultBean = new PageDataResultBean<>( pageInfo );
        resultBean.setDataList( itemList );
        return Result.success( resultBean );
    }

    /**
     * 按时间清除审计日志
     *
     * @return 清除条数
     */
    @Override
    public int clearByTime(String time) {
        // Returns the DAO's count of removed rows unchanged.
        int count = auditLogDao.clearByTime(time);
        return count;
    }

    /**
     * 请求vo转dto
     *
     * @param queryVO vo入参
     * @return
     */
    private AuditLogQuery transferQueryVoToDto(AuditLogQueryVO queryVO) {
        // Copies only the type, card number, serial number and the two dates; the paging fields
        // stay on the VO, which is why the DAO calls take both objects.
        AuditLogQuery auditLogQuery = new AuditLogQuery();

        auditLogQuery.setType(queryVO.getType());
        auditLogQuery.setCardNo(queryVO.getCardNo());
        auditLogQuery.setSn(queryVO.getSn());
        auditLogQuery.setStartDate(queryVO.getStartDate());
        auditLogQuery.setEndDate(queryVO.getEndDate());
        return auditLogQuery;
    }
}
