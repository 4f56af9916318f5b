package com.ralvalor.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ralvalor.pki.api.log.LogService;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;

public class ApplicationContextTest extends AppTestBase {

    @Autowired
    private LogService logService;
    @Value("${logging.path}")
    private String logPath;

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

    @Test
    public void logExportPacksTheLogsIntoATar() throws Exception {
        // a log of the program's log folder (the tests log to the console only)
        File log = new File(logPath, "export-" + System.nanoTime() + ".log");
        FileUtils.writeStringToFile(log, log.getName() + " line", "UTF-8");
        MockHttpServletResponse response = new MockHttpServletResponse();
        try {
            assertTrue(logService.exportLog("pwd", response).isSuccess());
        } finally {
            log.delete();
        }
        byte[] tar = response.getContentAsByteArray();
        assertEquals("ustar", new String(tar, 257, 5, "US-ASCII"));
        assertTrue(new String(tar, "ISO-8859-1").contains(log.getName() + " line"));
        new File(ConfigConstant.exportLogPath, response.getHeader("Content-Disposition").split("=")[1]).delete();
    }
}
