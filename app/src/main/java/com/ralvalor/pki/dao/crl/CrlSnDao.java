/*
 * Hands out a new CRL serial number on each call, taken by nextSn from the t_crl_sn table.
 */
package com.ralvalor.pki.dao.crl;

import java.math.BigInteger;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;

/**
 * CRL 序列号：每次调用取一个新的序列号（t_crl_sn）
 */
@Repository
public class CrlSnDao extends BaseDao {

    public BigInteger getSn() {
        return nextSn("t_crl_sn");
    }
}
