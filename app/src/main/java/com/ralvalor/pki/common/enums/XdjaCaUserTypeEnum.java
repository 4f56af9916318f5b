/*
 * Translates this system's user type codes into the issuing CA's codes, and resolves a local code
 * to its constant. Person keeps code 1, but device and organisation swap: local 2 becomes CA 3 and
 * local 3 becomes CA 2. Codes must therefore pass through get rather than be sent as they are.
 * Both lookups scan values() and throw RuntimeException when nothing matches.
 */
package com.ralvalor.pki.common.enums;

/**
 * 与 签发ca 用户类型的转换
 */
public enum  XdjaCaUserTypeEnum {


    PERSON_USER(1, 1,"个人用户"),
    DEVICE_USER(2, 3,"设备用户"),
    ORG_USER(3,2, "机构用户")
    ;


    private String comm;

    XdjaCaUserTypeEnum(Integer currentUserTypeCode, Integer caUserTypeCode, String comm) {
        this.currentUserTypeCode = currentUserTypeCode;
        this.caUserTypeCode = caUserTypeCode;
        this.comm = comm;
    }

    public Integer getCurrentUserTypeCode() {
        return currentUserTypeCode;
    }

    public void setCurrentUserTypeCode(Integer currentUserTypeCode) {
        this.currentUserTypeCode = currentUserTypeCode;
    }

    public Integer getCaUserTypeCode() {
        return caUserTypeCode;
    }

    public void setCaUserTypeCode(Integer caUserTypeCode) {
        this.caUserTypeCode = caUserTypeCode;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    /**
     * 本系统 用户 类型
     */
    public Integer currentUserTypeCode;

    /**
     * ca 用户 类型 1:个人用户 2:机构用户 3:设备用户
     */
    public Integer caUserTypeCode;



    /**
     * currentUserTypeCode is unboxed to int before the == test; for example, get(3) returns 2.
     */
    public static Integer get(int typeCode){
        for(XdjaCaUserTypeEnum userTypeEnum : XdjaCaUserTypeEnum.values()){
            if(userTypeEnum.currentUserTypeCode == typeCode){
                return userTypeEnum.caUserTypeCode;
            }
        }
        throw new RuntimeException("不存在的用户类型"+typeCode);
    }

    /**
     * Matches with equals on the boxed code, so a null argument matches no constant and ends in
     * the exception.
     */
    public static XdjaCaUserTypeEnum getCurrentUserTypeEnumByTypeCode(Integer typeCode){
        for(XdjaCaUserTypeEnum xdjaCaUserTypeEnum : XdjaCaUserTypeEnum.values()){
            if(xdjaCaUserTypeEnum.currentUserTypeCode.equals(typeCode)){
                return xdjaCaUserTypeEnum;
            }
        }
        throw new RuntimeException("不存在的用户类型"+typeCode);
    }
}
