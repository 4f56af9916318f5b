/*
 * Schedules repeated RSA CRL publishing after startup. run takes the next-update time from CrlDao,
 * or the current time when FRESH_PUBLISH_RSA_CRL is set, and computeCrlPublishTime moves a stale
 * time forward by whole publish cycles. The result is stored on the cached RSA CaInfo. A
 * single-thread executor kept in CrlPublicConstants then calls the CrlService bean for the
 * configured CA type after the remaining delay and again every cycle.
 */
package com.ralvalor.pki.service.crl;

import com.ralvalor.pki.api.crl.CrlService;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.IsOrNotEnum;
import com.ralvalor.pki.common.enums.UserCaTypeEnum;
import com.ralvalor.pki.common.util.CommSpringUtils;
import com.ralvalor.pki.dao.crl.CrlDao;

import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(value = 4)
public class CrlRsaPublishRunner implements CommandLineRunner {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    //刷新标志
    public static volatile boolean FRESH_PUBLISH_RSA_CRL = false;

    @Autowired
    private CrlDao crlDao;

    @Override
    public void run(String... args) throws Exception {
        if (ConfigJson.readInitComplete() == IsOrNotEnum.NOT.value) {
            logger.info("系统未初始化，暂不发布CRL..................");
            return;
        }
        ConfigJson.CrlConf crlConf = ConfigJson.readCrlConf();
        // One clock snapshot serves the refresh case, the catch-up calculation and the delay, so a
        // refresh yields a delay of exactly zero.
        Long nowTime = System.currentTimeMillis();
        //获取下次更新时间
        long nextUpdate = crlDao.getNextUpdate().getTime();
        //如果刷新则手动设置下次更新时间
        if (FRESH_PUBLISH_RSA_CRL) {
            nextUpdate = nowTime;
            FRESH_PUBLISH_RSA_CRL = false;
        }
        nextUpdate = computeCrlPublishTime(nextUpdate, nowTime, crlConf.getCrlPublishCycle());
        CaInfo caInfo = (CaInfo) Cache.caInfo.get(CaAlgInfoEnum.USER_SYSTEM_RSA);
        // This check runs after the refresh flag has been cleared, so a refresh request is used up
        // even when no RSA CA is cached.
        if (null == caInfo) {
            logger.info("rsa算法系统未初始化，暂不发布CRL..................");
            return;
        }
        caInfo.setNexUpdate(new Date(nextUpdate));
        //重新计算
        long sleepTime = nextUpdate - nowTime;
        sleepTime = sleepTime > 0 ? sleepTime : 0L;
        //创建线程池
        CrlPublicConstants.CRL_RSA_SCHEDULED_THREAD_EXECUTOR = new ScheduledThreadPoolExecutor(1, r -> new Thread(r, "rsa_crl发布线程"));
        //发布任务
        CrlService crlService = (CrlService) CommSpringUtils
                .getBean(UserCaTypeEnum.get(ConfigJson.readUseCaType()).name + "Crl");
        // The looked-up bean name is the CA type name plus "Crl". The catch keeps one failed
        // publish from cancelling the schedule, and each run passes the date the cached CaInfo
        // holds at that moment.
        CrlPublicConstants.CRL_RSA_SCHEDULED_THREAD_EXECUTOR.scheduleAtFixedRate(() -> {
            try {
                crlService.publishCrl(caInfo.getNexUpdate(), null, caInfo.getKeyAlg());
            } catch (Exception e) {
                logger.error("rsa 发布crl失败", e);
            }
        }, sleepTime, crlConf.getCrlPublishCycle() * 60L * 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * 计算crl发布时间
     */
    private long computeCrlPublishTime(long updateTime, Long nowTime, Long releaseCycle) {
        Long time = updateTime - nowTime;
        // A future time, or one within 10 seconds of now, is left unchanged.
        if (time < -10 * 1000) {
            Long nLong = Math.abs(time) / (releaseCycle * 60 * 1000);
            // Example with a 30-minute cycle (1,800,000 ms) and a time 4,000,000 ms behind: n = 2
            // and i = 400,000, so three cycles are added and the result lands 1,400,000 ms ahead
            // of now. A zero cycle makes the division throw ArithmeticException.
            Long iLong = Math.abs(time) % (releaseCycle * 60 * 1000);
            int n = nLong.intValue();//取整
            int i = iLong.intValue();//取余
            if (0 == n) {
                return updateTime;
            } else {
                if (0 == i) {
                    updateTime = (long) (n) * releaseCycle * 60 * 1000 + updateTime;
                } else {
                    updateTime = (long) (n + 1) * releaseCycle * 60 * 1000 + updateTime;
                }
            }
        }
        return updateTime;
    }

}
