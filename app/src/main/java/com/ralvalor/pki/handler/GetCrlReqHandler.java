/*
 * Serves a gateway request for a CRL list: parse decodes the request bytes, handler builds the
 * response, and toBytes re-encodes the request held in the field. The wire layout is a one-byte
 * version, a four-byte length, a one-byte algorithm and a four-byte CRL index, in the big-endian
 * order DataInputStream and DataOutputStream use. The handler and toBytes read the request passed
 * to the constructor, so that request must be set before either is called.
 */
package com.ralvalor.pki.handler;

import com.ralvalor.pki.api.socket.SocketService;
import com.ralvalor.pki.base.Message;
import com.ralvalor.pki.base.MessageHandler;
import com.ralvalor.pki.bean.GetCrlReqMessage;
import com.ralvalor.pki.bean.GetCrlRespMessage;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetCrlReqHandler extends MessageHandler {
    private Logger logger = LoggerFactory.getLogger(getClass());
    private GetCrlReqMessage message;

    public GetCrlReqHandler(Message message) {
        this.message = (GetCrlReqMessage) message;
    }

    @Override
    public Message handler(SocketService service) {
        logger.info("收到网关获取CRL列表请求，算法为[{}]", message.getCaAlg());
        GetCrlRespMessage message = new GetCrlRespMessage();
        message.setVersion(this.message.getVersion());
        message.setMsgLen(12);
        message.setCaAlg(this.message.getCaAlg());
        int count = service.computeFragmentationCountByAlg(this.message.getCaAlg());
        // The reported count is the fragment count plus one, so an algorithm with 3 fragments
        // reports 4.
        message.setCount(count + 1);
        message.setResult(0);
        // An index of -1 skips the lookup, so the reply carries only the count with result 0.
        if (this.message.getCrlIndex() != -1) {
            Result result = service.getCrl(this.message.getCrlIndex(), this.message.getCaAlg());
            if (result.isSuccess()) {
                message.setCrlStr(result.getInfo().toString());
            } else {
                // On failure the result takes the error code and no CRL string is set.
                message.setResult(result.getRespTypeEnum().code);
            }
        }
        return message;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(ByteUtil.intToByte(message.getVersion()));
            dos.writeInt(this.message.getMsgLen());
            dos.writeByte(ByteUtil.intToByte(this.message.getCaAlg()));
            // The field order must match the reads in parse, or every later field shifts.
            dos.writeInt(this.message.getCrlIndex());
        } catch (IOException e) {
            logger.error("消息写入失败", e);
        }
        return bos.toByteArray();
    }

    @Override
    public Message parse(byte[] bytes) {
        GetCrlReqMessage message = new GetCrlReqMessage();
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bis);
        try {
            message.setVersion(ByteUtil.byteToInt(dis.readByte()));
            message.setMsgLen(dis.readInt());
            message.setCaAlg(dis.readByte());
            message.setCrlIndex(dis.readInt());
        } catch (IOException e) {
            logger.error("消息转换失败", e);
        }
        return message;
    }
}
