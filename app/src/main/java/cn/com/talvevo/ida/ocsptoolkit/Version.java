/*
 * Returns a fixed build identifier string for the OCSP toolkit.
 */
package cn.com.talvevo.ida.ocsptoolkit;

public class Version {
	public static String getVersion(){
		String v = "SRQ05_5.0-OCSPToolkit5_0_0_5-lastmodification_200503091144";
		String s = v;
		return s;
	}
}
