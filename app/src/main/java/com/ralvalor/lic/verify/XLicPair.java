/*
 * Immutable pair of a key and a value; the create factory lets the type arguments be inferred from
 * its arguments.
 */
package com.ralvalor.lic.verify;

/*
 * 返回码与返回值组成的一对。
 */
public class XLicPair<K, V> {
	private final K key;
	private final V value;

	public XLicPair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public static <K, V> XLicPair<K, V> create(K key, V value) {
		return new XLicPair<K, V>(key, value);
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
