package cn.com.talvevo.sf.control;

/**
 * 请求消息标识接口
 */
public interface IRequest {
}
