/*
 * Stores administrator certificate rows and finds them by device number or serial, or checks
 * whether a card already holds a normal one.
 */
package com.ralvalor.pki.dao.admin;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.ManagerCertDO;

/**
 * 管理员证书（t_manager_cert）
 */
@Repository
public class ManagerCertDao extends BaseDao {

    public ManagerCertDO insert(ManagerCertDO managerCertDO) {
        // The generated id is set on the bean, which is returned itself.
        managerCertDO.setId(insertBean("t_manager_cert", managerCertDO));
        return managerCertDO;
    }

    public void delete(Long id) {
        jdbcTemplate.update("DELETE FROM t_manager_cert WHERE id = ?", id);
    }

    public ManagerCertDO getByDeviceNo(String deviceNo) {
        // The newest row by id wins when a device has several.
        return queryOne(ManagerCertDO.class, "SELECT * FROM t_manager_cert WHERE device_no = ? ORDER BY id DESC LIMIT 1",
                deviceNo);
    }

    public ManagerCertDO queryManagerCertBySn(String sn) {
        // First row of the serial, or null.
        return queryOne(ManagerCertDO.class, "SELECT * FROM t_manager_cert WHERE sn = ?", sn);
    }

    public boolean cardNoIsHasNormalCert(String cardNo) {
        // The card number is matched against device_no; true when at least one row there has the
        // NORMAL status.
        return count("SELECT COUNT(*) FROM t_manager_cert WHERE device_no = ? AND status = ?", cardNo,
                CertStatusEnum.NORMAL.value) > 0;
    }
}
