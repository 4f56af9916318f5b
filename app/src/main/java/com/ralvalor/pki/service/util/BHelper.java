/*
 * Each public method sends one JSON-RPC call named by a BUrlEnum entry to the local service and
 * parses the reply with fastjson into a generic wrapper. It then pulls out the needed part. No
 * state is shared; every call builds its own HTTP client.
 */
package com.ralvalor.pki.service.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.BUrlEnum;
import com.ralvalor.pki.common.util.HttpClient;
import com.ralvalor.pki.vo.gateway.CommonBInfoVO;
import com.ralvalor.pki.vo.gateway.CommonBVO;
import com.ralvalor.pki.vo.gateway.RealEthernetVO;
import com.ralvalor.pki.vo.gateway.SysInfoVO;
import com.ralvalor.pki.vo.gateway.UserClientsBO;
import com.ralvalor.pki.vo.gateway.UserClientsVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Queries the local JSON-RPC service (rpc.ip, rpc.port) for system information; parse failures
 * degrade to null, "0" or an empty list instead of throwing. Network errors from sending still propagate.
 */
public class BHelper {

    /**
     * Returns memory info paired with the CPU list from the reply's result, or null when the reply
     * parses to nothing or has no result.
     */
    public static Pair<SysInfoVO.MemoryInfo, List<JSONObject>> getMemoryAndCpuInfo() throws Exception {
        String result = sendToB(BUrlEnum.CPU_DISK_USAGE.url);
        SysInfoVO vo = null;
        try {
            CommonBVO<SysInfoVO> parseObject = JSON
                    .parseObject(result, new TypeReference<CommonBVO<SysInfoVO>>() {
                    });
            if (parseObject != null) {
                vo = parseObject.getResult();
            }
        } catch (Exception e) {
            return null;
        }

        if (vo != null) return new ImmutablePair<>(vo.getMem(), vo.getCpu());
        return null;
    }

    public static String getClientCount() throws Exception {
        UserClientsBO clientBO = new UserClientsBO();
        // Only the total count is read, so the smallest page (page 1, one entry) is requested.
        clientBO.setPage(1);
        clientBO.setNumber(1);

        String result = sendToB(BUrlEnum.USERS_CLIENT.url, clientBO);
        UserClientsVO vo = null;
        try {
            CommonBVO<UserClientsVO> parseObject = JSON
                    .parseObject(result, new TypeReference<CommonBVO<UserClientsVO>>() {
                    });
            if (parseObject != null) {
                vo = parseObject.getResult();
            }
        } catch (Exception e) {
            return "0";
        }
        // A reply that has no result or a null count yields "0", the same as a parse failure.
        if (vo != null && vo.getCount() != null) return String.valueOf(vo.getCount());
        return "0";
    }

    public static List<String> getRealEthernetNameList() throws Exception {
        String result = sendToB(BUrlEnum.REAL_ETHERNET_INFO.url);
        List<RealEthernetVO> voList = null;
        try {
            CommonBInfoVO<List<RealEthernetVO>> parseObject = JSON
                    .parseObject(result, new TypeReference<CommonBInfoVO<List<RealEthernetVO>>>() {
                    });
            // The list is taken only when the result and its data are both present and non-empty;
            // otherwise an empty list is returned.
            if (parseObject != null
                    && parseObject.getResult() != null
                    && CollectionUtils.isNotEmpty(parseObject.getResult().getData())) {
                voList = parseObject.getResult().getData();
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
        if (voList != null && !CollectionUtils.isEmpty(voList)) {
            List<String> resultList = new ArrayList<>(voList.size());
            for (RealEthernetVO eachVo : voList) {
                // Null entries, empty device names and names starting with "xdja" are dropped, so
                // ["eth0", "xdja1", ""] yields ["eth0"].
                if (eachVo != null && StringUtils.isNotEmpty(eachVo.getDev())
                        && !eachVo.getDev().startsWith("xdja")) {
                    resultList.add(eachVo.getDev());
                }
            }
            return resultList;
        }
        return Collections.emptyList();
    }


    /**
     * Sends with no parameters, so the request omits the "params" key.
     */
    private static <T> String sendToB(String url) throws Exception {
        return sendToB(url, null);
    }

    // 以 JSON-RPC 2.0 格式向本地服务发送请求
    private static <T> String sendToB(String url, T param) throws Exception {
        HttpClient client = new HttpClient("http://" + ConfigConstant.rpcIp + ":" + ConfigConstant.rpcPort + "/rpc");
        client.addHead("Content-Type", "application/json; charset=UTF-8");

        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("jsonrpc", "2.0");
        // Each request gets a fresh id: a random UUID with its hyphens removed, 32 hex characters.
        parameterMap.put("id", UUID.randomUUID().toString().replaceAll("-", ""));
        parameterMap.put("method", url);

        if (param != null) parameterMap.put("params", param);

        // Returns the raw response body; each caller parses it and handles failures itself.
        return client.sendPost(JSON.toJSONString(parameterMap));
    }

}
