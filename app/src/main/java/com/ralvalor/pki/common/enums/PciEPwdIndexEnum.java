/*
 * Maps a system (user or admin) and a key algorithm (RSA or SM2) to a key-password index read from
 * ConfigConstant, with separate entries for the server certificate keys. getIndexByUserTypeAndAlg
 * finds the index by scanning the constants in declaration order.
 */
package com.ralvalor.pki.common.enums;

import com.ralvalor.pki.common.config.ConfigConstant;

public enum  PciEPwdIndexEnum {

    /**
     * 用户系统密钥密码索引
     */
    USER_RSA_ROOT_PRIVATE_CONTAINER(SystemEnum.USER_SYSTEM, AlgTypeEnum.RSA.alg, ConfigConstant.userRsaRootPrivateContainer),
    USER_SM2_ROOT_PRIVATE_CONTAINER(SystemEnum.USER_SYSTEM, AlgTypeEnum.SM2.alg, ConfigConstant.userSm2RootPrivateContainer),

    /**
     * 管理员系统密钥密码索引
     */
    ADMIN_RSA_ROOT_PRIVATE_CONTAINER(SystemEnum.ADMIN_SYSTEM, AlgTypeEnum.RSA.alg, ConfigConstant.adminRsaRootPrivateContainer),
    ADMIN_SM2_ROOT_PRIVATE_CONTAINER(SystemEnum.ADMIN_SYSTEM, AlgTypeEnum.SM2.alg, ConfigConstant.adminSm2RootPrivateContainer),

    /**
     * 服务器证书密钥密码索引
     */
    SERVER_RSA_ROOT_PRIVATE_CONTAINER(SystemEnum.ADMIN_SYSTEM, AlgTypeEnum.RSA.alg, ConfigConstant.serverRsaRootPrivateContainer),
    SERVER_SM2_ROOT_PRIVATE_CONTAINER(SystemEnum.ADMIN_SYSTEM, AlgTypeEnum.SM2.alg, ConfigConstant.serverSm2RootPrivateContainer),
    ;

    /**
     * The index is copied from ConfigConstant when this enum initializes, so later changes to
     * those fields are not seen here.
     */
    PciEPwdIndexEnum(SystemEnum systemEnum, int alg, int index) {
        this.systemEnum = systemEnum;
        this.alg = alg;
        this.index = index;
    }

    public SystemEnum systemEnum;

    public int alg;

    public int index;

    /**
     * The first match wins, so ADMIN_SYSTEM with RSA yields the ADMIN entry's index, because it is
     * declared before the SERVER entry with the same pair; a pair that matches no constant throws
     * RuntimeException.
     */
    public static int getIndexByUserTypeAndAlg(SystemEnum systemEnum, int alg) {
        for (PciEPwdIndexEnum pciEPwdIndexEnum : PciEPwdIndexEnum.values()) {
            if (systemEnum == pciEPwdIndexEnum.systemEnum && alg == pciEPwdIndexEnum.alg) {
                return pciEPwdIndexEnum.index;
            }
        }
        throw new RuntimeException("不支持的密钥索引");
    }
}
