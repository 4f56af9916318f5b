package com.ralvalor.pki;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.runner.RunWith;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The whole program as Application starts it: the shipped config/ files (ca.flag=1, config.json of
 * a system before the init wizard) on the scms database the build creates; HTTP and the socket
 * server on free ports. Subclasses are named *ContextTest: the build runs them in a JVM of their own
 * (the program keeps config.json and its caches in static fields).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.config.location=file:../config/system.properties,file:../config/config.properties",
        "config.path=../config/"})
public abstract class AppTestBase {

    /** The socket server's port: a free one, set before the context reads socket.server.port. */
    protected static final int SOCKET_PORT;

    static {
        try (ServerSocket socket = new ServerSocket(0)) {
            SOCKET_PORT = socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (System.getProperty("socket.server.port") == null) {
            System.setProperty("socket.server.port", String.valueOf(SOCKET_PORT));
        }
    }

    @LocalServerPort
    protected int port;
}
