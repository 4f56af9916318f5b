/*
 * Stores CA certificate rows and finds them by system type, optionally with a serial.
 */
package com.ralvalor.pki.dao.ca;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.CaDO;

/**
 * CA 证书（t_ca）
 */
@Repository
public class CaDao extends BaseDao {

    public CaDO insert(CaDO caDO) {
        caDO.setId(insertBean("t_ca", caDO));
        return caDO;
    }

    public List<CaDO> queryBySystemTypes(SystemEnum systemEnum) {
        // Every CA of the system type, by id.
        return queryList(CaDO.class, "SELECT * FROM t_ca WHERE system_type = ? ORDER BY id", systemEnum.type);
    }

    public CaDO queryBySystemType(SystemEnum systemEnum, String sn) {
        // First CA with that system type and serial, or null.
        return queryOne(CaDO.class, "SELECT * FROM t_ca WHERE system_type = ? AND sn = ?", systemEnum.type, sn);
    }
}
