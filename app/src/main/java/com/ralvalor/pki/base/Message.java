/*
 * Base class for protocol messages, pairing each message with a MessageHandler that does its
 * parsing, encoding and processing. getMessage maps a MessageTypeEnum to a new empty instance of
 * the matching subclass, which a decoder can then fill.
 */
package com.ralvalor.pki.base;

import com.ralvalor.pki.bean.CertQueryReqMessage;
import com.ralvalor.pki.bean.CertQueryRespMessage;
import com.ralvalor.pki.bean.CertVerifyReqMessage;
import com.ralvalor.pki.bean.CertVerifyRespMessage;
import com.ralvalor.pki.bean.GetCrlReqMessage;
import com.ralvalor.pki.bean.GetCrlRespMessage;
import com.ralvalor.pki.common.enums.MessageTypeEnum;

/**
 * 消息
 */
public abstract class Message {

    /**
     * 消息处理器
     */
    protected MessageHandler handler;

    /**
     * initHandler is called here, before the subclass's own field initializers have run. The shown
     * subclasses only assign handler with a reference to this, which is safe at this point, but
     * reading their fields here would see 0 or null.
     */
    public Message() {
        initHandler();
    }

    /**
     * 初始化Handler
     */
    protected abstract void initHandler();

    /**
     * 获取消息类型
     */
    public abstract MessageTypeEnum getType();

    /**
     * 获取消息处理器
     */
    public MessageHandler getHandler() {
        return handler;
    }

    /**
     * 根据消息类型获取消息
     */
    public static Message getMessage(MessageTypeEnum typeEnum) {
        // Stays null for any enum constant not listed in the switch, so callers must check the
        // result. A null typeEnum makes the switch itself throw NullPointerException.
        Message message = null;
        switch (typeEnum) {
            case CERT_QUERY_REQ:
                message = new CertQueryReqMessage();
                break;
            case CERT_QUERY_RESP:
                message = new CertQueryRespMessage();
                break;
            case CERT_VERIFY_REQ:
                message = new CertVerifyReqMessage();
                break;
            case CERT_VERIFY_RESP:
                message = new CertVerifyRespMessage();
                break;
            case GET_CRL_REQ:
                message = new GetCrlReqMessage();
                break;
            case GET_CRL_RESP:
                message = new GetCrlRespMessage();
                break;
                default:break;
        }
        return message;
    }
}
