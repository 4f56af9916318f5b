/*
 * Declares certificate query and verify by request type and content, fetching a CRL by index with
 * or without an alg, and a fragment count per CA alg.
 */
package com.ralvalor.pki.api.socket;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.CertReqTypeEnum;

/**
 * @ClassName SocketService
 */
public interface SocketService {

    Result certQuery(CertReqTypeEnum reqType, String reqContent);

    Result certVerify(CertReqTypeEnum reqType, String reqContent);

    Result getCrl(int crlIndex);

    Result getCrl(int crlIndex, int alg);

    int computeFragmentationCountByAlg(int caAlg);
}
