/*
 * Maps internal ErrorEnum codes to the error descriptors returned to air-traffic-control callers
 * of certificate issuance: get scans the constants in declaration order and returns the first
 * whose localErrorCode equals the given ErrorEnum's errorCode, throwing a RuntimeException when
 * none matches.
 */
package com.ralvalor.pki.common.enums;

/**
 * 签发映射到给空管用户的异常
 */
public enum AirIssueErrEnum {
    MISSING_REQUIRED_PARAMETERS(10001, 4, 400, "missing_required_parameters"),
    ILLEGAL_REQUEST_PARAMETER(10002, 5, 400, "illegal_request_parameter"),
    SERVER_INTERNAL_EXCEPTION(10007, 9, 500, "server_internal_exception"),
    REQUEST_METHOD_NOT_SUPPORTED(10006, 16, 415, "request_method_not_supported"),
    P10_FORMAT_ERROR(1, 4194, 406, "P10_fromat_error"),
    NOT_EXIST_IDENTITY(1, 4195, 400, "identity_info_error"),

    CERT_HAS_EXIST(1, 4193, 400, "card_cert_exist"),
    CERT_ISSUE_FAIL(1, 4199, 400, "cert_issue_faile"),
    CERT_NOT_EXIST(1, 4257, 404, "cert_not_exist"),
    CERT_HAS_REVOKE(1, 4258, 404, "cert_is_revoke"),
    LICENSE__LIMIT(1, 4134, 400, "license_limit"),
    CARD_TYPE_ERROR(11712, 4133, 400, "card_type_error"),
    CAALG_TYPE_ERROR(1, 4135, 400, "caAlg_error"),

    VHSM_IMPORT_PERSON_DEVICE_ERROR(11710, 4150, 403, "vhsm_import_person_device_error"),
    VHSM_NOT_INIT_ERROR(11711, 4150, 403, "vhsm_import_person_device_error"),
    ONE_CARD_TYPE_ONE_CERT(11853, 4147, 400, "one_card_type_one_cert"),
    ;

    /**
     * Matched against ErrorEnum.errorCode by get; several constants share the value 1, so a lookup
     * with code 1 always resolves to P10_FORMAT_ERROR, the first declared.
     */
    public int localErrorCode;
    
    /**
     * Holds the second constructor argument, e.g. 4194 for P10_FORMAT_ERROR;
     * VHSM_IMPORT_PERSON_DEVICE_ERROR and VHSM_NOT_INIT_ERROR share 4150 and the same msg, so only
     * localErrorCode tells them apart.
     */
    public int status;
    
    /**
     * Holds the third constructor argument, e.g. 406 for P10_FORMAT_ERROR and 500 for
     * SERVER_INTERNAL_EXCEPTION.
     */
    public int errorCode;


    public String msg;

    AirIssueErrEnum(int localErrorCode, int status, int errorCode, String msg) {
        this.localErrorCode = localErrorCode;
        this.status = status;
        this.errorCode = errorCode;
        this.msg = msg;
    }
    

    /**
     * A null errorEnum throws NullPointerException on the first field read, before any match is
     * tried.
     */
    public static AirIssueErrEnum get(ErrorEnum errorEnum) {
        for (AirIssueErrEnum err : AirIssueErrEnum.values()) {
            if(err.localErrorCode == errorEnum.errorCode) {
                return err;
            }
        }
        throw new RuntimeException("不支持的异常类型");
    }
}
