/*
 * Declares CRL publishing with or without an alg code, restarting CRL threads, fetching one CRL as
 * a string by index and alg, counting fragments per CA alg, and downloading a CRL by name into the
 * response.
 */
package com.ralvalor.pki.api.crl;

import com.ralvalor.pki.common.bean.Result;
import java.util.Date;
import java.util.Map;
import javax.servlet.http.HttpServletResponse;

/**
 * @ClassName CrlService
 */
public interface CrlService {

    Result publishCrl(Date thisUpdate, Map<String, Object> params, int alg) throws Exception;

    void restartCrlThreads();

    String getUpdateCrl(int crlIndex, int alg);

    int computeFragmentationCountByAlg(int caAlg);

    Result publishCrl(Date thisUpdate, Map<String, Object> params) throws Exception;

    Result downloadCrlByCrlName(String crlName, HttpServletResponse resp);
}
