/*
 * Adds no fields or behaviour to CertApplyAndDownResponse, so it carries exactly the parent's
 * state.
 */
package cn.com.talvevo.pki.ra.userself.response;

import cn.com.talvevo.pki.ra.cert.response.ums.CertApplyAndDownResponse;

/**
 * CertMakeByIdentifierResponse
 */
public class CertMakeByIdentifierResponse extends CertApplyAndDownResponse {

    public CertMakeByIdentifierResponse() {
        super();
    }

}
