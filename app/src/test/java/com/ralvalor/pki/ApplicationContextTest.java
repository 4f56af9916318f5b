package com.ralvalor.pki;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.Socket;

import org.junit.Test;

import com.ralvalor.pki.common.config.Cache;

public class ApplicationContextTest extends AppTestBase {

    @Test
    public void startFillsCachesServesSocketAndSchedulesKeyPool() throws Exception {
        // InitConfigRunner: dictionary notes of the device types and the certificate templates
        assertFalse(Cache.CARD_TYPE_NOTE_CACHE.isEmpty());
        assertFalse(Cache.TEMPLATE_INFO_CACHE.isEmpty());

        // SocketServerRunner binds on its own thread
        int port = Integer.parseInt(System.getProperty("socket.server.port"));
        boolean accepted = false;
        for (int i = 0; i < 50 && !accepted; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                accepted = socket.isConnected();
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        assertTrue(accepted);

        // AsyCipherCreateRunner and AsyCipherCacheRunner: their schedulers' threads
        boolean create = false, cache = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            create |= thread.getName().startsWith("cams-create-asy-key-");
            cache |= thread.getName().startsWith("cams-get-asy-key-");
        }
        assertTrue(create && cache);
    }
}
