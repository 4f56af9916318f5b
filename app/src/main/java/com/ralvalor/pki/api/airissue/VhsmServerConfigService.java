/*
 * Declares switching a server configuration on or off by a status code, saving it from a VO, and
 * reading it back.
 */
package com.ralvalor.pki.api.airissue;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.airissue.VhsmConfigVO;

/**
 * @ClassName VhsmServerConfigService
 */
public interface VhsmServerConfigService {

    Result switchConfig(Integer switchStatus);

    Result saveConfig(VhsmConfigVO vhsmConfigVO);

    Result getConfig();
}
