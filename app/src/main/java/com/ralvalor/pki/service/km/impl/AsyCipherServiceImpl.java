/*
 * Generates RSA or SM2 key pairs with BouncyCastle, persists them through AsyCipherDao, and hands
 * stored pairs back as AsyCipherVO objects. Creation runs createKeyParis, then the DO-building
 * buildAsyCiphers, then save; each row gets PEM-encoded keys and its own random session key in
 * Base64. Retrieval runs the unused-row query, marks those rows used, then the VO-building
 * buildAsyCiphers, which parses the PEM text back into key objects. The static block makes the
 * "BC" provider available before any key work in this class.
 */
package com.ralvalor.pki.service.km.impl;

import com.ralvalor.pki.api.km.AsyCipherService;
import com.ralvalor.pki.api.km.vo.AsyCipherVO;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.UseStatusEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.dao.km.AsyCipherDao;
import com.ralvalor.pki.dao.km.models.AsyCipherDO;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLRSAKeyUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM2KeyUtils;
import com.ralvalor.pki.service.km.SymCipherUtil;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class AsyCipherServiceImpl implements AsyCipherService{
    static{
        // Adds the provider only when none is registered under "BC", so a second class load does
        // not register it twice.
        if(null== Security.getProvider("BC")) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
    @Autowired
    private AsyCipherDao asyCipherDao;

    /**
     * 创建rsa公私钥对
     * @param algLength 算法长度
     * @throws NoSuchProviderException
     * @throws NoSuchAlgorithmException
     */
    @Override
    public KeyPair createRsaKeyPair(int algLength) throws NoSuchProviderException, NoSuchAlgorithmException {
        // algLength is passed on as the RSA modulus size in bits, for example 2048.
        return GMSSLRSAKeyUtils.generateKeyPairByBC(algLength);
    }

    /**
     * 创建sm2公私钥对
     */
    @Override
    public KeyPair createSm2KeyPair(int algLength) {
        // Checked exceptions from the SM2 generator are rethrown unchecked, so callers of this
        // method need no throws clause.
        try {
            return GMSSLSM2KeyUtils.generateSM2KeyPairByBC();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("生成sm2密钥对失败",e);
        }
    }

    /**
     * 创建密钥对，RSA以外的算法均生成sm2密钥对
     * @param alg 算法类型
     * @param algLength 算法长度
     */
    @Override
    public KeyPair createKeyPair(int alg, int algLength){
        try {
            // Only an exact match with the RSA code takes this branch; an SM2 code or any other
            // integer falls through to SM2 generation.
            if(alg == AlgTypeEnum.RSA.alg){
                return createRsaKeyPair(algLength);
            }else {
                return GMSSLSM2KeyUtils.generateSM2KeyPairByBC();
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("生成非对称密钥对失败",e);
        }
    }


    /**
     * 生成指定数目的密钥对，并保存到数据库
     * @param alg 算法类型
     * @param algLength 算法长度
     * @param counts 生成的密钥对的数目
     * @param isUsed 密钥使用状态
     * @throws Exception
     */
    @Override
    public void createAndSaveKeyPairs(int alg, int algLength, int counts, int isUsed) throws Exception {
        //生成密钥对
        List<KeyPair> keyPairs = this.createKeyParis(alg, algLength,counts);
        //创建asyCipherDoList
        List<AsyCipherDO> asyCipherDOS = this.buildAsyCiphers(alg, algLength, keyPairs, isUsed);
        //保存密钥到数据库
        asyCipherDao.save(asyCipherDOS);

    }

    /**
     * 创建数据库表的实体类
     * @param alg 算法类型
     * @param algLength 算法长度
     * @param keyPairs 密钥对
     * @param isUsed 密钥使用状态
     * @throws Exception
     */
    private List<AsyCipherDO> buildAsyCiphers(int alg, int algLength, List<KeyPair> keyPairs,int isUsed) throws Exception {
        List<AsyCipherDO> asyCipherDOS = new ArrayList<>();
        // Taken once before the loop, so every row in one batch carries the same creation time.
        Date nowTime = new Date();
        for(KeyPair keyPair:keyPairs){

            AsyCipherDO asyCipherDO=new AsyCipherDO();
            asyCipherDO.setPublicKeyAlg(alg);
            // The requested length is stored as the key size for SM2 rows as well as RSA rows.
            asyCipherDO.setPrivateKeySize(algLength);
            //生成对象密钥
            byte[] sessionKey = SymCipherUtil.generateSessionKey();
            //以Base64保存对象密钥
            asyCipherDO.setSessionKey(Base64.toBase64String(sessionKey));
            //以pem保存私钥
            asyCipherDO.setPrivateKeyData(CertUtil.toPem(keyPair.getPrivate()));
            //保存公钥
            asyCipherDO.setPublicKeyData(CertUtil.toPem(keyPair.getPublic()));
            asyCipherDO.setUseStatus(isUsed);
            // New rows always start with NORMAL status; only the use status comes from the caller.
            asyCipherDO.setStatus(CertStatusEnum.NORMAL.value);
            asyCipherDO.setGmtCreate(nowTime);

            asyCipherDOS.add(asyCipherDO);

        }
        return asyCipherDOS;
    }


    /**
     * 从数据库中获取指定数量的密钥对，并对获取的密钥对进行更新，将未使用变更为已使用
     * @param alg 算法类型
     * @param algLength 算法长度
     * @param counts 密钥对数目
     */
    @Override
    public synchronized List<AsyCipherVO> getAndUpdateAsyCipher(int alg, int algLength, int counts) {
        try {
            // Marking happens after the query and in a separate call; the method is synchronized so
            // callers on this service never receive the same unused rows.
            List<AsyCipherDO> asyCipherDOS = asyCipherDao.queryNotUsedAsyCiphers(alg, algLength, counts);
            // A null or empty query result returns an empty list without calling updateUseStatus.
            if(CollectionUtils.isEmpty(asyCipherDOS)){
                return new ArrayList<AsyCipherVO>();
            }
            //将密钥对处于“未使用”的标志位更新成“已使用”
            asyCipherDao.updateUseStatus(asyCipherDOS, UseStatusEnum.IS_USED.value);
            return buildAsyCiphers(alg, asyCipherDOS);
        } catch (Exception e) {
            throw new RuntimeException("获取密钥对异常",e);
        }
    }

    /**
     * 获取未使用的密钥对数目
     * @param alg 算法类型
     * @param algLenth 算法长度
     */
    @Override
    public int notUseCounts(int alg, int algLenth) {
        return asyCipherDao.notUseCounts(alg,algLenth);
    }

    /**
     * 更新数据库中的密钥使用状态
     */
    @Override
    public void updateUsedStatusWithNoUser() {
        asyCipherDao.updateUsedStatusWithNoUser();
    }

    /**
     * 创建单个密钥对并保存
     * @param alg 算法类型
     * @param algLength 算法长度
     * @param isUsed 密钥使用状态
     * @throws Exception
     */

    @Override
    public AsyCipherVO createAndSaveKeyPair(int alg, int algLength,int isUsed) throws Exception {
        // A count of 1 makes the batch helpers return one-element lists, so get(0) below always
        // finds an entry.
        List<KeyPair> keyPairs = this.createKeyParis(alg,algLength,1);
        List<AsyCipherDO> asyCipherDOS = this.buildAsyCiphers(alg, algLength, keyPairs, isUsed);
        // The VO is built from the DO that save returns, and its id is the one passed into the VO.
        AsyCipherDO asyCipherDO = asyCipherDao.save(asyCipherDOS.get(0));
        return buildAsyCipher(alg,asyCipherDO);
    }

    /**
     * 创建AsyCipherVO列表
     * @throws Exception
     */
    private List<AsyCipherVO> buildAsyCiphers(int alg, List<AsyCipherDO> asyCipherDOS) throws Exception{
        List<AsyCipherVO> asyCipherVOList = new ArrayList<>();
        // The VOs keep the order of the DOs as the query returned them.
        for(AsyCipherDO asyCipherDO:asyCipherDOS) {
            AsyCipherVO asyCipherVO = this.buildAsyCipher(alg, asyCipherDO);
            asyCipherVOList.add(asyCipherVO);
        }
        return asyCipherVOList;
    }

    /**
     * 创建asyciphervo
     * @throws Exception
     */
    private AsyCipherVO buildAsyCipher(int alg, AsyCipherDO asyCipherDO) throws Exception {
        //公钥
        PublicKey publicKey = CertUtil.readPublicKeyPem(asyCipherDO.getPublicKeyData(), alg);
        //从pem中获取私钥
        PrivateKey privateKey = CertUtil.readPrivateKeyFromPem(asyCipherDO.getPrivateKeyData());
        // The session key stays in its stored Base64 form and is not decoded here.
        AsyCipherVO asyCipherVO=new AsyCipherVO(asyCipherDO.getId(), publicKey, privateKey,
                asyCipherDO.getSessionKey());
        return  asyCipherVO;
    }

    /**
     * 创建公钥、私钥
     */
    private List<KeyPair> createKeyParis(int alg, int algLength, int counts){
        List<KeyPair> keyPairs = new ArrayList<>();
        KeyPair keyPair = null;
        // A count of zero or less skips the loop and returns an empty list, which
        // createAndSaveKeyPairs then passes to save unchanged.
        for (int i = 0; i < counts; i++) {
            keyPair =  this.createKeyPair(alg,algLength);
            keyPairs.add(keyPair);
        }
        return keyPairs;
    }

}
