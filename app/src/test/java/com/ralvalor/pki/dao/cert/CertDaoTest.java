/*
 * Exercises the certificate DAO and the two serial-number DAOs against the shared database. One
 * test checks that each serial generator gives distinct values under concurrent calls, one checks
 * the paged query for revoked, unexpired certificates, and one checks the status counts. Nothing
 * rolls the inserted rows back, so each test isolates its own rows by a random CRL number or a
 * unique card number, or compares counts against a baseline read first.
 */
package com.ralvalor.pki.dao.cert;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.dao.DaoTestBase;
import com.ralvalor.pki.dao.common.CertSnDao;
import com.ralvalor.pki.dao.crl.CrlSnDao;
import com.ralvalor.pki.models.CertDO;

public class CertDaoTest extends DaoTestBase {

    /**
     * One day in milliseconds, 86,400,000; the long literal keeps the product from overflowing
     * int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Autowired
    private CertDao certDao;
    @Autowired
    private CertSnDao certSnDao;
    @Autowired
    private CrlSnDao crlSnDao;

    @Test
    public void serialsNeverRepeat() throws Exception {
        // Eight threads call the generators concurrently, so any race in handing out serials shows
        // up as a duplicate.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<BigInteger>> futures = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            // Even indexes draw certificate serials and odd ones CRL serials, 100 of each.
            futures.add(pool.submit(i % 2 == 0 ? certSnDao::getSn : crlSnDao::getSn));
        }
        Set<BigInteger> certSns = new HashSet<>();
        Set<BigInteger> crlSns = new HashSet<>();
        // The index parity matches the submission parity, so each result lands in the set of the
        // generator that produced it.
        for (int i = 0; i < futures.size(); i++) {
            (i % 2 == 0 ? certSns : crlSns).add(futures.get(i).get());
        }
        pool.shutdown();
        // A set of 100 from 100 calls proves no serial repeated within a generator; the two
        // sequences are not compared with each other.
        assertEquals(100, certSns.size());
        assertEquals(100, crlSns.size());
    }

    @Test
    public void revokedNotExpiredCertsArePagedByCrlNumberAndAlg() {
        // A random CRL number keeps this run's rows apart from rows left by earlier runs.
        int crlNum = 100000 + new Random().nextInt(1000000);
        for (int i = 0; i < 25; i++) {
            // Twenty-five rows meet every condition: this CRL number, algorithm 2, revoked, and
            // expiring a day from now.
            save(crlNum, 2, CertStatusEnum.REVOKE.value, DAY);
        }
        // Each of these four rows misses exactly one condition (expired, not revoked, other
        // algorithm, other CRL number), so none may be returned.
        save(crlNum, 2, CertStatusEnum.REVOKE.value, -DAY);
        save(crlNum, 2, CertStatusEnum.NORMAL.value, DAY);
        save(crlNum, 1, CertStatusEnum.REVOKE.value, DAY);
        save(crlNum + 1, 2, CertStatusEnum.REVOKE.value, DAY);

        List<Integer> pages = new ArrayList<>();
        Set<Long> ids = new HashSet<>();
        // Pages are 1-based with size 10: 25 matches give 10, 10, 5 and then an empty fourth page.
        for (int page = 1; page <= 4; page++) {
            List<CertDO> certs = certDao.getRevokeNotExpireCertByCrlNum(crlNum, 2, page, 10);
            pages.add(certs.size());
            certs.forEach(c -> ids.add(c.getId()));
        }
        assertEquals(Arrays.asList(10, 10, 5, 0), pages);
        // Twenty-five distinct ids across the pages show the pages neither overlap nor skip rows.
        assertEquals(25, ids.size());
    }

    @Test
    public void normalCountsOnlyNormalCerts() {
        // Baselines are read first because the shared table already holds rows from other tests.
        long normal = certDao.getNorMalCount();
        long all = certDao.getCount();
        String cardNo = "card-" + System.nanoTime();
        save(cardNo, CertStatusEnum.NORMAL.value);
        save(cardNo, CertStatusEnum.REVOKE.value);
        save(cardNo, CertStatusEnum.FROZEN.value);

        assertEquals(normal + 1, certDao.getNorMalCount().longValue());
        assertEquals(all + 3, certDao.getCount().longValue());
        // Only two of the three rows for this card are counted, so the count leaves out one of the
        // statuses.
        assertEquals(2, certDao.getCountByCardNo(cardNo));
        assertEquals(cardNo, certDao.queryNormalCertByCardNo(cardNo).getCardNo());
    }

    /**
     * validFromNow is an offset in milliseconds from now; a negative value gives a certificate
     * that has already expired.
     */
    private void save(int crlNum, int alg, int status, long validFromNow) {
        CertDO certDO = cert(status);
        certDO.setCrlNum(crlNum);
        certDO.setPublicKeyAlg(alg);
        certDO.setNotAfterTime(new Date(System.currentTimeMillis() + validFromNow));
        certDao.saveCert(certDO);
    }

    private void save(String cardNo, int status) {
        CertDO certDO = cert(status);
        certDO.setCardNo(cardNo);
        certDao.saveCert(certDO);
    }

    private CertDO cert(int status) {
        CertDO certDO = new CertDO();
        // The suffix keeps test serials apart from the plain hex serials the generator yields;
        // each call still draws a fresh serial.
        certDO.setSn(certSnDao.getSn().toString(16) + "t");
        certDO.setStatus(status);
        certDO.setPublicKeyAlg(2);
        certDO.setNotBeforeTime(new Date());
        certDO.setNotAfterTime(new Date(System.currentTimeMillis() + DAY));
        certDO.setGmtCreate(new Date());
        return certDO;
    }
}
