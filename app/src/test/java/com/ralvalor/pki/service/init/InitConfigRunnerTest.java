/*
 * Checks the step InitConfigRunner runs after the root CAs load: caFlag "1" leaves the cached
 * user-system SM2 CA as it was, while "2" replaces that entry with a CaInfo carrying a fixed
 * subject. The runner is built without Spring, and caFlag is set by reflection before each call.
 */
package com.ralvalor.pki.service.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;

public class InitConfigRunnerTest {

    @After
    public void clear() {
        // The CA cache is static, so clearing it keeps the seeded and replaced entries from
        // leaking into other tests.
        Cache.caInfo.clear();
    }

    /** After the root CAs are loaded: the program's own CA keeps them, an outside CA gets its placeholder. */
    @Test
    public void externalCaStepKeepsTheInnerCaAndReplacesItForAnOutsideOne() {
        CaInfo root = new CaInfo();
        Cache.caInfo.put(CaAlgInfoEnum.USER_SYSTEM_SM2, root);
        InitConfigRunner runner = new InitConfigRunner();

        ReflectionTestUtils.setField(runner, "caFlag", "1");
        runner.initExternalCa();
        // assertSame checks that the very object seeded earlier is kept, not just an equal copy.
        assertSame(root, Cache.caInfo.get(CaAlgInfoEnum.USER_SYSTEM_SM2));

        ReflectionTestUtils.setField(runner, "caFlag", "2");
        runner.initExternalCa();
        assertEquals("CN=koal,C=CN", Cache.caInfo.get(CaAlgInfoEnum.USER_SYSTEM_SM2).getSubject());
    }
}
