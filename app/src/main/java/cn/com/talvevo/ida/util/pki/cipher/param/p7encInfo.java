package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

/**
 * Encrypted bytes paired with the mechanism used for them.
 */
public class p7encInfo {
	private byte[] encData;
	private Mechanism encMech;
	
	/**
	 * Both fields stay null until set.
	 */
	public p7encInfo(){
		
	}
	
	/**
	 * The array is stored, not copied.
	 */
	public p7encInfo(byte[] encData,Mechanism encMech){
		this.encData =encData;
		this.encMech = encMech;
	}
	
	/**
	 * @return the encData
	 */
	public byte[] getEncData() {
		return encData;
	}
	/**
	 * @param encData the encData to set
	 */
	public void setEncData(byte[] encData) {
		this.encData = encData;
	}
	/**
	 * @return the encMech
	 */
	public Mechanism getEncMech() {
		return encMech;
	}
	/**
	 * @param encMech the encMech to set
	 */
	public void setEncMech(Mechanism encMech) {
		this.encMech = encMech;
	}
}
