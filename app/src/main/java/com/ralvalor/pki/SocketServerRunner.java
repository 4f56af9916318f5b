/*
 * Starts a Netty TCP server after Spring Boot has started, running it on its own thread so the
 * runner returns at once. The port and the thread counts of the two event loop groups come from
 * configuration properties. Each accepted connection gets a pipeline of a new MessageDecoder, a
 * new MessageEncoder and the shared ServerHandler bean. The server thread then blocks until the
 * listening channel is closed.
 */
package com.ralvalor.pki;

import com.ralvalor.pki.codec.MessageDecoder;
import com.ralvalor.pki.codec.MessageEncoder;
import com.ralvalor.pki.handler.ServerHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 启动Socket服务
 */
@Component
@Order(3)
public class SocketServerRunner implements CommandLineRunner {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 服务端口
     */
    @Value("${socket.server.port}")
    private int port;

    /**
     * acceptor线程个数
     */
    @Value("${socket.server.acceptor.count}")
    private int acceptorCount;

    /**
     * worker线程个数
     */
    @Value("${socket.server.worker.count}")
    private int workerCount;

    /**
     * One ServerHandler instance goes into every connection's pipeline, and Netty refuses to add a
     * handler to more than one pipeline unless it is marked sharable, so it must keep no
     * per-connection state.
     */
    @Autowired
    private ServerHandler serverHandler;

    @Override
    public void run(String... args) throws Exception {
        logger.info("================开始启动Socket服务================");
        // Without this thread, bind().sync() and closeFuture().sync() would block run, and with it
        // the rest of application startup, for as long as the server is up.
        new Thread(() -> {
            try {
                start();
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again here for any code above this on the same thread.
                Thread.currentThread().interrupt();
                logger.error("启动socket服务失败", e);
            }
        }).start();

    }

    private void start() throws InterruptedException {
        // The acceptor group accepts new connections and the worker group does the I/O of the
        // accepted channels. A count of 0 makes NioEventLoopGroup use Netty's default thread
        // count.
        EventLoopGroup acceptor = new NioEventLoopGroup(acceptorCount);
        EventLoopGroup worker = new NioEventLoopGroup(workerCount);
        // 启动引导类
        ServerBootstrap bootstrap = new ServerBootstrap();
        // 绑定两个线程组
        bootstrap.group(acceptor, worker);
        // 设置NIO类型的channel
        bootstrap.channel(NioServerSocketChannel.class);
        //channel bootstrap handler 的层次关系 和 EventLoopGroupd的层次关系 相对应
        bootstrap.childHandler(new ChannelInitializer<SocketChannel>() {
            // Runs once per accepted connection. Inbound bytes pass the decoder and then
            // serverHandler. Writes go from tail to head, so responses the handler writes pass
            // through the encoder.
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                // 接收并解析从客户端发来的数据
                ch.pipeline().addLast(new MessageDecoder());
                // 将响应数据发给客户端
                ch.pipeline().addLast(new MessageEncoder());
                // 启动处理channel请求的处理器
                ch.pipeline().addLast(serverHandler);
            }
        });

        try {
            // 绑定端口
            ChannelFuture future = bootstrap.bind(port).sync();
            // Only reached once bind has succeeded, because sync() rethrows a bind failure as an
            // exception.
            logger.info("================Socket服务启动成功，监听端口[{}],acceptor线程数[{}],worker线程数[{}]================",
                        port, acceptorCount, workerCount);
            // 监听服务器关闭监听
            future.channel().closeFuture().sync();

        } catch (InterruptedException e) {
            throw e;

        }
    }
}
