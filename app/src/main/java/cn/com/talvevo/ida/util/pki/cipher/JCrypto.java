/*
 * Singleton registry of cryptographic back ends, keyed by device type concatenated with a
 * configuration name. initialize creates and stores a back end: a software library over
 * BouncyCastle, a Cavium or hardware library, or an Android card library loaded by reflection.
 * openSession then returns the stored object as a Session, and finalize releases it and removes it
 * from the table. A given device/configuration pair must therefore pass through initialize before
 * openSession can find it.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.lib.JCaviumLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JHARDLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;

import java.lang.reflect.Method;
import java.security.Provider;
import java.security.Security;
import java.util.Hashtable;

import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 加密模块操作句柄
 *
 * 封装操作加密设备的访问对象，和操作加密设备的加密算法
 */
public class JCrypto {

    // 加密设备ID

    public static final int CKC_ID_SOFTCRY = 1;

    public static final int CKC_ID_SJY05PC = 2;

    public static final int CKC_ID_SJY03Card = 3;

    public static final int CKC_ID_TIMECOS = 4;

    public static final int CKC_ID_30 = 5;

    public static final int CKC_ID_56 = 6;

    public static final int CKC_ID_MIKEY = 7;
    public static final int CKC_ID_EKEY = 8;

    // 加密设备类型

    public static final String JSOFT_LIB = "JSOFT_LIB";

    /**
     * Device type names are compared with equals in initialize, finalize and openSession to pick a
     * branch.
     */
    public static final String JSJY05B_LIB = "JSJY05B_LIB";
    public static final String JHARD_ANDROID = "JHARD_ANDROID";

    /**
     * 本类的实例句柄
     */
    private static JCrypto jCrypto = null;

    /**
     * 用来加密设备类型与其对象的关联关系
     */
    private Hashtable htable=new Hashtable();

    /**
     *  私有默认构造函数
     */
    private JCrypto() {
        super();
    }


    /**
     * Created lazily on the first call. Synchronization guarantees that concurrent first calls
     * share one instance.
     */
    static public synchronized JCrypto getInstance() {
        if (jCrypto == null) {
            jCrypto = new JCrypto();
            return jCrypto;
        } else {
            return jCrypto;
        }
    }

    /**
     * 根据加密设备类型和配置项名称初始化加密设备
     * @param deviceName String 加密设备类型
     * @param param Object 配置项名称，非 String时使用 "PKITOOL"
     * @return boolean 初始化成功 true
     * @throws PKIException
     */
    public synchronized boolean initialize(String deviceName, Object param) throws PKIException {
        try {
            // A null or non-String parameter becomes "PKITOOL", so the default software key is
            // "JSOFT_LIB" + "PKITOOL" = "JSOFT_LIBPKITOOL".
            if (param==null || !(param instanceof String)) {
                param= "PKITOOL";
            }
            String hash = deviceName+param.toString();
            // An already initialized pair returns true without creating anything. An unrecognized
            // device name also returns true but stores nothing, so openSession will still fail for
            // it.
            if (this.htable.containsKey(hash)) {
                return true;
            }
            if (deviceName.equals(JSOFT_LIB)) {
                // BouncyCastle is inserted at provider position 2 unless the VM vendor contains
                // IBM or the VM version contains "1.5", in which case it is appended last.
                String   vmVender = System.getProperty("java.vm.vendor");
                String vmVersion  = System.getProperty("java.vm.version");
                //	 判断是否为ibm jdk或1.5
                if ( (vmVender.toUpperCase().indexOf("IBM") == -1 ) && (vmVersion.indexOf("1.5") == -1) ) {
                    Security.insertProviderAt(new BouncyCastleProvider(),2);
                }else{//ibm 或1.5 添加在最后
                    Security.addProvider(new BouncyCastleProvider());
                }
                //删除 bouncycastle中椭圆曲线公钥 keyfactory的别名
                Provider bcProvider=Security.getProvider("BC");
                // Removes BouncyCastle's KeyFactory alias entry for the EC public key OID, so that
                // OID no longer resolves through this alias in the BC provider.
                bcProvider.remove("Alg.Alias.KeyFactory." + X9ObjectIdentifiers.id_ecPublicKey);
                PKIToolConfig CfgTag=new PKIToolConfig();
                // The software library always loads the "PKITOOL" section, whatever configuration
                // name was passed.
                CfgTag.LoadOpt("PKITOOL");
                JSoftLib soft=new JSoftLib();
                soft.setCfgTag(CfgTag);
                this.htable.put(hash,soft);
            } else if (deviceName.equals(JSJY05B_LIB)) {
                PKIToolConfig CfgTag=new PKIToolConfig();
                if (param==null)
                     CfgTag.LoadOpt("PKITOOL");
                else
                   CfgTag.LoadOpt(param.toString());
                // When the configured JNI setting reads "JNI8", a JCaviumLib is stored without
                // configuration or Initialize. Otherwise a JHARDLib is configured and initialized
                // before it is stored.
                if ( (new String(CfgTag.getJniUse())).equals("JNI8")) {
                	  String vmVender = System.getProperty("java.vm.vendor");
                      String vmVersion  = System.getProperty("java.vm.version");
                      if ( (vmVender.toUpperCase().indexOf("IBM") == -1 ) && (vmVersion.indexOf("1.5") == -1) ) {
                          Security.insertProviderAt(new BouncyCastleProvider(),2);
                      }else{//ibm 或1.5 添加在最后
                          Security.addProvider(new BouncyCastleProvider());
                      }
                    this.htable.put(hash,new JCaviumLib());
                }else{
                    // JHARDLib turns the keys the device hands out into soft keys through Parser,
                    // on the BouncyCastle provider
                    Security.addProvider(new BouncyCastleProvider());
                    JHARDLib lib=new JHARDLib();

                    lib.setCfgTag(CfgTag);
                    if (param==null)
                    {
                        lib.Initialize("PKITOOL");
                        this.htable.put(hash, lib);
                    }
                    else
                    {
                        lib.Initialize(param.toString());
                        this.htable.put(hash, lib);
                    }
                }
					} else if (deviceName.equals(JHARD_ANDROID)) {
						PKIToolConfig CfgTag = new PKIToolConfig();

						if (param == null)
							CfgTag.LoadOpt("PKITOOL");
						else
							CfgTag.LoadOpt(param.toString());

						// The card library is reached by class name through reflection, so this
						// class needs no compile-time reference to it. A missing class or method
						// surfaces as error 8100.
						Class cardLibClass = Class.forName("cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib");
						Object cardLib = cardLibClass.newInstance();
						Method setCfgMethod = cardLibClass.getMethod("setCfgTag", PKIToolConfig.class);
						setCfgMethod.invoke(cardLib, CfgTag);

						// 初始化
						if (param == null)
							param = new String("PKITOOL");
						Method initMethod = cardLibClass.getMethod("Initialize", String.class);
						initMethod.invoke(cardLib, param.toString());

						this.htable.put(hash, cardLib);
					}
            return true;
        } catch (Exception ex) {
            // Every failure in any branch is wrapped as PKIException code 8100 with the device
            // name appended.
            throw new PKIException("8100","初始化加密设备失败 "+deviceName,ex);
        }
    }

