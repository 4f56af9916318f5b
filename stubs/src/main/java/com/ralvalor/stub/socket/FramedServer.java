/*
 * Part of the stand-ins (RaServer, OcspResponder): a plain TCP server on 127.0.0.1 whose client
 * sends a 4-byte length and the request, and reads the answer framed the same way; one connection
 * at a time, on a daemon thread.
 */
package com.ralvalor.stub.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class FramedServer implements Runnable {

    private final ServerSocket server;
    private final String threadName;

    /** Binds 127.0.0.1:port (0 for any free port); start() begins answering. */
    protected FramedServer(int port, String threadName) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.threadName = threadName;
    }

    /** The answer to one request. */
    protected abstract byte[] answer(byte[] req) throws Exception;

    public int getPort() {
        return server.getLocalPort();
    }

    public void start() {
        Thread t = new Thread(this, threadName);
        t.setDaemon(true);
        t.start();
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] req = new byte[in.readInt()];
                in.readFully(req);
                byte[] resp = answer(req);
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                out.writeInt(resp.length);
                out.write(resp);
                out.flush();
            } catch (Exception e) {
                // the connection is dropped; the next one is served
            }
        }
    }
}
