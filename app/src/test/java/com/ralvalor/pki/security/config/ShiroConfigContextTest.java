/*
 * Checks the Shiro filter chain over HTTP against the running app: a whitelisted CRL path is
 * served without a login, and both a permission path and an unmapped path answer 401 with the same
 * error code.
 */
package com.ralvalor.pki.security.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import com.ralvalor.pki.AppTestBase;

public class ShiroConfigContextTest extends AppTestBase {

    private final TestRestTemplate rest = new TestRestTemplate();

    @Test
    public void whitelistIsAnonymousAndTheRestAnswers401() {
        // /crl/** is whitelisted: the controller answers (no CRL of that name)
        ResponseEntity<String> crl = rest.getForEntity("http://127.0.0.1:" + port + "/crl/none.crl", String.class);
        // A 200 whose body carries the controller's not-found code proves the request passed the
        // filter and reached the controller.
        assertEquals(200, crl.getStatusCodeValue());
        assertTrue(crl.getBody(), crl.getBody().contains("CRL_IS_NOT_EXIST"));

        // a permission path and an unlisted one, without a login
        for (String path : new String[] {"/v1/system/conf", "/v1/nothing"}) {
            ResponseEntity<String> denied = rest.getForEntity("http://127.0.0.1:" + port + path, String.class);
            // The unmapped path is refused like the permission path, so a missing login is
            // rejected before any mapping is checked.
            assertEquals(path, 401, denied.getStatusCodeValue());
            assertTrue(denied.getBody(), denied.getBody().contains("10005"));
        }
    }
}
