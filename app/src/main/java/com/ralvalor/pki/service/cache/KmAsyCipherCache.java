/*
 * Hands out asymmetric key pairs from per-algorithm in-memory queues and fills those queues from
 * batches supplied by callers. A fetch tries the queue first, then one stored key through the
 * service, and finally generates and saves a new pair, so it returns a key whenever the service
 * calls succeed. The queues are static and shared with AsyCipherQueueEnum, so every instance of
 * this class reads and writes the same queues.
 */
package com.ralvalor.pki.service.cache;

import com.ralvalor.pki.api.km.AsyCipherService;
import com.ralvalor.pki.api.km.vo.AsyCipherVO;
import com.ralvalor.pki.common.enums.UseStatusEnum;

import java.util.List;
import java.util.concurrent.LinkedTransferQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/***
 * @Description: 非对称密钥缓存
 *
 */
@Component
public class KmAsyCipherCache {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private AsyCipherService asyCipherService;

    /**
     * RSA 1024密钥队列
     */
    public static final LinkedTransferQueue<AsyCipherVO> ASY_CIPHER_QUEUE_RSA_1024 = new LinkedTransferQueue<AsyCipherVO>();

    /**
     * RSA 2048密钥队列
     */
    public static final LinkedTransferQueue<AsyCipherVO> ASY_CIPHER_QUEUE_RSA_2048 = new LinkedTransferQueue<AsyCipherVO>();

    /**
     * sm2 256密钥队列
     */
    public static final LinkedTransferQueue<AsyCipherVO> ASY_CIPHER_QUEUE_SM2_256 = new LinkedTransferQueue<AsyCipherVO>();


    /***
     * 添加非对称密钥
     * @param alg
     * @param algLength
     * @param asyCipherVO
     */
    public void addAsyCipher(int alg, int algLength, AsyCipherVO asyCipherVO) {
        LinkedTransferQueue<AsyCipherVO> queue = getAsyCipherQueue(alg, algLength);
        addAsyCipher(queue, asyCipherVO);
    }

    /***
     * 添加非对称密钥
     * @param alg
     * @param algLength
     * @param asyCipherVOS
     */
    public void addAsyCipher(int alg, int algLength, List<AsyCipherVO> asyCipherVOS) {
        LinkedTransferQueue<AsyCipherVO> queue = getAsyCipherQueue(alg, algLength);
        addAsyCipher(queue, asyCipherVOS);
    }

    /***
     * 添加非对称密钥
     * @param queue
     * @param asyCipherVO
     */
    private static void addAsyCipher(LinkedTransferQueue<AsyCipherVO> queue, AsyCipherVO asyCipherVO) {
            // LinkedTransferQueue is unbounded, so put never blocks or rejects; the queue grows
            // with every batch added.
            queue.put(asyCipherVO);
    }

    /***
     * 添加非对称密钥
     * @param queue
     * @param asyCipherVOList
     */
    private static void addAsyCipher(LinkedTransferQueue<AsyCipherVO> queue, List<AsyCipherVO> asyCipherVOList) {
        for(AsyCipherVO asyCipherVO : asyCipherVOList){
            queue.put(asyCipherVO);
        }
    }

    /***
     * 获取非对称密钥
     * @param alg
     * @param algLength
     */
    public AsyCipherVO getAsyCipher(int alg, int algLength)  throws Exception{
        LinkedTransferQueue<AsyCipherVO> asyCipherQueue = getAsyCipherQueue(alg, algLength);
        // poll returns null at once on an empty queue instead of waiting, which sends the call
        // into the database fallback below.
        AsyCipherVO asyCipherVO = asyCipherQueue.poll();
        if(null == asyCipherVO){
            // 从数据库中获取密钥并更新
            List<AsyCipherVO> asyCipherVOList = asyCipherService.getAndUpdateAsyCipher(alg, algLength, 1);
            // 能获取到密钥
            if(1 == asyCipherVOList.size()){
                // Only a list of exactly one key is used; an empty result leaves the key null, so
                // a new pair is generated next.
                asyCipherVO = asyCipherVOList.get(0);
            }
        }
        // Reached when both the queue and the stored supply are empty; the pair is created with
        // the used status because it goes straight to the caller and is not queued.
        if(null == asyCipherVO){
            // 直接生成并存入数据库
            asyCipherVO = asyCipherService.createAndSaveKeyPair(alg, algLength, UseStatusEnum.IS_USED.value);
        }
        return asyCipherVO;
    }

    /***
     * 获取密钥队列
     * @param alg
     * @param algLength
     * @return
     */
    private LinkedTransferQueue<AsyCipherVO> getAsyCipherQueue(int alg, int algLength){
        return AsyCipherQueueEnum.getAsyCipherQueue(alg, algLength);
    }
}
