package cn.com.talvevo.ida.util.pki.cipher.softsm;

public class Sm4_Context {

    public int mode=0; //0加密,1解密
    public long sk[]=null;  //用于 存储扩展密钥数据
    public boolean isPadding=true; //要求 是否需要另加 块

    public Sm4_Context() {
        mode=0;
        isPadding=true;
        // Holds 32 round keys, one for each SM4 round.
        sk=new long[32];
    }
}
