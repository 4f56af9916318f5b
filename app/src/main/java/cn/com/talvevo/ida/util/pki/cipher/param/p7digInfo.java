/*
 * Pairs a digest byte array with a mechanism name given as a String. The only constructor requires
 * both, and setters can replace each one afterwards.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

public class p7digInfo {
	
	private byte[] digest; 
	private String mech;
	
	public byte[] getDigest() {
		return digest;
	}
	public void setDigest(byte[] digest) {
		this.digest = digest;
	}
	public String getMech() {
		return mech;
	}
	public void setMech(String mech) {
		this.mech = mech;
	}
	
	public p7digInfo(byte[] digest,String mech){
		this.digest = digest;
		this.mech = mech;
	}
}
