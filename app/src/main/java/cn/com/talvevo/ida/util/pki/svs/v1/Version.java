/*
 * Shared DERInteger 0, written as the version by both encode methods.
 */
package cn.com.talvevo.ida.util.pki.svs.v1;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;

public class Version {

	private static final DERInteger Default = new DERInteger(0);

	public static final DERInteger getDefault() {
		return Default;
	}
}
