package com.ralvalor.pki.common.config;

import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.LicenseInfo;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;

import java.io.Serializable;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * cache类
 */
public class Cache {

    /**
     * ca信息缓存
     */
    public static final Map<CaAlgInfoEnum, CaInfo> caInfo = new HashMap<>();

    /**
     * crl缓存
     */
    public static final Map<String, String> crl = new ConcurrentHashMap<>();

    /**
     * 存储验签的所有随机数
     */
    public static final Map<String, String> random = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * 用户名，应用请求地址，响应报文签名证书的SN
     */
    public static final Map<Serializable, Set<String>> rpcAuthority = new HashMap<>();

    /**
     * RPC的认证白名单
     */
    public static final Set<String> rpcWhiteList = new HashSet<>();

    /**
     * 登陆后台的sessionid,保存到cache中
     */
    public static final Map<String, Deque<Serializable>> sessionId = new HashMap<>();

    /**
     * license信息的cache
     */
    public static LicenseInfo LICENSE_INFO = new LicenseInfo();

    /**
     * 牌类型和批注的key-value的缓存
     */
    public static Map<String, Object> CARD_TYPE_NOTE_CACHE = new HashMap<>();

    /**
     * 牌型注册模板信息缓存
     */
    public static Map<String, Object> TEMPLATE_INFO_CACHE = new HashMap<>();

    /**
     * 第三方应用注册的信息缓存
     */
    public static Map<String, Object> THIRD_APP_CERT_INFO_CACHE = new HashMap<>();
}