    /**
     * 卸载指定加密设备的实例对象
     * @param deviceName String 加密设备类型
     * @param param Object 配置项名称
     * @return boolean
     * @throws PKIException
     */
    public boolean finalize(String deviceName, Object param) throws PKIException {
        // This is an overload taking arguments, not an override of Object.finalize(), so it runs
        // only when called explicitly.
        try{
                if (param==null)
                    param="PKITOOL";
                // Builds the same key as initialize does for a null parameter: the device name
                // followed by "PKITOOL".
                String hash=deviceName+param.toString();
                // The software library has no release step; it is only removed from the table.
                if (deviceName.equals(JSOFT_LIB)) {
                }  else if (deviceName.equals(JSJY05B_LIB)) {
                    JHARDLib sjyLib;
                    if (param==null)
                         sjyLib=(JHARDLib)this.htable.get(hash);
                    else
                         sjyLib=(JHARDLib)this.htable.get(hash);
                    // A pair that was never initialized returns true and leaves the table
                    // unchanged.
                    if (sjyLib==null)
                        return true;
                    sjyLib.Finalize();
                }else if (deviceName.equals(JHARD_ANDROID)) {
					Object cardLib = this.htable.get(hash);
					if (cardLib==null)
						return true;
					Class cardLibClass = Class.forName("cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib");
					Method finMethod = cardLibClass.getMethod("Finalize");
					finMethod.invoke(cardLib);
                }
                // Removal happens only after a successful release. If Finalize throws, the entry
                // stays and error 8101 is raised.
                this.htable.remove(hash);
        }catch(Exception ex){
            throw new PKIException("8101","卸载加密设备失败 "+deviceName,ex);
        }
        return true;
    }

    /**
     * 根据加密设备的类型打开会话
     * @param deviceName String
     * @return Session
     * @throws PKIException
     */
    public Session openSession(String deviceName) throws PKIException {
        return openSession(deviceName, null);
    }

    /**
     * 返回加密设备会话的句柄
     * @param deviceName String
     * @param CfgName String
     * @return Session
     * @throws PKIException
     */
    public Session openSession(String deviceName,String CfgName) throws PKIException {
        // A null configuration name defaults to "PKITOOL", the same default initialize uses.
        if (CfgName==null)
            CfgName="PKITOOL";
        String hash=deviceName+CfgName;
        Session session;
        if (deviceName.equals(JSOFT_LIB)) {
            session=(Session)this.htable.get(hash);
        } else {
            session=(Session)this.htable.get(hash);
        }
         // The stored object is cast to Session. A pair that was never initialized yields error
         // 8102 instead of null.
         if (session==null)
            throw new PKIException("8102","加密会话未进行初始化 "+deviceName);
         else
            return session;
    }

    /**
     * Initializes the hardware device type with the default configuration and reports success.
     */
    public static void main(String[] args) throws Exception {
        JCrypto cry = JCrypto.getInstance();
        cry.initialize(cry.JSJY05B_LIB, null);
        System.out.println("success...");

    }


}
