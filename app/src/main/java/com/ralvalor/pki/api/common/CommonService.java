/*
 * Declares shared helpers: a map of dictionary entries for a parent code, certificate revocation,
 * password checking, and a generic lock taken for a time span, with a matching unlock.
 */
package com.ralvalor.pki.api.common;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.common.DictVO;
import com.ralvalor.pki.vo.common.RevokeCertParam;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName CommonService
 */
public interface CommonService {

    Map<String, DictVO> getDictGroupByParentCode(String parentCode);

    Result revokeCert(RevokeCertParam param);

    boolean checkPassword(String userName, String inputPwd, String password);

    <T> boolean lock(T key, Integer time, TimeUnit timeUnit);

    <T> void unlock(T key);
}
