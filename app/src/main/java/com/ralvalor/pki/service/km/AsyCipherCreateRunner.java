/*
 * At startup, resets stored key pairs through the service and then schedules a recurring task that
 * keeps the database stocked with unused asymmetric key pairs. Each pass counts unused pairs for
 * SM2 256, RSA 2048 and RSA 1024 in turn. Where the count is at or below the configured threshold,
 * it generates and saves a configured batch marked unused. These stored pairs are what the cache
 * refill task and the cache fallback draw on.
 */
package com.ralvalor.pki.service.km;

import com.ralvalor.pki.api.km.AsyCipherService;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.UseStatusEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Component;

/***
 * @Description: 生成非对称算法密钥并写入数据库
 *
 */
@Component
public class AsyCipherCreateRunner implements CommandLineRunner {

    private Logger logger = LoggerFactory.getLogger(getClass());

    private static final String DEFAULT_CRON = "0 0/30 * * * ?";

    @Autowired
    private AsyCipherService asyCipherService;

    @Value("${asy.create.cron}")
    private String asyCreateCron;

    @Value("${asy.db.not.use.counts}")
    private int asyDbNotUseCounts;

    @Value("${asy.db.create.counts}")
    private int asyDbCreateCounts;

    @Override
    public void run(String... args) throws Exception {
        // Runs before the scheduler starts, so the status reset completes before any generation
        // pass; the log below describes it as returning keys marked used but never assigned to
        // unused.
        asyCipherService.updateUsedStatusWithNoUser();
        logger.info("系统启动时，将密钥库中标记为已使用，但是未成功分配的密钥重新标记为未使用");

        // 初始化任务调度
        ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
        // 调用初始化方法
        taskScheduler.initialize();
        // 设置线程池大小
        taskScheduler.setPoolSize(5);
        // 设置线程池名字
        taskScheduler.setThreadNamePrefix("cams-create-asy-key-");
        // No default cron applies here, so the property must hold a valid expression or
        // CronTrigger construction fails.
        logger.debug("生成非对称密钥并入库定时任务:{}", asyCreateCron);
        // 调用定时任务 传入参数代表执行周期
        taskScheduler.schedule(this::execute, new CronTrigger(asyCreateCron));
    }

    public void execute() {
        int counts = asyCipherService.notUseCounts(AlgTypeEnum.SM2.alg,256);
        logger.debug("数据库现有sm2 256未使用密钥对：[{}]", counts);
        // At-or-below comparison: with a threshold of 1000 and exactly 1000 unused pairs, a new
        // batch is still generated.
        if (counts <= asyDbNotUseCounts) {
            // Each algorithm has its own try, so a generation failure for SM2 still lets the RSA
            // checks run; the count call sits outside it, so a failure there ends the whole pass.
            try {
                asyCipherService.createAndSaveKeyPairs(AlgTypeEnum.SM2.alg, 256, asyDbCreateCounts, UseStatusEnum.IS_NOT_USED.value);
                logger.debug("向数据库成功写入sm2 256未使用密钥对");
            } catch (Exception e) {
                logger.error("向数据库写入sm2 256未使用密钥对异常");
                e.printStackTrace();
            }
        }

        counts = asyCipherService.notUseCounts(AlgTypeEnum.RSA.alg,2048);
        logger.debug("数据库现有rsa 2048未使用密钥对：[{}]", counts);
        if (counts <= asyDbNotUseCounts) {
            try {
                asyCipherService.createAndSaveKeyPairs(AlgTypeEnum.RSA.alg, 2048, asyDbCreateCounts, UseStatusEnum.IS_NOT_USED.value);
                logger.debug("向数据库成功写入rsa 2048未使用密钥对");
            } catch (Exception e) {
                logger.error("向数据库写入rsa 2048未使用密钥对异常");
                e.printStackTrace();
            }
        }

        counts = asyCipherService.notUseCounts(AlgTypeEnum.RSA.alg,1024);
        logger.debug("数据库现有rsa 1024未使用密钥对：[{}]", counts);
        if (counts <= asyDbNotUseCounts) {
            try {
                asyCipherService.createAndSaveKeyPairs(AlgTypeEnum.RSA.alg, 1024, asyDbCreateCounts, UseStatusEnum.IS_NOT_USED.value);
                logger.debug("向数据库成功写入rsa 1024未使用密钥对");
            } catch (Exception e) {
                logger.error("向数据库写入rsa 1024未使用密钥对异常");
                e.printStackTrace();
            }
        }
    }
}
