/*
 * Phone-number identity authentication request, with chip details and optional ID-card details
 * held in two nested classes. Because of @Valid, Bean Validation cascades into chipInfo. A
 * validated request therefore fails when chipInfo is null or when its phone or cardType is blank.
 * idCardInfo has no constraints and is not cascaded.
 */
package com.ralvalor.pki.vo.airissue;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 手机号身份认证请求
 */
public class AuthenticationByPhoneVO {

    /**
     * 芯片信息
     */
    @NotNull(message = "芯片信息不能为空")
    @Valid
    private ChipInfo chipInfo;

    /**
     * 身份证信息
     */
    private IdCardInfo idCardInfo;

    public ChipInfo getChipInfo() {
        return chipInfo;
    }

    public void setChipInfo(ChipInfo chipInfo) {
        this.chipInfo = chipInfo;
    }

    /**
     * idCardInfo may be null, and its fields are not validated even when it is present.
     */
    public IdCardInfo getIdCardInfo() {
        return idCardInfo;
    }

    public void setIdCardInfo(IdCardInfo idCardInfo) {
        this.idCardInfo = idCardInfo;
    }

    /**
     * 芯片信息
     */
    public static class ChipInfo {

        /**
         * 设备imei
         */
        private String imei;

        /**
         * 手机号
         */
        @NotBlank(message = "手机号不能为空")
        private String phone;

        /**
         * 卡类型
         */
        @NotBlank(message = "卡类型不能为空")
        private String cardType;

        /**
         * imei carries no constraint, so it may still be null or blank after validation passes.
         */
        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }
    }

    /**
     * 身份证信息
     */
    public static class IdCardInfo {

        /**
         * 姓名
         */
        private String name;

        /**
         * 性别
         */
        private String sex;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
