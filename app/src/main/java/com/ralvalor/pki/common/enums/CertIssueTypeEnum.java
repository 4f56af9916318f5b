/*
 * Numbers the three ways of issuing a certificate: from an uploaded P10, with a generated key, or
 * onto a card.
 */
package com.ralvalor.pki.common.enums;

public enum CertIssueTypeEnum {

    /** 1. 上传P10文件签发 **/
    ISSUE_WITH_P10(1),
    /** 2.创建密钥，使用内部公钥签发 **/
    ISSUE_WITH_NO_KEY(2),
    /** 3.创建密钥，写入/认证 TF 卡 **/
    ISSUE_WITH_CARD(3);

    public int type;

    CertIssueTypeEnum(int type) {
        this.type = type;
    }

}
