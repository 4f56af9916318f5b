/*
 * Declares adding and deleting a device user from a request VO, reading one by device number, and
 * issuing a certificate; only issueCert declares a checked exception.
 */
package com.ralvalor.pki.api.deviceusercertmanager;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.deviceusercertmanager.IssueCertReqVo;
import com.ralvalor.pki.vo.deviceusercertmanager.UserReqVO;

/**
 * @ClassName DeviceUserCertManagerService
 */
public interface DeviceUserCertManagerService {

    Result addUser(UserReqVO userReqVO);

    Result deleteUser(UserReqVO userReqVO);

    Result getUserDetail(String deviceNo);

    Result issueCert(IssueCertReqVo issueCertReqVo) throws Exception;
}
