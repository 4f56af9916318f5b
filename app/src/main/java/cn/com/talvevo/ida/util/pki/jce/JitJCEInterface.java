/*
 * Holds the isAndroid switch that the Jit factory subclasses read before naming a provider.
 */
package cn.com.talvevo.ida.util.pki.jce;

public class JitJCEInterface {
	/**
	 * Starts false, so providers are named until code sets it.
	 */
	public static boolean isAndroid = false;
}
