/*
 * Hands out a new certificate serial number on each call, taken by nextSn from the t_cert_sn
 * table.
 */
package com.ralvalor.pki.dao.common;

import java.math.BigInteger;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;

/**
 * 证书序列号：每次调用取一个新的序列号（t_cert_sn）
 */
@Repository
public class CertSnDao extends BaseDao {

    public BigInteger getSn() {
        return nextSn("t_cert_sn");
    }
}
