package cn.com.talvevo.ida.util.pki;

/**
 * 表示PKITool的版本，采用"PKITool"="PKITool软件名称"+"version stamp"+"-lastmodification_"+"pack time"的形式，具体如下：<br>
 * "version stamp"表示该包的版本序号<br>
 * "pack time"表示该包合成时间，精确到分钟。<br>
 * 
 */
public class Version {
    /**
     * 返回PKITool的版本，采用类似 "JIT-PKITool1_2_3_7-lastmodification_200302171010"的形式。
     */
    public static String getVersion() {
        // Fixed string; it must be edited by hand whenever the package is rebuilt.
        return "JIT-PKITool2_0_0_7-lastmodification_200509131800";
    }
}
