/*
 * Serialises and parses the certificate query response. After the type byte its layout is
 * msgLen(2) version(1) passageId(32) result(1) and then the content text. msgLen counts the 34
 * fixed bytes after itself plus the content, which matches what the request handler sets. handler
 * returns null, so a received response produces no reply message.
 */
package com.ralvalor.pki.handler;

import com.ralvalor.pki.api.socket.SocketService;
import com.ralvalor.pki.base.Message;
import com.ralvalor.pki.base.MessageHandler;
import com.ralvalor.pki.bean.CertQueryRespMessage;
import com.ralvalor.pki.common.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书查询
 */
public class CertQueryRespHandler extends MessageHandler {
    private Logger logger = LoggerFactory.getLogger(getClass());
    private CertQueryRespMessage message;

    public CertQueryRespHandler(Message message) {
        this.message = (CertQueryRespMessage) message;
    }

    @Override
    public Message handler(SocketService service) {
        return null;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // A write failure is logged and the bytes written up to that point are returned.
            dos.writeShort(this.message.getMsgLen());
            //报文版本：应答报文版本与请求保持一致（1byte）
            dos.writeByte(ByteUtil.intToByte(message.getVersion()));
            //证书通行标识：认证服务器标示，标识为应用系统分配（32byte）
            dos.writeBytes(message.getPassageId());
            //响应结果：用于标识认证服务器的处理结果（1byte）
            dos.writeByte(ByteUtil.intToByte(this.message.getResult()));
            //数据内容(bytes)
            dos.writeBytes(this.message.getRespContent());
        } catch (IOException e) {
            logger.error("消息写入失败", e);
        }
        return bos.toByteArray();
    }

    @Override
    public Message parse(byte[] bytes) {
        CertQueryRespMessage message = new CertQueryRespMessage();
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bis);
        try {
            //从第一位解析
            message.setMsgLen(dis.readShort());
            message.setVersion(ByteUtil.byteToInt(dis.readByte()));
            // passageId is read as a fixed 32 bytes and decoded with the platform default charset.
            byte[] temp = new byte[32];
            dis.read(temp);
            message.setPassageId(new String(temp));
            message.setResult(ByteUtil.byteToInt(dis.readByte()));
            // Content length is msgLen minus 34, e.g. msgLen 40 gives 6 bytes. A msgLen under 34
            // makes the size negative, and the resulting NegativeArraySizeException escapes
            // because only IOException is caught.
            temp = new byte[message.getMsgLen() - 34];
            dis.read(temp);//数据内容
            message.setRespContent(new String(temp));
        } catch (IOException e) {
            logger.error("消息转换失败", e);
        }
        return message;
    }
}
