/*
 * Exercises the key pool's create and cache runners on the DAO test database, with the thresholds
 * and batch sizes fixed by TestPropertySource. POOLS names the three algorithm/length pools, and
 * unused() reads each pool's unused-key count in that order through AsyCipherService. The create
 * test changes the runner's threshold by reflection and compares the counts before and after
 * execute. The cache test fills the static queues of KmAsyCipherCache, so it clears them first. It
 * then checks the database status of the queued keys and the order in which they are handed out.
 */
package com.ralvalor.pki.service.km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.util.ReflectionTestUtils;

import com.ralvalor.pki.api.km.AsyCipherService;
import com.ralvalor.pki.api.km.vo.AsyCipherVO;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.UseStatusEnum;
import com.ralvalor.pki.dao.DaoTestBase;
import com.ralvalor.pki.service.cache.KmAsyCipherCache;

/**
 * The key pool's scheduled jobs (013) on the scms database: the create runner's top-up and the
 * cache runner's queue filling, as the schedulers call them.
 */
@ContextConfiguration(classes = AsyCipherRunnersTest.Context.class)
@TestPropertySource(properties = {"asy.create.cron=0 0/10 * * * ?", "asy.db.not.use.counts=100",
        "asy.db.create.counts=2", "asy.add.queue.cron=0 0/5 * * * ?", "asy.queue.max.counts=20", "asy.queue.add.counts=3"})
public class AsyCipherRunnersTest extends DaoTestBase {

    /** Added to the DAO context: the key pool's service, cache and runners. */
    @Configuration
    @ComponentScan({"com.ralvalor.pki.service.km", "com.ralvalor.pki.service.cache"})
    static class Context {
    }

    // Each entry is {algorithm, key length}. The index order is the order of before[] and of
    // join's output.
    private static final int[][] POOLS = {{AlgTypeEnum.SM2.alg, 256}, {AlgTypeEnum.RSA.alg, 2048}, {AlgTypeEnum.RSA.alg, 1024}};

    @Autowired
    private AsyCipherCreateRunner createRunner;
    @Autowired
    private AsyCipherCacheRunner cacheRunner;
    @Autowired
    private AsyCipherService asyCipherService;
    @Autowired
    private KmAsyCipherCache kmAsyCipherCache;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    public void createRunnerTopsUpOnlyAtOrBelowTheThreshold() {
        int[] before = unused();
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (int count : before) {
            min = Math.min(min, count);
            max = Math.max(max, count);
        }
        // A threshold one below the smallest pool is below every pool. For counts 5,8,3 the
        // threshold is 2, so no pool is topped up and the counts must stay unchanged.
        ReflectionTestUtils.setField(createRunner, "asyDbNotUseCounts", min - 1);
        createRunner.execute();
        // Comparing joined strings shows all three counts when one of them differs.
        assertEquals(before[0] + "," + before[1] + "," + before[2], join(unused()));

        // asy.db.create.counts pairs for each algorithm, the fullest pool sitting at the threshold
        ReflectionTestUtils.setField(createRunner, "asyDbNotUseCounts", max);
        createRunner.execute();
        // Each pool grows by exactly 2, the asy.db.create.counts value, because every count is now
        // at or below the threshold.
        assertEquals((before[0] + 2) + "," + (before[1] + 2) + "," + (before[2] + 2), join(unused()));
    }

    @Test
    public void cacheRunnerFillsTheQueuesWithKeysMarkedUsed() throws Exception {
        for (int[] pool : POOLS) {
            // Makes sure each pool holds at least asy.queue.add.counts (3) unused keys, so the
            // runner can move a full batch into every queue.
            if (asyCipherService.notUseCounts(pool[0], pool[1]) < 3) {
                asyCipherService.createAndSaveKeyPairs(pool[0], pool[1], 3, UseStatusEnum.IS_NOT_USED.value);
            }
        }
        // The queues are static and outlive a single test, so they are emptied to make the sizes
        // reflect only this run.
        KmAsyCipherCache.ASY_CIPHER_QUEUE_SM2_256.clear();
        KmAsyCipherCache.ASY_CIPHER_QUEUE_RSA_2048.clear();
        KmAsyCipherCache.ASY_CIPHER_QUEUE_RSA_1024.clear();
        cacheRunner.execute();
        // 3 is asy.queue.add.counts per run. The queue cap of 20 is not reached from empty.
        assertEquals(3, KmAsyCipherCache.ASY_CIPHER_QUEUE_SM2_256.size());
        assertEquals(3, KmAsyCipherCache.ASY_CIPHER_QUEUE_RSA_2048.size());
        assertEquals(3, KmAsyCipherCache.ASY_CIPHER_QUEUE_RSA_1024.size());
        for (AsyCipherVO key : KmAsyCipherCache.ASY_CIPHER_QUEUE_RSA_2048) {
            // A queued key must already be marked used in t_asy_cipher, so a later database read
            // cannot hand it out a second time.
            assertEquals(UseStatusEnum.IS_USED.value, (int) jdbcTemplate.queryForObject(
                    "SELECT use_status FROM t_asy_cipher WHERE id = ?", Integer.class, key.getId()));
        }
        // a key is handed out from the queue first, and only once
        AsyCipherVO head = KmAsyCipherCache.ASY_CIPHER_QUEUE_SM2_256.peek();
        // peek leaves the head in place, so the first getAsyCipher must return that key. The
        // second call returning a different id shows the first call removed it.
        assertEquals(head.getId(), kmAsyCipherCache.getAsyCipher(AlgTypeEnum.SM2.alg, 256).getId());
        assertNotEquals(head.getId(), kmAsyCipherCache.getAsyCipher(AlgTypeEnum.SM2.alg, 256).getId());
    }

    @Test
    public void unsupportedAlgorithmOrLengthIsRefused() throws Exception {
        // RSA 4096 and SM2 2048 are not among the three pools the cache serves.
        for (int[] pool : new int[][] {{AlgTypeEnum.RSA.alg, 4096}, {AlgTypeEnum.SM2.alg, 2048}}) {
            try {
                kmAsyCipherCache.getAsyCipher(pool[0], pool[1]);
                // fail's AssertionError is not a RuntimeException, so a call that wrongly succeeds
                // is not caught below.
                fail(pool[0] + "/" + pool[1]);
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("不支持的密钥算法和算法长度"));
            }
        }
    }

    // Unused counts in POOLS order, read fresh from the database on each call.
    private int[] unused() {
        int[] counts = new int[POOLS.length];
        for (int i = 0; i < POOLS.length; i++) {
            counts[i] = asyCipherService.notUseCounts(POOLS[i][0], POOLS[i][1]);
        }
        return counts;
    }

    // Reads only the first three entries, which matches POOLS having three pools.
    private static String join(int[] counts) {
        return counts[0] + "," + counts[1] + "," + counts[2];
    }
}
