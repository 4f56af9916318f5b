/*
 * User kinds, person (1) and device (2), each carrying a Chinese description.
 */
package com.ralvalor.pki.common.enums;

public enum  UserTypeEnum   {
    /**
     * 个人用户
     */
    PERSON_USER(1,"个人用户"),
    /**
     * 设备用户
     */
    DEVICE_USER(2,"设备用户"),
    ;

    public int type;

    /**
     * 描述
     */
    public String des;

    UserTypeEnum(int type, String des) {
        this.type = type;
        this.des = des;
    }

    /**
     * 根据type值获取用户类型描述
     * @param type
     * @return
     */
    public static String get(int type){
        for(UserTypeEnum userTypeEnum : UserTypeEnum.values()){
            if(userTypeEnum.type == type){
                return userTypeEnum.des;
            }
        }
        throw new RuntimeException("不存在的用户类型"+type);
    }

}
