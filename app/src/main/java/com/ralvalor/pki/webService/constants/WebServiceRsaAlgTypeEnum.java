/*
 * Maps the algorithm strings of the web-service interface ("1.0" for RSA, "2.0" for SM2) to the
 * int algorithm ids of AlgTypeEnum.
 */
package com.ralvalor.pki.webService.constants;

import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.webService.Exception.WebServiceException;

public enum WebServiceRsaAlgTypeEnum {

    RSA("1.0", AlgTypeEnum.RSA.alg, "RSA"),


    SM2("2.0", AlgTypeEnum.SM2.alg, "SM2");

    public String webServiceAlg;

    public int alg;

    public String name;

    WebServiceRsaAlgTypeEnum(String webServiceAlg, int alg, String name) {
        this.webServiceAlg = webServiceAlg;
        this.alg = alg;
        this.name = name;
    }

    public static int getAlgByWebServiceAlg(String webServiceAlg) throws WebServiceException{
        for (WebServiceRsaAlgTypeEnum alg : WebServiceRsaAlgTypeEnum.values()) {
            // The match ignores case. An unmatched value, including null, falls through and raises
            // WebServiceException with OTHER_UNKNOWN_ERROR.
            if (alg.webServiceAlg.equalsIgnoreCase(webServiceAlg)) {
                return alg.alg;
            }
        }

        throw new WebServiceException (RespCodeContant.OTHER_UNKNOWN_ERROR ,  "不支持的算法"+webServiceAlg);
    }
}
