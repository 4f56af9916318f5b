/*
 * A Spring-managed, sharable inbound handler that answers each decoded message. It casts the
 * object to a Message, lets that message's handler produce a reply using the injected
 * SocketService, and writes and flushes the reply. Any exception on the channel closes that
 * channel.
 */
package com.ralvalor.pki.handler;

import com.ralvalor.pki.api.socket.SocketService;
import com.ralvalor.pki.base.Message;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ChannelHandler.Sharable
public class ServerHandler extends ChannelInboundHandlerAdapter {
    @Autowired
    private SocketService service;

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        Message messageReq = (Message) msg;
        Message messageResp = messageReq.getHandler().handler(service);
        ctx.writeAndFlush(messageResp);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        ctx.channel().close();
    }
}
