/*
 * Posts JSON to /v1/identity/phone on the running application. It checks that a body or query
 * string that looks like SQL or script injection gets HTTP 400 with code 10008 in the body, while
 * a plain phone number gets through the filter.
 */
package com.ralvalor.pki.security.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

import com.ralvalor.pki.AppTestBase;

public class XssAndSqlFilterContextTest extends AppTestBase {

    /**
     * TestRestTemplate does not throw on 4xx responses, so the tests can read the status and body
     * of a refused request.
     */
    private final TestRestTemplate rest = new TestRestTemplate();

    private ResponseEntity<String> post(String body) {
        return post("", body);
    }

    private ResponseEntity<String> post(String query, String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The port comes from AppTestBase. The query string is appended unencoded, so the filter
        // sees the raw text.
        return rest.postForEntity("http://127.0.0.1:" + port + "/v1/identity/phone" + query,
                new HttpEntity<>(body, headers), String.class);
    }

    @Test
    public void attackBodiesAre400AndCleanOnesPass() {
        for (String attack : new String[] {"{\"phone\":\"1 or 1=1\"}", "{\"phone\":\"<script>alert(1)</script>\"}"}) {
            ResponseEntity<String> refused = post(attack);
            assertEquals(attack, 400, refused.getStatusCodeValue());
            assertTrue(refused.getBody(), refused.getBody().contains("10008"));
        }
        // a clean body reaches the air-issue aspect, which answers that the vHSM switch is off
        ResponseEntity<String> clean = post("{\"phone\":\"13800000000\"}");
        assertTrue(clean.getBody(), clean.getBody().contains("11712"));
        // a flagged query parameter is refused before the controller runs
        ResponseEntity<String> query = post("?phone=1 or 1=1", "{\"phone\":\"13800000000\"}");
        assertEquals(400, query.getStatusCodeValue());
        assertTrue(query.getBody(), query.getBody().contains("10008"));
    }
}
