/*
 * Base for request and response messages that turn themselves into bytes and back through an
 * ICoder, which is an XML coder unless setCoder replaces it. encode writes the head, then writes
 * the body only when the head's err value is absent or "0", and then asks the coder for the bytes.
 * decode works in reverse: it parses the bytes, reads the head, then reads the body under the same
 * err check. Subclasses extend encodeHead and decodeHead and call super so that the version entry
 * is kept, and they must supply encodeBody and decodeBody.
 */
package cn.com.talvevo.pki.core;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.coder.ICoderAble;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

/**
 * 协议父类
 * 
 * 
 */
public abstract class Protocol implements ICoderAble {

  /** 版本号 */
  private static final String VERSION_NUM = "1.0";

  /**
   * Head key under which VERSION_NUM is written; the version field is separate and is never filled
   * from it here.
   */
  public static final String VERSION = "version";

  /** 版本号 */
  public String version;

  /** coder编码类 */
  private ICoder coder = new XmlCoderImpl();

  /**
   * 转换对象
   * 
   * @param obj 需转换的对象
   */
  public void convertObject(Object obj) {
    // A Protocol argument is copied by encoding it with its own coder and decoding those bytes
    // into this object; an argument of any other type is ignored without error.
    if (obj instanceof Protocol) {
      Protocol protocol = (Protocol) obj;
      decode(protocol.encode());
    } else if (obj instanceof byte[]) {
      decode((byte[]) obj);
    }
  }

  /**
   * 解码
   * 
   * @param source 待解码的数据
   */
  public void decode(byte[] source) {
    // Transform failures are only printed, and head and body decoding are then skipped.
    try {
      coder.decode(source);
    } catch (TransformerConfigurationException e) {
      e.printStackTrace();
      return;
    } catch (TransformerFactoryConfigurationError e) {
      e.printStackTrace();
      return;
    } catch (TransformerException e) {
      e.printStackTrace();
      return;
    }
    decodeHead(coder);
    // err为空或为零时才解码body
    String err = coder.getHead(Response.ERROR);
    // The body is read only when the err head is missing or trims to "0", so " 0 " counts as
    // success while "1" skips decodeBody.
    if (err == null || err.trim().equals("0")) {
      decodeBody(coder);
    }

  }

  /**
   * 编码
   */
  public byte[] encode() {
    encodeHead(coder);
    // err为空或为零时才编码body
    String err = coder.getHead(Response.ERROR);
    if (err == null || err.trim().equals("0")) {
      encodeBody(coder);
    }
    // If the coder cannot build the output, the trace is printed and null is returned, so callers
    // must check for null.
    try {
      return coder.encode();
    } catch (TransformerConfigurationException e) {
      e.printStackTrace();
    } catch (TransformerFactoryConfigurationError e) {
      e.printStackTrace();
    } catch (TransformerException e) {
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 编码头部
   */
  protected void encodeHead(ICoder coder) {
    coder.putHead(VERSION, VERSION_NUM);
  }

  /**
   * 解码头部
   */
  protected void decodeHead(ICoder coder) {
    // Reads the version head but discards the value, so decoding never changes the version field.
    coder.getHead(VERSION);
  }

  /**
   * 编码体
   */
  abstract protected void encodeBody(ICoder coder);

  /**
   * 解码体
   */
  abstract protected void decodeBody(ICoder coder);

  public ICoder getCoder() {
    return coder;
  }

  public void setCoder(ICoder coder) {
    this.coder = coder;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
