package cn.com.talvevo.sf.control;

/**
 * 响应消息标识接口
 */
public interface IResponse {
}
