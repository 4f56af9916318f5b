/*
 * Declares safe-IP management: saving a switch status, saving an IP, deleting by id and IP, paged
 * listing, an existence check by IP, and a count.
 */
package com.ralvalor.pki.api.system;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.common.PageVO;
import com.ralvalor.pki.vo.system.SafeIpVO;

/**
 * @ClassName SafeIpService
 */
public interface SafeIpService {

    Result saveSwitch(String status);

    Result saveIp(SafeIpVO vo);

    Result deleteById(Long id, String ip);

    Result getListByPage(PageVO pageVO);

    boolean existByIp(String ip);

    Integer count();
}
