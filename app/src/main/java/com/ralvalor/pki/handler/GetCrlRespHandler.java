/*
 * Serialises and parses the CRL download response. toBytes writes version(1) msgLen(4) caAlg(1)
 * result(1) count(4) and then the CRL text, which behind the encoder's type byte gives the same
 * layout CrlRespVo uses. msgLen is the CRL text length plus 6. Before writing, any CRL string
 * present is parsed with CertUtil and replaced in the message by Base64 of its encoded form.
 * handler returns null, so no reply follows a received response.
 */
package com.ralvalor.pki.handler;

import com.ralvalor.pki.api.socket.SocketService;
import com.ralvalor.pki.base.Message;
import com.ralvalor.pki.base.MessageHandler;
import com.ralvalor.pki.bean.GetCrlRespMessage;
import com.ralvalor.pki.common.util.ByteUtil;
import com.ralvalor.pki.common.util.CertUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.cert.X509CRL;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetCrlRespHandler extends MessageHandler {
    private Logger logger = LoggerFactory.getLogger(getClass());
    private GetCrlRespMessage message;

    public GetCrlRespHandler(Message message) {
        this.message = (GetCrlRespMessage) message;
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
            // This step rewrites the message's crlStr, so any later call sees the re-encoded text.
            if (null != message.getCrlStr()) {
                X509CRL x509CRL = CertUtil.getCrl(message.getCrlStr());
                message.setCrlStr(Base64.toBase64String(x509CRL.getEncoded()));
            }

            dos.writeByte(ByteUtil.intToByte(this.message.getVersion()));
            if (StringUtils.isNotEmpty(message.getCrlStr())) {
                logger.info("CRL长度：" + message.getCrlStr().length());
                // msgLen uses the character count, e.g. 1000 Base64 characters give 1006.
                dos.writeInt(message.getCrlStr().length() + 6);
            } else {
                dos.writeInt(6);
            }

            dos.writeByte(message.getCaAlg());
            dos.writeByte(message.getResult());
            dos.writeInt(message.getCount());
            if (StringUtils.isNotEmpty(message.getCrlStr())) {
                dos.writeBytes(message.getCrlStr());
            }
        } catch (Exception e) {
            // Any failure, including CRL parsing, is caught here. If it happens before the first
            // write, an empty array is returned.
            e.printStackTrace();
            logger.error("消息写入失败", e);
        }
        logger.info("返回数据长度：" + bos.toByteArray().length);
        return bos.toByteArray();
    }

    /**
     * Keeps the low 32 bits in big-endian order, e.g. 6 gives {0,0,0,6}.
     */
    public byte[] long2Byte(long n) {
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (n >> (8 * (3 - i)) & 0xFF);
        }
        return b;
    }

    @Override
    public Message parse(byte[] bytes) {
        GetCrlRespMessage message = new GetCrlRespMessage();
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bis);
        try {
            message.setVersion(ByteUtil.byteToInt(dis.readByte()));
            message.setMsgLen(dis.readInt());
            // The algorithm byte is skipped and not kept on the message.
            dis.readByte();//算法
            message.setResult(ByteUtil.byteToInt(dis.readByte()));
            message.setCount(dis.readInt());
            // Content length is msgLen minus 6, e.g. 1006 gives 1000. A msgLen below 6 makes the
            // size negative, and that exception escapes uncaught.
            byte[] crlBytes = new byte[message.getMsgLen() - 6];
            dis.read(crlBytes);//数据内容
            message.setCrlStr(new String(crlBytes));
        } catch (IOException e) {
            logger.error("消息转换失败", e);
        }
        return message;
    }
}
