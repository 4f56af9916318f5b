/*
 * Builds the home page summary: process uptime, the online client count from the gateway helper,
 * device and certificate totals, and the time the summary was made.
 */
package com.ralvalor.pki.service.home;

import com.ralvalor.pki.api.home.SummaryService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.dao.cert.CertDao;
import com.ralvalor.pki.dao.user.DeviceUserDao;
import com.ralvalor.pki.service.util.BHelper;
import com.ralvalor.pki.vo.home.BasicVO;

import java.lang.management.ManagementFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 主页统计服务
 */
@Service
public class SummaryServiceImpl implements SummaryService {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private CertDao certDao;

    @Autowired
    private DeviceUserDao deviceDao;

    public Result getBasic() {
        BasicVO basicVO = new BasicVO();
        // Uptime is the JVM's, in milliseconds since it started.
        long runTime = ManagementFactory.getRuntimeMXBean().getUptime();
        basicVO.setRunTime(runTime);
        // Any failure to fetch or parse the online client count, including a non-numeric reply, is
        // logged and rethrown as a RuntimeException, so the whole summary fails without it.
        try {
            basicVO.setClientOnlineCount(Long.parseLong(BHelper.getClientCount()));
        } catch (Exception e) {
            logger.error("连接网关失败,",e);
            throw new RuntimeException("连接网关失败,请联系管理员处理");
        }
        // The device and certificate totals are narrowed to int and then widened to long.
        basicVO.setClientCreateCount((long) deviceDao.count().intValue());
        basicVO.setCertCreateCount((long) certDao.getCount().intValue());
        basicVO.setCertNormalCount(certDao.getNorMalCount().longValue());
        basicVO.setCreateTime(System.currentTimeMillis());
        return Result.success(basicVO);
    }
}
