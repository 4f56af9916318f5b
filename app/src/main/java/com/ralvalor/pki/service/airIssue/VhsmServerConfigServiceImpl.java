/*
 * Reads and updates the vHSM connection settings kept by ConfigJson, falling back to an empty
 * VhsmConfig when none are stored. Each update loads the current settings, changes its own fields
 * and writes the whole object back, so the other stored fields are preserved.
 */
package com.ralvalor.pki.service.airIssue;

import com.ralvalor.pki.api.airissue.VhsmServerConfigService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.vo.airissue.VhsmConfigVO;

import org.springframework.stereotype.Service;

/***
 *@description: vhsm 配置信息 实现类
 */
@Service
public class VhsmServerConfigServiceImpl implements VhsmServerConfigService {

    @Override
    public Result switchConfig(Integer switchStatus) {
        ConfigJson.VhsmConfig vhsmConfig = ConfigJson.readVhsmConfig();
        if (null == vhsmConfig){
            vhsmConfig = new ConfigJson.VhsmConfig();
        }

        // Only the switch status changes; address and credentials stay as stored.
        vhsmConfig.setSwitchStatus(switchStatus);
        ConfigJson.writeVhsmConfig(vhsmConfig);

        return Result.success();
    }

    @Override
    public Result saveConfig(VhsmConfigVO vhsmConfigVO) {
        ConfigJson.VhsmConfig vhsmConfig = ConfigJson.readVhsmConfig();

        if (null == vhsmConfig){
            vhsmConfig = new ConfigJson.VhsmConfig();
        }
        // The switch status is left as stored while address, port, appId and appSecret are
        // replaced.
        vhsmConfig.setIp(vhsmConfigVO.getIp());
        vhsmConfig.setPort(vhsmConfigVO.getPort());
        vhsmConfig.setAppId(vhsmConfigVO.getAppId());
        vhsmConfig.setAppSecret(vhsmConfigVO.getAppSecret());

        ConfigJson.writeVhsmConfig(vhsmConfig);

        return Result.success();
    }

    @Override
    public Result getConfig() {
        ConfigJson.VhsmConfig vhsmConfig = ConfigJson.readVhsmConfig();
        if (null == vhsmConfig){
            // A missing configuration still returns success, with an empty object.
            vhsmConfig = new ConfigJson.VhsmConfig();
        }
        return Result.success(vhsmConfig);
    }
}
