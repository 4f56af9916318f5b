/*
 * Serves CRL downloads at /crl/{crlName} by passing the name and servlet response to the CRL
 * service bean named innerCaCrl, returning its Result, and mapping any exception to an
 * internal-error Result.
 */
package com.ralvalor.pki.controller.openapi.crl;

import com.ralvalor.pki.api.crl.CrlService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.ErrorEnum;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class OpenApiCrlManagerController {

    /**
     * Injected by bean name, so the CrlService bean called innerCaCrl is the one used.
     */
    @Resource(name = "innerCaCrl")
    CrlService crlService;

    /**
     * 根据CRL名称下载CRL
     * @param crlName
     * @param resp
     */
    @GetMapping("/crl/{crlName}")
    public Object downloadCrlByCrlName(@PathVariable String crlName, HttpServletResponse resp) {
        try {
            // This method has no OpenApiAuthSign annotation, so no signature headers are checked
            // before the download.
            Result result = crlService.downloadCrlByCrlName(crlName, resp);
            return result;
        }catch (Exception e){
            e.printStackTrace();
            return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
        }
    }

}
