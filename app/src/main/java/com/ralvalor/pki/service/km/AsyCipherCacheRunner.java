/*
 * Once the application has started, schedules a recurring task that tops up the three in-memory
 * key queues from stored key pairs. Each pass checks the SM2 256, RSA 2048 and RSA 1024 queues in
 * that order. For any queue whose size is at or below the configured maximum, it asks the service
 * for a batch of the configured size and adds what comes back. The queues are the static ones in
 * KmAsyCipherCache, so keys added here are the ones its fetch method polls.
 */
package com.ralvalor.pki.service.km;

import com.ralvalor.pki.api.km.AsyCipherService;
import com.ralvalor.pki.api.km.vo.AsyCipherVO;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.service.cache.KmAsyCipherCache;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Component;

/***
 * @Description: 获取非对称算法密钥并写入缓存队列
 *
 */
@Component
public class AsyCipherCacheRunner implements CommandLineRunner {

    private Logger logger = LoggerFactory.getLogger(getClass());

    private static final String DEFAULT_CRON = "0 0/30 * * * ?";

    @Autowired
    private AsyCipherService asyCipherService;

    @Value("${asy.add.queue.cron}")
    private String asyAddQueueCron;

    @Value("${asy.queue.max.counts}")
    private int asyQueueMaxCounts;

    @Value("${asy.queue.add.counts}")
    private int asyQueueAddCounts;

    /**
     * Created directly, not injected; only its add methods are used here, and those touch the
     * static queues alone.
     */
    private KmAsyCipherCache kmAsyCipherCache = new KmAsyCipherCache();

    @Override
    public void run(String... args) throws Exception {
        // 初始化任务调度
        ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
        // 调用初始化方法
        taskScheduler.initialize();
        // 设置线程池大小
        taskScheduler.setPoolSize(1);
        // 设置线程池名字
        taskScheduler.setThreadNamePrefix("cams-get-asy-key-");
        // 默认 0 0/30 * * * ?
        String cron = DEFAULT_CRON;
        // An empty property value falls back to the default, which in Spring's six-field cron
        // fires at second 0 of minutes 0 and 30 of every hour.
        if (StringUtils.isNotEmpty(asyAddQueueCron)) {
            cron = asyAddQueueCron;
        }
        logger.debug("从数据库中读取非对称密钥并写入队列定时任务:{}", cron);
        // 调用定时任务 传入参数代表执行周期
        taskScheduler.schedule(this::execute, new CronTrigger(cron));
    }

    public void execute() {
        logger.info("sm2 256非对称密钥缓存队列中密钥对数量为[{}]", KmAsyCipherCache.ASY_CIPHER_QUEUE_SM2_256.size());
        // The check is at or below the maximum, so a queue can end above it: with a maximum of
        // 100, a batch of 50 and 100 queued keys, 50 more are fetched and the queue holds 150.
        if (KmAsyCipherCache.ASY_CIPHER_QUEUE_SM2_256.size() <= asyQueueMaxCounts) {
            List<AsyCipherVO> sm2AsyCiphers = asyCipherService.getAndUpdateAsyCipher(AlgTypeEnum.SM2.alg, 256, asyQueueAddCounts);
            // An empty batch is skipped, so nothing is added or logged for that algorithm.
            if (sm2AsyCiphers.size() > 0) {
                kmAsyCipherCache.addAsyCipher(AlgTypeEnum.SM2.alg, 256, sm2AsyCiphers);
                logger.info("向非对称密钥缓存队列中添加sm2 256密钥对数量为[{}]", asyQueueAddCounts);
            }
        }
        logger.info("rsa 2048非对称密钥缓存队列中密钥对数量为[{}]", KmAsyCipherCache.ASY_CIPHER_QUEUE_RSA_2048.size());
        if (KmAsyCipherCache.ASY_CIPHER_QUEUE_RSA_2048.size() <= asyQueueMaxCounts) {
            List<AsyCipherVO> rsa2048AsyCiphers = asyCipherService.getAndUpdateAsyCipher(AlgTypeEnum.RSA.alg, 2048, asyQueueAddCounts);
            if (rsa2048AsyCiphers.size() > 0) {
                kmAsyCipherCache.addAsyCipher(AlgTypeEnum.RSA.alg, 2048, rsa2048AsyCiphers);
                logger.info("向非对称密钥缓存队列中添加rsa 2048密钥对数量为[{}]", asyQueueAddCounts);
            }
        }
        logger.info("rsa 1024非对称密钥缓存队列中密钥对数量为[{}]", KmAsyCipherCache.ASY_CIPHER_QUEUE_RSA_1024.size());
        if (KmAsyCipherCache.ASY_CIPHER_QUEUE_RSA_1024.size() <= asyQueueMaxCounts) {
            List<AsyCipherVO> rsa1024AsyCiphers = asyCipherService.getAndUpdateAsyCipher(AlgTypeEnum.RSA.alg, 1024, asyQueueAddCounts);
            if (rsa1024AsyCiphers.size() > 0) {
                kmAsyCipherCache.addAsyCipher(AlgTypeEnum.RSA.alg, 1024, rsa1024AsyCiphers);
                logger.info("向非对称密钥缓存队列中添加rsa 1024密钥对数量为[{}]", asyQueueAddCounts);
            }
        }
    }
}
