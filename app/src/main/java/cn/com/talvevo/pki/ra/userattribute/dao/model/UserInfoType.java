package cn.com.talvevo.pki.ra.userattribute.dao.model;

/**
 * 用户信息类型（用户信息类型查询响应的列表元素）
 */
public class UserInfoType {
}
