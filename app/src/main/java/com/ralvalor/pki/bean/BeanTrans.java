package com.ralvalor.pki.bean;

/**
 * Copies one bean into another, e.g. a DO into its VO.
 */
@FunctionalInterface
public interface BeanTrans<S, T> {

    /**
     * target already exists when this is called; PageInfo.trans passes a fresh instance for each
     * row.
     */
    void doTrans(S source, T target);
}
