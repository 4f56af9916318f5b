package cn.com.talvevo.pki.ra.userself.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 用户信息查询反馈。
 */
public class UserInfoQueryResponse extends Response {

    /** 表名 */
    private String tableName = null;

    /** 表字典 */
    private Properties userMap = null;

    /** 记录总和 */
    private Long recordcount = null;

    /** 结果集 */
    private ArrayList<UserInfos> queryResultlist = null;

    /**
     * 默认构造函数
     */
    public UserInfoQueryResponse() {
        // All fields start as null, including recordcount and the result list.
        super();
    }

    /**
     * 解码body域。
     * 
     * @param coder
     *            ICoder
     */
    public void decodeBody(ICoder coder) {
    }

    /**
     * 编码body域。
     * 
     * @param coder
     *            ICoder
     */
    public void encodeBody(ICoder coder) {

    }

    /**
     * 功能：获得表字典
     * 
     * @return Properties 表字典
     */
    public Properties getUserMap() {
        return userMap;
    }

    /**
     * 功能：设置表字典
     * 
     * @param userMap
     *            表字典
     */
    public void setUserMap(Properties userMap) {
        this.userMap = userMap;
    }

    /**
     * 获得记录总数
     * 
     * @return Long 记录总数
     */
    public Long getRecordcount() {
        // Boxed Long may be null; unboxing to long without a check throws.
        return recordcount;
    }

    /**
     * 设置记录总数
     * 
     * @param recordcount
     *            记录总数
     */
    public void setRecordcount(Long recordcount) {
        this.recordcount = recordcount;
    }

    /**
     * 获得表名称
     * 
     * @return String 表名称
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 设置表名称
     * 
     * @param tableName
     *            表名称
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 获得查询结果集合
     * 
     * @return ArrayList 查询结果集合
     */
    public ArrayList<UserInfos> getQueryResultlist() {
        // May be null when nothing was set; callers must check before iterating.
        return queryResultlist;
    }

    /**
     * 设置查询结果的集合
     * 
     * @param queryResultlist
     *            查询结果集合
     */
    public void setQueryResultlist(ArrayList<UserInfos> queryResultlist) {
        // Stores the given list by reference; later changes by the caller show here.
        this.queryResultlist = queryResultlist;
    }

    /**
     * 打印查询信息
     */
    public String toString() {
        // Only the toString output includes these fields; encodeBody and decodeBody do nothing, so
        // none of them are written to the body.
        return "UserInfoQueryResponse [queryResultlist=" + queryResultlist
                + ", recordcount=" + recordcount + ", tableName=" + tableName
                + ", userMap=" + userMap + "]";
    }

}
