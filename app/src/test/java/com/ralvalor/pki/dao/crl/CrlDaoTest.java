/*
 * Checks that publishing a CRL under a name already stored reuses that record. The second publish
 * must return the first record's id, store the new serial, and make the new data the current data
 * for the name.
 */
package com.ralvalor.pki.dao.crl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.ralvalor.pki.dao.DaoTestBase;
import com.ralvalor.pki.models.CrlDO;
import com.ralvalor.pki.models.CrlDataDO;

public class CrlDaoTest extends DaoTestBase {

    @Autowired
    private CrlDao crlDao;
    @Autowired
    private CrlDataDao crlDataDao;

    @Test
    public void publishingAgainUpdatesTheCrlOfTheSameName() {
        // nanoTime makes the name unique per run, so the first publish always creates a new
        // record.
        String name = "SM2crl" + System.nanoTime() + ".crl";
        Long firstId = publish(name, "1", "first").get(0).getId();

        List<CrlDO> again = publish(name, "2", "second");

        // The same id back from insert shows an existing name updates its record instead of adding
        // one.
        assertEquals(firstId, again.get(0).getId());
        assertEquals("2", crlDao.getCrlDos(name).getSn());
        assertEquals("second", crlDao.getUpdateCrlByCrlName(name));
    }

    /**
     * The data row needs the id insert returns, so the CRL record must be written before its data.
     */
    private List<CrlDO> publish(String name, String sn, String data) {
        Date now = new Date();
        List<CrlDO> crls = crlDao.insert(Arrays.asList(new CrlDO(1L, name, sn, now, now, now)));
        crlDataDao.insert(Arrays.asList(new CrlDataDO(crls.get(0).getId(), data, now)));
        return crls;
    }
}
