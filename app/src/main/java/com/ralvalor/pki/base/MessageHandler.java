package com.ralvalor.pki.base;

import com.ralvalor.pki.api.socket.SocketService;

/**
 * 消息处理器
 */
public abstract class MessageHandler {

    /**
     * 处理消息
     */
    public abstract Message handler(SocketService socketService);

    /**
     * 转换成byte数组，用于发送消息
     */
    public abstract byte[] toBytes();

    /**
     * 解析消息
     */
    public abstract Message parse(byte[] data);
}
