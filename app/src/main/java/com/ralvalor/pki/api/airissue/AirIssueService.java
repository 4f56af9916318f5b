/*
 * Declares the air-issue operations: authentication, certificate apply, revoke and search, each
 * taking a request VO and a card number, plus a phone-number check. Only certApply declares a
 * checked exception.
 */
package com.ralvalor.pki.api.airissue;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.airissue.AuthenticationByPhoneVO;
import com.ralvalor.pki.vo.airissue.CertApplyVO;
import com.ralvalor.pki.vo.airissue.CertRevokeVO;
import com.ralvalor.pki.vo.airissue.CertSearchVO;

/**
 * @ClassName AirIssueService
 */
public interface AirIssueService {

    Result authentication(AuthenticationByPhoneVO reqVO, String cardNo);

    Result certApply(CertApplyVO certApplyVO, String cardNO) throws Exception;

    Result certRevoke(CertRevokeVO certRevokeVO, String cardNo);

    Result certSearch(CertSearchVO certSearchVO, String cardNo);

    Result checkPhoneNo(String phone);
}
