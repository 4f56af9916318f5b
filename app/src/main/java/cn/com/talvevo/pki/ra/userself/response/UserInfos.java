package cn.com.talvevo.pki.ra.userself.response;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息集合
 */
public class UserInfos {

    /**
     * HashMap 信息集合
     */
    private Map infos = new HashMap();

    /**
     * 构造函数
     */
    public UserInfos() {
    }

    /**
     * 获信息集合
     * 
     * @return Map 信息集合
     */
    public Map getInfos() {
        // Raw Map returned live; keys and values are untyped, so callers must cast.
        return infos;
    }

    /**
     * 设置信息集合
     * 
     * @param infos
     *            信息集合
     */
    public void setInfos(Map infos) {
        // Null is stored as is; the default empty map is then lost.
        this.infos = infos;
    }

    /**
     * 打印信息
     */
    public String toString() {
        return "UserInfos [infos=" + infos + "]";
    }

}
