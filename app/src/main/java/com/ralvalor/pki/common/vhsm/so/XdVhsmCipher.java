/*
 * Gives subclasses one shared static instance of the vhsm library.
 */
package com.ralvalor.pki.common.vhsm.so;

import com.ralvalor.alg.XdjaCryptoEx;

/**
 * vhsm软算法库调用的公共父类，持有算法库实例
 */
public class XdVhsmCipher {

    protected static XdjaCryptoEx xdjaCryptoEx = new XdjaCryptoEx();
}
