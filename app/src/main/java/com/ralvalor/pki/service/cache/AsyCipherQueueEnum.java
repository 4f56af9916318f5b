/*
 * Maps each supported asymmetric algorithm and key length to its in-memory key queue, so callers
 * can resolve a queue from the numeric pair. The queues are the static fields of KmAsyCipherCache,
 * so the cache, its refill task and this lookup all share the same three instances.
 */
package com.ralvalor.pki.service.cache;

import com.ralvalor.pki.api.km.vo.AsyCipherVO;
import com.ralvalor.pki.common.enums.AlgTypeEnum;

import java.util.concurrent.LinkedTransferQueue;

/***
 * @Description: 非对称密钥队列
 *
 */
public enum AsyCipherQueueEnum {

    RSA_1024_ASY_CIPHER(KmAsyCipherCache.ASY_CIPHER_QUEUE_RSA_1024, AlgTypeEnum.RSA.alg, 1024),
    RSA_2048_ASY_CIPHER(KmAsyCipherCache.ASY_CIPHER_QUEUE_RSA_2048, AlgTypeEnum.RSA.alg, 2048),
    SM2_256_ASY_CIPHER(KmAsyCipherCache.ASY_CIPHER_QUEUE_SM2_256, AlgTypeEnum.SM2.alg, 256);

    public LinkedTransferQueue<AsyCipherVO> queue;

    // 算法类型
    public int alg;

    //算法长度
    public int algLength;

    AsyCipherQueueEnum(LinkedTransferQueue<AsyCipherVO> queue, int alg, int algLength) {
        this.queue = queue;
        this.alg = alg;
        this.algLength = algLength;
    }

    /***
     * 获取密钥队列
     * @param alg
     * @param algLength
     * @return
     */
    public static LinkedTransferQueue<AsyCipherVO> getAsyCipherQueue(int alg, int algLength){
        // Linear scan over the three constants; an unsupported pair, such as RSA with 4096, falls
        // through to the exception below.
        for(AsyCipherQueueEnum queueEnum : AsyCipherQueueEnum.values()){
            if(queueEnum.algLength == algLength && queueEnum.alg == (alg)){
                return queueEnum.queue;
            }
        }
        throw new RuntimeException("不支持的密钥算法和算法长度, 算法为" + alg + ", 算法长度：" + algLength);
    }
}
