/*
 * Lists card and device types by int code, with the dictionary code "cardType".
 */
package com.ralvalor.pki.common.enums;

/**
 * 卡类型枚举
 *
 */
public enum CardTypeEnum {

    /** 手机 **/
    CELL_PHONE(2),
    /** TF **/
    TF(3),
    /** USB key **/
    USB_KEY(4),
    /** SIM **/
    SIM(5),
    /** PCI **/
    PCI(6),
    DEFAULT(1);

    public static final String DIC_CODE = "cardType";

    public int type;

    CardTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 判断类型是否存在
     */
    public static boolean illegalType(int type) {
        boolean flag = false;
        for(CardTypeEnum e : CardTypeEnum.values()) {
            if(e.getType() == type) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
