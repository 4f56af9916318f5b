/*
 * Handles the certificate query request. parse reads a fixed header and a text payload, handler
 * asks the socket service to run the query and builds the matching response, and toBytes writes
 * the request back out in the parse layout. After the type byte the layout is msgLen(2) version(1)
 * caAlg(1) passageId(32) reqType(1) and then the content, where msgLen counts every byte after
 * itself. The wrapped request is given at construction and is read by handler and toBytes.
 */
package com.ralvalor.pki.handler;

import com.ralvalor.pki.api.socket.SocketService;
import com.ralvalor.pki.base.Message;
import com.ralvalor.pki.base.MessageHandler;
import com.ralvalor.pki.bean.CertQueryReqMessage;
import com.ralvalor.pki.bean.CertQueryRespMessage;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.CertReqTypeEnum;
import com.ralvalor.pki.common.enums.SocketRespTypeEnum;
import com.ralvalor.pki.common.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertQueryReqHandler extends MessageHandler {
    private Logger logger = LoggerFactory.getLogger(getClass());
    private CertQueryReqMessage message;

    public CertQueryReqHandler(Message message) {
        this.message = (CertQueryReqMessage) message;
    }

    @Override
    public Message handler(SocketService service) {
        // The local response shadows the request field, so the request is reached through
        // this.message here.
        CertQueryRespMessage message = new CertQueryRespMessage();
        Result result = service.certQuery(CertReqTypeEnum.get(this.message.getReqType()), this.message.getReqContent());
        message.setVersion(this.message.getVersion());
        message.setPassageId(this.message.getPassageId());
        // On success the response echoes the request content; on failure it carries the service's
        // error code and empty content. msgLen is then the content character count plus 34, e.g.
        // 20 characters give 54.
        if (result.isSuccess()) {
            message.setResult(SocketRespTypeEnum.SUCCESS.code);
            message.setRespContent(this.message.getReqContent());
        } else {
            message.setResult(result.getRespTypeEnum().code);
            message.setRespContent("");
        }
        //version(1byte) + passageId（32byte）+ result(1byte) + respContent
        message.setMsgLen((short) (message.getRespContent().length() + 34));
        return message;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Strings go through DataOutputStream.writeBytes, which keeps only the low byte of
            // each char. Any IOException is logged and the bytes written so far are returned.
            dos.writeShort(this.message.getMsgLen());
            //报文版本：应答报文版本与请求保持一致（1byte）
            dos.writeByte(ByteUtil.intToByte(message.getVersion()));
            //证书alg：认证服务器中证书签发时使用算法）（1byte）
            dos.writeByte(ByteUtil.intToByte(message.getCaAlg()));
            //证书通行标识：认证服务器标示，标识为应用系统分配（32byte）
            dos.writeBytes(message.getPassageId());
            //请求类型：用于标识认证服务器处理请求的动作（1byte） 对应CertReqTypeEnum
            dos.writeByte(ByteUtil.intToByte(this.message.getReqType()));
            //请求数据：请求数据内容(bytes)
            dos.writeBytes(this.message.getReqContent());
        } catch (IOException e) {
            logger.error("消息写入失败", e);
        }
        return bos.toByteArray();
    }

    @Override
    public Message parse(byte[] bytes) {
        CertQueryReqMessage message = new CertQueryReqMessage();
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bis);
        try {
            //消息长度（2byte）
            message.setMsgLen(dis.readShort());
            //version
            message.setVersion(ByteUtil.byteToInt(dis.readByte()));
            message.setCaAlg(ByteUtil.byteToInt(dis.readByte()));
            // passageId is always taken as 32 bytes and decoded with the platform default charset.
            byte[] temp = new byte[32];
            dis.read(temp);
            message.setPassageId(new String(temp));
            message.setReqType(ByteUtil.byteToInt(dis.readByte()));
            // 35 is the header after msgLen (1+1+32+1), so msgLen 45 leaves 10 content bytes.
            // Math.max turns a msgLen below 35 into empty content instead of a negative array
            // size.
            temp = new byte[Math.max(0, message.getMsgLen() - 35)];
            dis.read(temp);//数据内容
            message.setReqContent(new String(temp));
        } catch (IOException e) {
            logger.error("消息转换失败", e);
        }
        return message;
    }


}
