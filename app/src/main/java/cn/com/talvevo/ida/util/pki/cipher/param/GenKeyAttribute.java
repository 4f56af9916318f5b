/*
 * Holds four independent values: IsExport, KeyNum, a private not-export flag that starts false,
 * and nIsSign, which starts at 1. IsExport, KeyNum and nIsSign are public, so code can change them
 * without going through their setters.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

public class GenKeyAttribute {
	// 密钥生成属性
	public boolean IsExport;
	public int KeyNum;
	private boolean isNotExportGenKey = false;

	public boolean getIsNotExportGenKey() {
		return isNotExportGenKey;
	}

	public void SetIsNotExportGenKey(boolean value) {
		isNotExportGenKey = value;
	}

	public int nIsSign = 1;

	public boolean getIsExport() {
		return this.IsExport;
	}

	public int getKeyNum() {
		return this.KeyNum;
	}

	public void setIsExport(boolean IsExport) {
		this.IsExport = IsExport;
	}

	public void setKeyNum(int KeyNum) {
		this.KeyNum = KeyNum;
	}

	public void setIsSign(int nIsSign) {
		this.nIsSign = nIsSign;
	}

	public int getIsSign() {
		return nIsSign;
	}
}
