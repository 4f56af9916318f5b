/*
 * Schedules repeated SM2 CRL publishing after startup. run takes the next-update time from CrlDao,
 * or the current time when FRESH_PUBLISH_SM2_CRL is set, and moves a stale time forward with
 * computeCrlPublishTime. It stores that time on the cached SM2 CaInfo and starts a fixed-rate task
 * on a single-thread executor kept in CrlPublicConstants. On each run, the task picks its path
 * from ca.flag: it either fetches the CRL from a vendor directory through CrlComm or has the
 * CrlService bean for the configured CA type publish it.
 */
package com.ralvalor.pki.service.crl;

import com.ralvalor.pki.api.crl.CrlService;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CaManufacturerEnum;
import com.ralvalor.pki.common.enums.IsOrNotEnum;
import com.ralvalor.pki.common.enums.UserCaTypeEnum;
import com.ralvalor.pki.common.util.CommSpringUtils;
import com.ralvalor.pki.dao.crl.CrlDao;
import com.ralvalor.pki.service.ca.CrlComm;
import com.ralvalor.pki.service.jit.conf.JitCaConf;
import com.ralvalor.pki.service.koal.KoalConf;
import com.ralvalor.pki.service.xdja.XdjaConf;

import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(value = 4)
public class CrlPublishRunner implements CommandLineRunner {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    //刷新标志
    public static volatile boolean FRESH_PUBLISH_SM2_CRL = false;

    @Autowired
    private CrlDao crlDao;

    /**
     * These optional beans are null when absent; each one is read only in the switch branch that
     * ca.flag selects.
     */
    @Autowired(required = false)
    private KoalConf koalConf;

    @Autowired(required = false)
    private XdjaConf xdjaConf;

    @Autowired(required = false)
    private JitCaConf jitCaConf;

    @Autowired
    private CrlComm commCrl;

    @Value("${ca.flag}")
    private String caFlag;

    @Override
    public void run(String... args) throws Exception {
        if (ConfigJson.readInitComplete() == IsOrNotEnum.NOT.value) {
            logger.info("系统未初始化，暂不发布CRL..................");
            return;
        }
        ConfigJson.CrlConf crlConf = ConfigJson.readCrlConf();
        //获取下次更新时间
        long nextUpdate = crlDao.getNextUpdate().getTime();
        //如果刷新则手动设置下次更新时间
        if (FRESH_PUBLISH_SM2_CRL) {
            // The current time is within 10 seconds of the clock reading inside
            // computeCrlPublishTime, so that method keeps it, the delay comes out at about zero
            // and the first publish starts immediately.
            nextUpdate = new Date().getTime();
            FRESH_PUBLISH_SM2_CRL = false;
        }
        nextUpdate = computeCrlPublishTime(nextUpdate, System.currentTimeMillis(), crlConf.getCrlPublishCycle());
        CaInfo caInfo = (CaInfo) Cache.caInfo.get(CaAlgInfoEnum.USER_SYSTEM_SM2);
        if (null == caInfo) {
            logger.info("SM2算法系统未初始化，暂不发布CRL..................");
            return;
        }
        // The task reads this date back from the CaInfo on every run instead of capturing it here.
        caInfo.setNexUpdate(new Date(nextUpdate));
        //重新计算
        long sleepTime = nextUpdate - System.currentTimeMillis();
        sleepTime = sleepTime > 0 ? sleepTime : 0L;
        //创建线程池
        CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR = new ScheduledThreadPoolExecutor(1, r -> new Thread(r, "sm2_crl发布线程"));
        //发布任务
        CrlService crlService = (CrlService) CommSpringUtils
                .getBean(UserCaTypeEnum.get(ConfigJson.readUseCaType()).name + "Crl");
        // The period is the cycle in minutes converted to milliseconds, e.g. 1440 gives
        // 86,400,000. Exceptions are caught inside the task because scheduleAtFixedRate suppresses
        // all later runs once a run throws.
        CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR.scheduleAtFixedRate(() -> {
            try {
                switch (CaManufacturerEnum.getCaManufacturerEnumByCode(caFlag)){
                    case XDJA:
                        logger.debug("Crl publish 使用Xdja! ... ... ");
                        String xdjaBaseDnInfo = xdjaConf.initXdjaSdk().getRASystemBaseDn().getInfo().toString();
                        commCrl.getAndWriteCrl(xdjaConf.getServerIp(), xdjaConf.getServerPort(), xdjaBaseDnInfo, "certificateRevocationList;binary");
                        break;
                    case KOAL:
                        logger.debug("Crl publish 使用Koal! ... ... ");
                        commCrl.getAndWriteCrl(koalConf.getLdapIp(), koalConf.getLdapPort(), koalConf.getCrlDn(), koalConf.getCrlAttribute());
                        break;
                    case JIT:
                        logger.debug("Crl publish 使用Jit! ... ... ");
                        commCrl.getAndWriteCrl(jitCaConf.getLdapIp(), jitCaConf.getLdapPort(), jitCaConf.getCrlDn(), jitCaConf.getCrlAttribute());
                        break;
                    default:
                        crlService.publishCrl(caInfo.getNexUpdate(), null, caInfo.getKeyAlg());
                }
            } catch (Exception e) {
                logger.error("发布sm2 crl失败", e);
            }
        }, sleepTime, crlConf.getCrlPublishCycle() * 60L * 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * 计算crl发布时间
     */
    private long computeCrlPublishTime(long updateTime, Long nowTime, Long releaseCycle) {
        // A stale time is pushed forward by whole cycles until it is no longer before now. With a
        // 60-minute cycle (3,600,000 ms) and a time 9,000,000 ms behind, n = 2 and i = 1,800,000,
        // so three cycles are added and the result is 30 minutes ahead. At exactly two cycles
        // behind, i = 0 and the result equals now.
        Long time = updateTime - nowTime;
        // A future time, or one within 10 seconds of now, is kept as is.
        if (time < -10 * 1000) {
            Long nLong = Math.abs(time) / (releaseCycle * 60 * 1000);
            Long iLong = Math.abs(time) % (releaseCycle * 60 * 1000);
            int n = nLong.intValue();//取整
            int i = iLong.intValue();//取余
            // When the time is behind by less than one cycle it is kept, so the delay is clamped
            // to zero and the CRL is published immediately.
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
