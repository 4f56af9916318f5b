package com.ralvalor.pki.api.km;

import com.ralvalor.pki.api.km.vo.AsyCipherVO;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.List;

/**
 * @ClassName AsyCipherService
 */
public interface AsyCipherService {

    /**
     * Generates an RSA key pair of the given length; failures from the key generator surface as
     * the declared checked exceptions.
     */
    KeyPair createRsaKeyPair(int keyLength) throws NoSuchProviderException, NoSuchAlgorithmException;

    /**
     * Generates an SM2 key pair; unlike the RSA variant it declares no checked exceptions.
     */
    KeyPair createSm2KeyPair(int keyLength);

    /**
     * 创建非对称密钥对
     * @param algId: 密钥算法标识
     * @param keyLength：密钥长度
     * @return : 返回非对称密钥对
     */
    KeyPair createKeyPair(int algId, int keyLength);

    /**
     * 保存非对称密钥
     * @param algId: 密钥算法标识
     * @param keyLength：密钥长度
     * @param userId: 所属应用
     * @param counts: 生成的数量
     */
    void createAndSaveKeyPairs(int algId, int keyLength, int userId, int counts) throws Exception;

    /**
     * 返回免审批非对称密钥及更新对应使用标识
     * @param algId: 密钥算法标识
     * @param keyLength：密钥长度
     * @param userId: 所属应用
     */
    List<AsyCipherVO> getAndUpdateAsyCipher(int algId, int keyLength, int userId);

    /**
     * 返回未使用的密钥数量
     * @param algId: 密钥算法标识
     * @param keyLength：密钥长度
     */
    int notUseCounts(int algId, int keyLength);

    /**
     * 更新未指定应用使用的密钥对的使用标识
     */
    void updateUsedStatusWithNoUser();

    /**
     * 创建并返回非对称密钥对
     * @param algId: 密钥算法标识
     * @param keyLength：密钥长度
     * @param service：服务标识
     */
    AsyCipherVO createAndSaveKeyPair(int algId, int keyLength, int service) throws Exception;
}
