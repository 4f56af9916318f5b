/*
 * Algorithm details shown before a certificate is issued. It holds the maximum validity, the key
 * algorithm and the signature algorithm, each as a code with a display name beside it. It also
 * holds the key length, the base DN and the issuing container.
 */
package com.ralvalor.pki.vo.common;

/**
 * 签发前的算法信息
 */
public class AlgInfoVO {

    /**
     * 最大有效期
     */
    private Integer maxValidity;

    /**
     * 算法
     */
    private Integer alg;

    /**
     * 算法名称
     */
    private String algStr;

    /**
     * 签名算法
     */
    private Integer signAlg;

    /**
     * 签名算法名称
     */
    private String signAlgStr;

    /**
     * 密钥长度
     */
    private Integer keyLength;

    /**
     * baseDn
     */
    private String baseDn;

    /**
     * 签发容器
     */
    private String chipContainer;

    public Integer getMaxValidity() {
        return maxValidity;
    }

    public void setMaxValidity(Integer maxValidity) {
        this.maxValidity = maxValidity;
    }

    public Integer getAlg() {
        return alg;
    }

    public void setAlg(Integer alg) {
        this.alg = alg;
    }

    /**
     * algStr and signAlgStr are set independently of the codes alg and signAlg. Nothing here
     * derives one from the other or keeps them in step.
     */
    public String getAlgStr() {
        return algStr;
    }

    public void setAlgStr(String algStr) {
        this.algStr = algStr;
    }

    public Integer getSignAlg() {
        return signAlg;
    }

    public void setSignAlg(Integer signAlg) {
        this.signAlg = signAlg;
    }

    public String getSignAlgStr() {
        return signAlgStr;
    }

    public void setSignAlgStr(String signAlgStr) {
        this.signAlgStr = signAlgStr;
    }

    /**
     * keyLength is a boxed Integer, so it may be null when unset.
     */
    public Integer getKeyLength() {
        return keyLength;
    }

    public void setKeyLength(Integer keyLength) {
        this.keyLength = keyLength;
    }

    /**
     * baseDn is kept as one string and is not parsed into its components here.
     */
    public String getBaseDn() {
        return baseDn;
    }

    public void setBaseDn(String baseDn) {
        this.baseDn = baseDn;
    }

    public String getChipContainer() {
        return chipContainer;
    }

    public void setChipContainer(String chipContainer) {
        this.chipContainer = chipContainer;
    }
}
