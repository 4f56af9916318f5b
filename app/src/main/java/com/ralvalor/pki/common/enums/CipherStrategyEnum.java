/*
 * Table of the six supported device and algorithm pairs, each holding one Cipher instance created
 * when the enum is first loaded. getCipherStrategy resolves a pair by an exact match on both
 * codes, and the SystemEnum overload first picks the device from configuration. Every caller that
 * asks for the same pair gets the same Cipher object.
 */
package com.ralvalor.pki.common.enums;

import com.ralvalor.pki.common.cipher.Cipher;
import com.ralvalor.pki.common.cipher.hard.k70.RsaK70Strategy;
import com.ralvalor.pki.common.cipher.hard.k70.Sm2K70Strategy;
import com.ralvalor.pki.common.cipher.hard.m21.RsaM21Strategy;
import com.ralvalor.pki.common.cipher.hard.m21.Sm2M21Strategy;
import com.ralvalor.pki.common.cipher.soft.vhsm.RsaSoftVhsmStrategy;
import com.ralvalor.pki.common.cipher.soft.vhsm.Sm2SoftVhsmStrategy;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;

/**
 * 密码策略枚举：按密码设备与算法选择密钥生成、证书/P10生成、签名与密钥存储的实现
 */
public enum CipherStrategyEnum {

    K70_RSA(CipherDeviceEnum.K70_PCI_E_DEVICE.type, AlgTypeEnum.RSA.alg, new RsaK70Strategy()),
    K70_SM2(CipherDeviceEnum.K70_PCI_E_DEVICE.type, AlgTypeEnum.SM2.alg, new Sm2K70Strategy()),
    M21_RSA(CipherDeviceEnum.M21_PCI_E_DEVICE.type, AlgTypeEnum.RSA.alg, new RsaM21Strategy()),
    M21_SM2(CipherDeviceEnum.M21_PCI_E_DEVICE.type, AlgTypeEnum.SM2.alg, new Sm2M21Strategy()),
    SOFT_VHSM_RSA(CipherDeviceEnum.SOFT_VHSM_DEVICE.type, AlgTypeEnum.RSA.alg, new RsaSoftVhsmStrategy()),
    SOFT_VHSM_SM2(CipherDeviceEnum.SOFT_VHSM_DEVICE.type, AlgTypeEnum.SM2.alg, new Sm2SoftVhsmStrategy());

    public Integer device;
    public Integer alg;
    public Cipher cipher;
    /**
     * 密码卡容器密码，取自pci.e.container.pwd
     */
    public char[] password;

    CipherStrategyEnum(Integer device, Integer alg, Cipher cipher) {
        this.device = device;
        this.alg = alg;
        this.cipher = cipher;
        // The password is read from ConfigConstant when this enum is initialised, so it must be
        // loaded before CipherStrategyEnum is first used, and a later change to pciEContainerPwd
        // is not seen. A null setting gives an empty array, and each constant gets its own copy.
        this.password = ConfigConstant.pciEContainerPwd == null ? new char[0]
                : ConfigConstant.pciEContainerPwd.toCharArray();
    }

    /**
     * 根据系统选择密码设备：用户系统取config.json的加密模块，管理员系统取admin.cipher.device
     */
    public static CipherStrategyEnum getCipherStrategy(SystemEnum systemEnum, Integer alg) {
        // ADMIN_SYSTEM reads the admin device setting. Any other SystemEnum, including null, reads
        // the crypt module from config.json on every call.
        Integer device = systemEnum == SystemEnum.ADMIN_SYSTEM ? ConfigConstant.adminCipherDevice
                : ConfigJson.readCryptModule();
        return getCipherStrategy(device, alg);
    }

    public static CipherStrategyEnum getCipherStrategy(Integer device, Integer alg) {
        // Both codes are compared with equals, so a null device or alg never matches. For example,
        // device 4 with alg 2 returns SOFT_VHSM_SM2, while device 3 throws.
        for (CipherStrategyEnum cipherStrategyEnum : CipherStrategyEnum.values()) {
            if (cipherStrategyEnum.device.equals(device) && cipherStrategyEnum.alg.equals(alg)) {
                return cipherStrategyEnum;
            }
        }
        throw new RuntimeException("不支持的密码设备：" + device + "和算法类型:" + alg);
    }
}
