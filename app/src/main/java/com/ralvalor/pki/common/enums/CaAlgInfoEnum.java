/*
 * Pairs a system type (user or administrator) with an algorithm id (RSA or SM2) and resolves the
 * pair back to its constant. getCaAlgInfoEnum compares the SystemEnum's type field rather than the
 * constant itself, and throws a RuntimeException that names both inputs when no pair matches.
 */
package com.ralvalor.pki.common.enums;

/**
 * 证书模板算法信息枚举
 *
 */
public enum CaAlgInfoEnum {

    USER_SYSTEM_RSA(SystemEnum.USER_SYSTEM,AlgTypeEnum.RSA.alg),
    USER_SYSTEM_SM2(SystemEnum.USER_SYSTEM,AlgTypeEnum.SM2.alg),
    ADMIN_SYSTEM_RSA(SystemEnum.ADMIN_SYSTEM,AlgTypeEnum.RSA.alg),
    ADMIN_SYSTEM_SM2(SystemEnum.ADMIN_SYSTEM,AlgTypeEnum.SM2.alg);


    public SystemEnum systemType;
    public int alg;

    CaAlgInfoEnum(SystemEnum systemType, int alg) {
        this.alg = alg;
        this.systemType = systemType;

    }


    /**
     * A null systemType throws NullPointerException while its type field is read; an alg other
     * than the RSA or SM2 ids falls through to the RuntimeException.
     */
    public static CaAlgInfoEnum getCaAlgInfoEnum(SystemEnum systemType,int alg){
        for(CaAlgInfoEnum caAlgInfoEnum:CaAlgInfoEnum.values()){
            if(caAlgInfoEnum.systemType.type == systemType.type &&
                    caAlgInfoEnum.alg==alg){
                return caAlgInfoEnum;
            }
        }
        throw new RuntimeException("不支持的系统类型："+systemType+"和算法类型:"+alg);
    }

}
