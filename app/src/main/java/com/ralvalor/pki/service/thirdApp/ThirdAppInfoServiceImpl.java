/*
 * Keeps records of registered third-party applications. It creates and edits them through
 * ThirdAppDao, lists them page by page and fetches one by id. Writes copy view fields into a new
 * ThirdAppInfoDO with VO_TO_DO. Page reads map rows back with DO_TO_VO. Create and edit wrap
 * success in ResultWithLogContent, which carries an action label and the app name.
 */
package com.ralvalor.pki.service.thirdApp;

import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.thirdApp.ThirdAppInfoService;
import com.ralvalor.pki.bean.BeanTrans;
import com.ralvalor.pki.bean.PageDataResultBean;
import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.dao.thirdApp.ThirdAppDao;
import com.ralvalor.pki.models.ThirdAppInfoDO;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.log.content.LogContentBuilder;
import com.ralvalor.pki.vo.thirdApp.ThirdAppInfoVO;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ThirdAppInfoServiceImpl implements ThirdAppInfoService {
    @Autowired
    private ThirdAppDao thirdAppDao;

    @LogPersistence(logType = OperateLogTypeEnum.THIRD_APP)
    @Override
    public Result insertThirdAppInfo(ThirdAppInfoVO vo) {
        // App names must be unique. When the DAO reports the name as taken, nothing is written and
        // a failure is returned.
        boolean flag = thirdAppDao.appExits(vo.getName());
        if(flag){
            return Result.failure(ErrorEnum.THIRD_APP_NAME_EXITS);
        }
        ThirdAppInfoDO thirdAppInfoDO = new ThirdAppInfoDO();
        // One Date is shared, so the creation and modification times start out equal. VO_TO_DO
        // sets no timestamps, so running it afterwards leaves both intact.
        Date now = new Date();
        thirdAppInfoDO.setGmtCreate(now);
        thirdAppInfoDO.setGmtModified(now);
        VO_TO_DO.doTrans(vo,thirdAppInfoDO);
        thirdAppDao.insertThirdApp(thirdAppInfoDO);
        return new ResultWithLogContent(Result.success(), LogContentBuilder.buildThirdAppLog("创建",vo.getName()));
    }
    @LogPersistence(logType = OperateLogTypeEnum.THIRD_APP)
    @Override
    public Result udpateThirdAppInfo(ThirdAppInfoVO thirdAppInfoVO) {
        // The new DO holds only the modification time and the fields VO_TO_DO copies, including
        // the id. Its creation time stays null.
        ThirdAppInfoDO thirdAppInfoDO = new ThirdAppInfoDO();
        thirdAppInfoDO.setGmtModified(new Date());
        VO_TO_DO.doTrans(thirdAppInfoVO,thirdAppInfoDO);
        thirdAppDao.updateThirdApp(thirdAppInfoDO);
        return new ResultWithLogContent(Result.success(),LogContentBuilder.buildThirdAppLog("编辑",thirdAppInfoVO.getName()));
    }

    @Override
    public Result pageList(String name,int pageNo, int pageSize) {
        PageInfo<ThirdAppInfoDO> pageInfo = thirdAppDao.pageInfo(name,pageNo, pageSize);
        // Each row is converted by DO_TO_VO. The converted list then becomes the data list of a
        // bean built from the same page info.
        PageInfo<ThirdAppInfoVO> voPageInfo = pageInfo.trans(ThirdAppInfoVO.class, DO_TO_VO);
        PageDataResultBean<ThirdAppInfoVO> pageDataResultBean = new PageDataResultBean<>(voPageInfo);
        pageDataResultBean.setDataList(voPageInfo.getList());
        return Result.success(pageDataResultBean);
    }
    @Override
    public Result getThirdAppInfoById(Long id) {
        // The DO is returned as the DAO gives it, without DO_TO_VO, so its fields keep the DO
        // names such as appName and contactEmail.
        return Result.success(thirdAppDao.getThirdAppInfoById(id));
    }


    /**
     * Copies the id and renames fields: name becomes appName, and each contactPerson field becomes
     * its contact counterpart.
     */
    private static final BeanTrans<ThirdAppInfoVO, ThirdAppInfoDO> VO_TO_DO =  (vo, thirdAppInfoDO) -> {
        thirdAppInfoDO.setId(vo.getId());
        thirdAppInfoDO.setAppName(vo.getName());
        thirdAppInfoDO.setIp(vo.getIp());
        thirdAppInfoDO.setContactEmail(vo.getContactPersonEmail());
        thirdAppInfoDO.setContactName(vo.getContactPersonName());
        thirdAppInfoDO.setContactPhone(vo.getContactPersonPhone());
    };
    private static final BeanTrans<ThirdAppInfoDO,ThirdAppInfoVO> DO_TO_VO = (thirdAppInfoDO,vo) ->{
        vo.setId(thirdAppInfoDO.getId());
        vo.setContactPersonEmail(thirdAppInfoDO.getContactEmail());
        vo.setContactPersonName(thirdAppInfoDO.getContactName());
        vo.setContactPersonPhone(thirdAppInfoDO.getContactPhone());
        vo.setIp(thirdAppInfoDO.getIp());
        vo.setName(thirdAppInfoDO.getAppName());
        // The registration time is the creation timestamp, formatted by DateTimeUtil.
        vo.setRegisterTime(DateTimeUtil.dateToStr(thirdAppInfoDO.getGmtCreate()));
    };

}
