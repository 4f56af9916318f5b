/*
 * Declares third-party app records: insert and update from a VO, paged listing by name, and
 * reading one by id.
 */
package com.ralvalor.pki.api.thirdApp;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.thirdApp.ThirdAppInfoVO;

/**
 * @ClassName ThirdAppInfoService
 */
public interface ThirdAppInfoService {

    Result insertThirdAppInfo(ThirdAppInfoVO vo);

    Result udpateThirdAppInfo(ThirdAppInfoVO thirdAppInfoVO);

    Result pageList(String name,int pageNo, int pageSize);

    Result getThirdAppInfoById(Long id);
}
