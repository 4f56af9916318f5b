/*
 * Walks a batch of asymmetric keys through their use states. It saves five unused keys, takes
 * three and marks them used, then binds a certificate serial to one taken key. The unbound used
 * keys then return to the unused pool, and the test checks the free count at each step.
 */
package com.ralvalor.pki.dao.km;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.ralvalor.pki.common.enums.UseStatusEnum;
import com.ralvalor.pki.dao.DaoTestBase;
import com.ralvalor.pki.dao.km.models.AsyCipherDO;

public class AsyCipherDaoTest extends DaoTestBase {

    @Autowired
    private AsyCipherDao asyCipherDao;

    @Test
    public void takenKeysAreMarkedUsedAndUnboundOnesFreedAgain() {
        // A random key length gives this run its own pool, since counts and queries filter by
        // algorithm and length.
        int keyLen = 100000 + new Random().nextInt(1000000);
        List<AsyCipherDO> keys = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            AsyCipherDO key = new AsyCipherDO();
            key.setPublicKeyAlg(2);
            key.setPrivateKeySize(keyLen);
            key.setPublicKeyData("pub" + i);
            key.setUseStatus(UseStatusEnum.IS_NOT_USED.value);
            key.setGmtCreate(new Date());
            keys.add(key);
        }
        asyCipherDao.save(keys);
        assertEquals(5, asyCipherDao.notUseCounts(2, keyLen));

        List<AsyCipherDO> taken = asyCipherDao.queryNotUsedAsyCiphers(2, keyLen, 3);
        assertEquals(3, taken.size());
        asyCipherDao.updateUseStatus(taken, UseStatusEnum.IS_USED.value);
        assertEquals(2, asyCipherDao.notUseCounts(2, keyLen));
        // Asking for three again yields only the two left, so the query returns no more than the
        // unused rows.
        assertEquals(2, asyCipherDao.queryNotUsedAsyCiphers(2, keyLen, 3).size());

        asyCipherDao.updateCertSnById(taken.get(0).getId(), "a1b2", new Date(), new Date());
        // Of the three used keys only the one bound to a certificate serial stays used; the other
        // two are freed, giving 2 + 2 = 4 unused.
        asyCipherDao.updateUsedStatusWithNoUser();
        assertEquals(4, asyCipherDao.notUseCounts(2, keyLen));
    }
}
