/*
 * Its one step reuses the step code of CamsInitStepEnum.ROOT_CA_CERT_ISSUE, so the two always
 * match.
 */
package com.ralvalor.pki.common.enums;

/**
 * 非单机系统的初始化步骤
 */
public enum InitStepEnum {
    /** 根证书签发 **/
    ROOT_CERT_ISSUE_STEP(CamsInitStepEnum.ROOT_CA_CERT_ISSUE.step);

    public Integer type;

    InitStepEnum(Integer type) {
        this.type = type;
    }
}
