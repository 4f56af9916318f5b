/*
 * Maps client card type codes to device type codes. Only client type 1 is known, and it maps to
 * CardTypeEnum.CELL_PHONE.type.
 */
package com.ralvalor.pki.common.enums;

/**
 * 客户端卡类型(chipInfo.cardType)与设备类型(CardTypeEnum)的对应
 */
public enum DeviceTypeEnum {
    /** 虚拟硬件安全模块(vhsm)，运行于手机 **/
    VIRTUAL_HARD_SECURITY_MODULE(1, CardTypeEnum.CELL_PHONE.type);

    public int clientType;
    public int type;

    DeviceTypeEnum(int clientType, int type) {
        this.clientType = clientType;
        this.type = type;
    }

    /**
     * 不支持的客户端卡类型返回-1
     */
    public static int getTypeFromClientType(int clientType) {
        // A linear scan: for example, 1 returns the cell-phone type, while 2 falls through to the
        // end.
        for (DeviceTypeEnum deviceTypeEnum : DeviceTypeEnum.values()) {
            if (deviceTypeEnum.clientType == clientType) {
                return deviceTypeEnum.type;
            }
        }
        return -1;
    }
}
