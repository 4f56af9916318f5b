/*
 * Writes an outbound message as its type id in one byte, followed by the payload its handler
 * serialises. This gives the same type-then-payload framing that the decoder reads.
 */
package com.ralvalor.pki.codec;

import com.ralvalor.pki.base.Message;
import com.ralvalor.pki.common.util.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class MessageEncoder extends MessageToByteEncoder<Message> {
    @Override
    protected void encode(ChannelHandlerContext ctx, Message msg, ByteBuf out) throws Exception {
        int type = msg.getType().id;
        out.writeByte(ByteUtil.intToByte(type));
        out.writeBytes(msg.getHandler().toBytes());
    }
}
