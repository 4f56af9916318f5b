/*
 * Turns inbound bytes into a message object: the first byte selects the message type, and every
 * byte still readable is handed to that type's handler as one payload to parse.
 */
package com.ralvalor.pki.codec;

import com.ralvalor.pki.base.Message;
import com.ralvalor.pki.common.enums.MessageTypeEnum;
import com.ralvalor.pki.common.util.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class MessageDecoder extends ByteToMessageDecoder {
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        int type = ByteUtil.byteToInt(in.readByte());
        MessageTypeEnum typeEnum = MessageTypeEnum.get(type);
        // Everything buffered is consumed, so each call yields exactly one message.
        int len = in.readableBytes();
        byte[] bytes = new byte[len];
        in.readBytes(bytes);
        Message message = Message.getMessage(typeEnum);
        out.add(message.getHandler().parse(bytes));
    }
}
