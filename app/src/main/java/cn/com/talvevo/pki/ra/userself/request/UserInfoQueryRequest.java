/*
 * Builds a user query request of type QUERYUSER. Callers fill in a table name, a paging window,
 * exact-match and archive flags and a map of query terms. encodeBody writes each query term into
 * the body through the given ICoder. Only the terms map reaches the body in encodeBody; the other
 * fields are read through their getters and printed by toString.
 */
package cn.com.talvevo.pki.ra.userself.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * UserInfoQuery。
 */
public class UserInfoQueryRequest extends Request {

    /** 被查询表名称 */
    private String tableName = null;

    /** 记录开始位置 */
    private int begin = 0;

    /** 记录条数 */
    private int rowcount = 0;

    /** 精确查询标记 */
    private boolean exactQuery = true;

    /** 查询条件 */
    private Map<String, String> queryTerm = null;

    /**
     * Left at the Java default false until setQueryArc is called.
     */
    private boolean isQueryArc;

    /**
     * 功能：构造函数。
     */
    public UserInfoQueryRequest() {
        super();
        // Fixes the request type on the base Request right after its constructor runs, so every
        // instance is tagged QUERYUSER before any setter is called.
        super.setReqType("QUERYUSER");
        // Starts with an empty map so getQueryTerm can be filled in place without a null check.
        queryTerm = new HashMap<String, String>();
    }

    /**
     * 功能：解码body域。
     * 
     * @param coder
     *            Coder
     */
    public void decodeBody(ICoder coder) {
    }

    /**
     * 功能：编码body域。
     * 
     * @param coder
     *            Coder
     */
    public void encodeBody(ICoder coder) {

        String tempValue = null;

        // Each key is paired with its current value, and with the default HashMap the order of
        // putBody calls is not fixed. For example, terms {k=v} produce one putBody("k", "v"), and
        // an empty map writes nothing. The map must be non-null, since after setQueryTerm(null)
        // the keySet() call throws NullPointerException.
        for (Iterator iterator = queryTerm.keySet().iterator(); iterator
                .hasNext();) {
            String tempKey = (String) iterator.next();
            tempValue = queryTerm.get(tempKey);
            coder.putBody(tempKey, tempValue);
        }

    }

    /**
     * 获得被查询的表名
     * 
     * @return String 被查询的表名
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 设置被查询表的表名
     * 
     * @param tableName
     *            被查询表的表名
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 获得开始记录序号
     * 
     * @return int 开始记录序号
     */
    public int getBegin() {
        return begin;
    }

    /**
     * 设置开始记录序号
     * 
     * @param begin
     *            开始记录序号
     */
    public void setBegin(int begin) {
        this.begin = begin;
    }

    /**
     * 获得查询记录条数
     * 
     * @return int 查询记录条数
     */
    public int getRowcount() {
        return rowcount;
    }

    /**
     * 设置查询记录条数
     * 
     * @param rowcount
     *            查询记录条数
     */
    public void setRowcount(int rowcount) {
        this.rowcount = rowcount;
    }

    /**
     * 获得是否是精确查询
     * 
     * @return boolean true精确,false模糊
     */
    public boolean isExactQuery() {
        return exactQuery;
    }

    /**
     * 设置是否是精确查询
     * 
     * @param exactQuery
     *            true精确,false模糊
     */
    public void setExactQuery(boolean exactQuery) {
        this.exactQuery = exactQuery;
    }

    /**
     * 获得查询条件
     * 
     * @return Map 查询条件
     */
    public Map<String, String> getQueryTerm() {
        // Returns the live map, so entries put into it here are the ones encodeBody later writes.
        return queryTerm;
    }

    /**
     * 设置查询条件
     * 
     * @param queryTerm
     *            查询条件
     */
    public void setQueryTerm(Map<String, String> queryTerm) {
        this.queryTerm = queryTerm;
    }
    

	public boolean isQueryArc() {
		return isQueryArc;
	}

	public void setQueryArc(boolean isQueryArc) {
		this.isQueryArc = isQueryArc;
	}

	public String toString() {
        return "UserInfoQueryRequest [begin=" + begin + ", exactQuery="
        + exactQuery + ", isQueryArc=" + isQueryArc + ", queryTerm="
        + queryTerm + ", rowcount=" + rowcount + ", tableName=" + tableName
        + "]";
    }
}
