/*
 * Tests a system-type string against the standalone type; a null string counts as not standalone.
 */
package com.ralvalor.pki.common.util;

import com.ralvalor.pki.common.enums.SystemTypeEnum;

/**
 * 系统部署类型判断
 */
public class SystemTypeUtil {

    public static boolean isStandaloneSystem(String systemType) {
        return SystemTypeEnum.STANDALONE.type.equals(systemType);
    }

    public static boolean isNotStandaloneSystem(String systemType) {
        return !isStandaloneSystem(systemType);
    }
}
