/*
 * Registers, reads, lists and edits subordinate CA records. Two field mappers, DO_TO_VO and
 * VO_TO_DO, translate between the stored SubCaDO and the view SubCaVO and rename the contact and
 * note fields on the way. Create and modify reject a null VO or an empty name and enforce unique
 * names before writing. Both return ResultWithLogContent, so the result carries a log message.
 */
package com.ralvalor.pki.service.subca;

import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.subca.SubCaService;
import com.ralvalor.pki.bean.BeanTrans;
import com.ralvalor.pki.bean.PageDataResultBean;
import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.dao.subca.SubCaDao;
import com.ralvalor.pki.models.SubCaDO;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.log.content.LogContentBuilder;
import com.ralvalor.pki.vo.subca.SubCaVO;

import java.util.Date;

import org.nutz.lang.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SubCaServiceImpl implements SubCaService {

    @Autowired
    private SubCaDao subCaDao;

    /**
     * Also formats gmtCreate as the registration time string; the modification time is not copied
     * to the view.
     */
    private final static BeanTrans<SubCaDO, SubCaVO> DO_TO_VO = (source, target) -> {
        SubCaDO doo = source;
        SubCaVO vo = target;
        vo.setId(doo.getId());
        vo.setName(doo.getName());
        vo.setContactPersonName(doo.getContactName());
        vo.setContactPersonPhone(doo.getContactPhone());
        vo.setContactPersonEmail(doo.getEmail());
        vo.setRemark(doo.getNote());
        vo.setRegisterTime(DateTimeUtil.dateToStr(doo.getGmtCreate()));
    };
    /**
     * Copies no timestamps, so callers must set gmtCreate and gmtModified themselves; the order
     * does not matter because this mapper never touches those fields.
     */
    private final static BeanTrans<SubCaVO, SubCaDO> VO_TO_DO = (source, target) -> {
        SubCaVO vo = source;
        SubCaDO doo = target;
        doo.setId(vo.getId());
        doo.setName(vo.getName());
        doo.setContactName(vo.getContactPersonName());
        doo.setContactPhone(vo.getContactPersonPhone());
        doo.setEmail(vo.getContactPersonEmail());
        doo.setNote(vo.getRemark());
    };


    @Override
    @LogPersistence(logType = OperateLogTypeEnum.SUB_CA_MANAGER, desc = "创建下级ca")
    public Result createSubCa(SubCaVO subCaVO) {
        if(subCaVO == null || Strings.isEmpty(subCaVO.getName())){
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }
        // Duplicate names are refused before any record is built.
        boolean b = subCaDao.subCaNameExits(subCaVO.getName());
        if(b){
            return Result.failure(ErrorEnum.SUB_CA_NAME_EXITS);
        }
        SubCaDO subCaDO = new SubCaDO();
        // One timestamp serves as both creation and modification time of a new record.
        Date now = new Date();
        subCaDO.setGmtCreate(now);
        subCaDO.setGmtModified(now);
        VO_TO_DO.doTrans(subCaVO, subCaDO);
        subCaDao.createSubCa(subCaDO);
        return new ResultWithLogContent(Result.success(null), LogContentBuilder.buildSubCaLog("新建", subCaVO.getName()));
    }

    @Override
    public Result getSubVO(Long id) {
        if(id == null){
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }
        SubCaDO subCaDO = subCaDao.getSubCaDO(id);
        // A missing record is a success with null info, not a failure; only a null id is rejected.
        if(subCaDO == null){
            return Result.success(null);
        }
        SubCaVO vo = new SubCaVO();
        DO_TO_VO.doTrans(subCaDO, vo);
        return Result.success(vo);
    }

    @Override
    public Result querySubCa(String name, int pageNo, int pageSize) {
        PageInfo<SubCaDO> pageInfo = subCaDao.querySubCaDO(name, pageNo, pageSize);
        // 进行pojo替换
        PageInfo<SubCaVO> trans = pageInfo.trans(SubCaVO.class, DO_TO_VO);
        // 包装成result
        PageDataResultBean<SubCaVO> bean = new PageDataResultBean<>(trans);
        bean.setDataList(trans.getList());
        return Result.success(bean);
    }

    @Override
    @LogPersistence(logType = OperateLogTypeEnum.SUB_CA_MANAGER,desc = "修改下级ca")
    public Result modifySubCa(SubCaVO subCaVO) {
        if(subCaVO == null || Strings.isEmpty(subCaVO.getName())){
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }
        // The name check leaves out the record's own id, so saving a record under its current name
        // is allowed.
        boolean b = subCaDao.subCaNameExitsNotSelf(subCaVO.getName(), subCaVO.getId());
        if(b){
            return Result.failure(ErrorEnum.SUB_CA_NAME_EXITS);
        }
        // Only gmtModified is set; gmtCreate stays unset on this new object.
        SubCaDO subCaDO = new SubCaDO();
        subCaDO.setGmtModified(new Date());
        VO_TO_DO.doTrans(subCaVO, subCaDO);
        int update = subCaDao.update(subCaDO);
        // A result below 1, meaning no row was reported as updated, e.g. for an unknown id, gives
        // EDIT_SUB_CA_ERROR.
        if(update < 1){
            return Result.failure(ErrorEnum.EDIT_SUB_CA_ERROR);
        }
        return new ResultWithLogContent(Result.success(null),LogContentBuilder.buildSubCaLog("修改",subCaVO.getName()));

    }
}
