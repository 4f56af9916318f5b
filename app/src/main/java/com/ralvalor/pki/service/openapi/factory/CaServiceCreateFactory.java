/*
 * Picks the CaService bean that handles a request from a CA manufacturer code: the code maps to
 * CaManufacturerEnum, and the enum maps to one of four optionally injected beans.
 */
package com.ralvalor.pki.service.openapi.factory;

import com.ralvalor.pki.api.ca.CaService;
import com.ralvalor.pki.common.enums.CaManufacturerEnum;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * @Description 获取CA服务的工厂类
 */
@Service
public class CaServiceCreateFactory {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Each bean is optional, so a field stays null when no bean with that qualifier exists, and
     * createCaService then returns null for that manufacturer.
     */
    @Qualifier("XdjaCa")
    @Autowired(required = false)
    private CaService xdjaCaService;

    @Qualifier("koalCa")
    @Autowired(required = false)
    private CaService koalCaService;

    @Qualifier("innerCa")
    @Autowired(required = false)
    private CaService innerCaService;

    @Qualifier("JitCa")
    @Autowired(required = false)
    private CaService jitCaService;


    public CaService createCaService(String caFlag) {
        CaManufacturerEnum caManufacturerEnum = CaManufacturerEnum.getCaManufacturerEnumByCode(caFlag);
        logger.debug("当前使用的CA厂商为：{},code码为：{}", caManufacturerEnum.getNotes(), caManufacturerEnum.getCode());
        switch (Objects.requireNonNull(caManufacturerEnum)) {
            case XDJA:
                return xdjaCaService;
            case KOAL:
                return koalCaService;
            case JIT:
                return jitCaService;
            // Any value other than XDJA, KOAL or JIT, including the inner CA, falls back to
            // innerCaService.
            default:
                return innerCaService;
        }
    }
}
