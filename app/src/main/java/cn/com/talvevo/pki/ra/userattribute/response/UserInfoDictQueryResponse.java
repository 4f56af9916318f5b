/*
 * Carries the result of a table dictionary query as a list of UserinfoDictBean column descriptions
 * on top of the Response base. The list starts empty, is handed out and replaced by reference, and
 * toString prints each bean through its own toString.
 */
package cn.com.talvevo.pki.ra.userattribute.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.ra.vo.UserinfoDictBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格字典信息查询反馈对象。
 */
public class UserInfoDictQueryResponse extends Response {

    /**
     * 结果集合
     */
    private List<UserinfoDictBean> resultList = new ArrayList<UserinfoDictBean>();

    /**
     * 构造函数
     */
    public UserInfoDictQueryResponse() {
    }

    /**
     * 获得表格字典信息的集合
     * 
     * @return List 表格字典信息
     */
    public List<UserinfoDictBean> getResultList() {
        return this.resultList;
    }

    /**
     * 设置表格字典信息的集合
     * 
     * @param resultList
     *            表格字典信息
     */
    public void setResultList(List<UserinfoDictBean> resultList) {
        // Stores the given list itself, so passing null makes getResultList return null.
        this.resultList = resultList;
    }

    /**
     * 打印表格字典信息
     */
    public String toString() {
        return "UserInfoDictQueryResponse [resultList=" + resultList
                + "]";
    }

}
