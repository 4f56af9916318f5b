/*
 * Orders the CA system initialization steps, each holding its step number and the step that
 * follows it.
 */
package com.ralvalor.pki.common.enums;

public enum CamsInitStepEnum {

    /**
     * The constants are declared from the last step to the first because an enum constructor
     * argument cannot refer to a constant declared later. Steps 4 and 5 both lead to step 6.
     */
    SYSTEM_INIT_COMPLETE(8, null),
    SYSTEM_REBOOT(7, SYSTEM_INIT_COMPLETE),
    SYSTEM_ADMIN_CERT_ISSUE(6, SYSTEM_REBOOT),
    SUB_CA_CERT_ISSUE(5, SYSTEM_ADMIN_CERT_ISSUE),
    ROOT_CA_CERT_ISSUE(4, SYSTEM_ADMIN_CERT_ISSUE),
    BASE_CONFIG(3, ROOT_CA_CERT_ISSUE),
    DB_SETUP(2, BASE_CONFIG),
    LICENSE_SETUP(1, DB_SETUP);

    public int step;
    public CamsInitStepEnum camsInitStepEnum;


    CamsInitStepEnum(int step, CamsInitStepEnum camsInitStepEnum) {
        this.step = step;
        this.camsInitStepEnum = camsInitStepEnum;
    }

    /**
     * Returns true only when the two step numbers are equal.
     */
    public static boolean compareInitStep(int step, int realStep) {
        boolean flag = false;
        if (step == realStep) {
            flag = true;
        }
        return flag;
    }
}
