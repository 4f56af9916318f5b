/*
 * Loads a DN settings INI file from the classpath once, into a shared ProFile, and answers lookups
 * from its DNMapping section and from the orderString key of its Order section.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

import cn.com.talvevo.ida.util.ini.ProFile;

import java.io.InputStream;

public class DNConfig {
	
	private static final String DNMAPPING = "DNMapping";
	private static final String ORDER="Order";
	private static final String ORDERSTRING="orderString";
    private static DNConfig instance = null;
   
    private ProFile proFile = null; 

    private DNConfig() {
    		
    	
		
    }

    /**
     * 获取唯一的DNConfig的实例
     * 
     * @return DNConfig DNConfig的实例
     */
    public static synchronized DNConfig getInstance()
            throws Exception{

        if (instance == null) {
            DNConfig config = new DNConfig();
            // The instance is published only after init has loaded the file, and the synchronized
            // method stops two threads from building it at once.
            config.init();
            instance = config;
        }

        return instance;
    }

    /**
     * 从类路径加载dnConfig.ini配置文件
     * 
     * 
     */
    private void init()  {
    	
    	ClassLoader classLoader = Thread.currentThread()
    	.getContextClassLoader();
    	
    	// The resource path is resolved by the thread's context class loader, not by this class's
    	// loader.
    	InputStream is=classLoader.getResourceAsStream("cn/com/talvevo/ida/util/pki/cert/dn/dnConfig.ini");
    	
    	proFile =new ProFile();
     
    	proFile.load(is);
    	
       
    }

	/**
	 * @return DNMapping节中key对应的映射值
	 */
	public String getMapValue(String key) {
		
		return  proFile.getValue(DNMAPPING, key);
	}
	
	 public String getOrderValue() {
			
			// Reads the orderString key of the Order section.
			return  proFile.getValue(ORDER, ORDERSTRING);
		}

    

}
