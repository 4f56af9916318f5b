/*
 * Stores certificate data rows, each keeping the id of its certificate, one insert at a time in
 * list order. It finds one row by certificate serial number by joining t_cert on that shared id.
 */
package com.ralvalor.pki.dao.cert;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.CertDataDO;

/**
 * 证书数据（t_cert_data，id 同证书 id）
 */
@Repository
public class CertDataDao extends BaseDao {

    public void batchSave(List<CertDataDO> certDataDOS) {
        for (CertDataDO certDataDO : certDataDOS) {
            insertBeanWithId("t_cert_data", certDataDO);
        }
    }

    public CertDataDO queryCertDataBySn(String sn) {
        return queryOne(CertDataDO.class, "SELECT d.* FROM t_cert_data d JOIN t_cert c ON c.id = d.id WHERE c.sn = ?", sn);
    }
}
