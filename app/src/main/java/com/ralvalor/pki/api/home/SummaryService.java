/*
 * Declares one read of basic summary data, returned as a Result.
 */
package com.ralvalor.pki.api.home;

import com.ralvalor.pki.common.bean.Result;

/**
 * @ClassName SummaryService
 */
public interface SummaryService {

    Result getBasic();
}
