/*
 * Holds key-generation options as mutable fields; IsExport and KeyNum are public, so callers can
 * set them directly or through the accessors.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

public class GenKeyAttribute {
    
    public boolean IsExport;
    
    public int KeyNum;
    
    /**
     * Separate from IsExport, and nothing here keeps the two flags consistent.
     */
    private boolean isNotExportGenKey = false;
    
    public int nIsSign = 1;

	public boolean getIsNotExportGenKey() {
		return isNotExportGenKey;
	}

	public void SetIsNotExportGenKey(boolean result) {
		this.isNotExportGenKey = result;
	}

	public boolean getIsExport() {
		return IsExport;
	}

	public int getKeyNum() {
		return KeyNum;
	}
	
	public void setIsExport(boolean isExport){
		IsExport = isExport;
	}
	
	public void setKeyNum(int keyNum){
		KeyNum = keyNum;
	}
	
	public void setIsSign(int sign)
	{
		nIsSign = sign;
	}
	
	public int getIsSign(){
		return nIsSign;
	}
}
