/*
 * Runs InitBusinessRunner.run directly, without a Spring context, against a JitCaConf injected by
 * reflection and changed between runs. Key store paths ending in .dat or .JKS yield a business
 * object. Paths ending in .p12, with no suffix, or empty are refused, as are a null RA port and a
 * blank licence path. The refused helper requires a ServiceException carrying exactly the expected
 * message.
 */
package com.ralvalor.pki.service.jit.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

import com.ralvalor.pki.common.exception.ServiceException;
import com.ralvalor.pki.service.jit.conf.JitCaConf;

/**
 * The start's checks of the jit.* keys: the key store's type by its suffix (any case), and each
 * required key.
 */
public class InitBusinessRunnerTest {

    @Test
    public void keyStoreSuffixAndRequiredKeys() throws Exception {
        InitBusinessRunner runner = new InitBusinessRunner();
        JitCaConf conf = new JitCaConf();
        // The runner is built with new, so nothing injects the field. The same conf object stays
        // attached, so each later setter changes what the next run reads.
        ReflectionTestUtils.setField(runner, "jitCaConf", conf);
        conf.setRaIp("127.0.0.1");
        conf.setRaPort(1981);
        conf.setKeyStorePwd("123456");
        conf.setJitLicensePath("jit.lic");
        for (String path : new String[] {"btk.dat", "btk.JKS"}) {
            conf.setKeyStorePath(path);
            // Clearing the business first means assertNotNull can only pass if this run created
            // it.
            runner.setBusiness(null);
            runner.run();
            assertNotNull(path, runner.getBusiness());
        }
        for (String path : new String[] {"btk.p12", "btk", ""}) {
            conf.setKeyStorePath(path);
            // An empty path expects the missing-address message. Otherwise the unknown-type
            // message ends with the suffix in upper case: "btk.p12" expects "P12", and "btk"
            // expects nothing after the colon.
            refused(runner, path.isEmpty() ? "未配置吉大RA的通信证书地址" : "对接吉大CA，未知的通信证书类型：" + (path.equals("btk") ? "" : "P12"));
        }
        // Restores a valid path, so the refusal that follows can only come from the null port.
        conf.setKeyStorePath("btk.JKS");
        conf.setRaPort(null);
        refused(runner, "未配置吉大RA的端口");
        conf.setRaPort(1981);
        // A single space must count as unset, not as a path.
        conf.setJitLicensePath(" ");
        refused(runner, "未配置吉大颁发的License");
    }

    private static void refused(InitBusinessRunner runner, String message) throws Exception {
        try {
            runner.run();
            // fail throws AssertionError, which the ServiceException catch does not swallow, so a
            // run that returns normally fails the test.
            fail(message);
        } catch (ServiceException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
