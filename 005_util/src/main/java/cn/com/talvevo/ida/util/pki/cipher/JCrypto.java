/*
 * Keeps one process-wide registry of cryptographic backends and hands them out as Session objects.
 * initialize creates each backend once and stores it in a Hashtable. JSOFT_LIB is stored under its
 * own tag. JSJY05B_LIB is stored under the tag when the configuration's JNI setting is "JNI8", and
 * otherwise under a configuration name, which is the option or "PKITOOL". openSession looks
 * entries up by those keys and throws 8102 when nothing is registered, and finalize closes
 * hardware entries and removes them, so callers go initialize, then openSession, then finalize.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.lib.JCaviumLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JHARDLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;

import java.security.Security;
import java.util.Hashtable;

import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class JCrypto
{
	/**
	 * 软件密码类型
	 */
	public static final int CKC_ID_SOFTCRY = 1;

	/**
	 * 精业05卡
	 */
	public static final int CKC_ID_SJY05PC = 2;

	/**
	 * 精业03卡
	 */
	public static final int CKC_ID_SJY03Card = 3;

	/**
	 * 时代卡
	 */
	public static final int CKC_ID_TIMECOS = 4;

	/**
	 * 30智能密码钥匙
	 */
	public static final int CKC_ID_30 = 5;

	/**
	 * 56智能密码钥匙
	 */
	public static final int CKC_ID_56 = 6;

	/**
	 * Esky智能密码钥匙
	 */
	public static final int CKC_ID_MIKEY = 7;
	
	public static final int CKC_ID_EKEY = 8;

	/**
	 * 标识软件型密码设备的JCrypto库记录名称
	 */
	public static final String JSOFT_LIB = "JSOFT_LIB";

	/**
	 * 标识Jsjy05b硬件型密码设备的JCrypto库记录名称
	 */
	public static final String JSJY05B_LIB = "JSJY05B_LIB";

	/**
	 * JCrypto实例
	 */
	private static JCrypto jCrypto = null;
	
	/**
	 * 初始化并保存加密设备实例的容器
	 */
	private Hashtable htable;

	/**
	 * 私有构造
	 */

	private JCrypto()
	{
		// Keys are library tags or configuration names; values are the backend objects that
		// openSession casts to Session.
		htable = new Hashtable();
	}

	/**
	 * 获得JCrypto实例
	 * @return JCrypto实例,如果还没有创建则先创建
	 */
	public synchronized static JCrypto getInstance()
	{
		// The method is synchronized on the class, so concurrent first calls still create a single
		// instance.
		if (jCrypto == null)
		{
			jCrypto = new JCrypto();

			return jCrypto;
		}
		else
		{
			return jCrypto;
		}
	}

	/**
	 * 密码设备初始化方法，可以初始化软密码库或硬密码卡等
	 * @param tag 设备标识，初始化实际使用的密码设备时需
	 *      根据此参数设置的密码设备标识不同进行不同处理
	 * @param option 密码设备配置方式
	 * @return 初始化是否正确完成,true：正确完成，不会给出false的返回值
	 * @throws PKIException 初始化设备发生错误
	 */
	public synchronized boolean initialize(String tag, Object option)
			throws PKIException
	{
		try
		{
			// A tag already used as a key returns at once; the hardware branch that registers
			// under a configuration name repeats this check with that name further down.
			if (htable.containsKey(tag))
			{
				return true;
			}

			if (tag.equals(JSOFT_LIB))
			{
				//根据jvm类型加入BC provider
				String strBcVendor = System.getProperty("java.vm.vendor");
				String strBcVersion = System.getProperty("java.vm.version");
				// Outside IBM JVMs, and when the version string lacks "1.5", BouncyCastle is
				// inserted at position 2 of the provider list; otherwise it is appended at the
				// end.
				if ((strBcVendor.toUpperCase()).indexOf("IBM") == -1
						&& strBcVersion.indexOf("1.5") == -1)
				{
					Security.insertProviderAt(new BouncyCastleProvider(), 2);
				}
				else
				{
					Security.addProvider(new BouncyCastleProvider());
				}
				//移除BC中EC公钥OID对应的KeyFactory别名
				Security.getProvider("BC").remove(
						"Alg.Alias.KeyFactory."
								+ X9ObjectIdentifiers.id_ecPublicKey);

				// The software library always loads the "PKITOOL" configuration; option is not
				// used for this tag.
				PKIToolConfig tc = new PKIToolConfig();
				tc.LoadOpt("PKITOOL");
				JSoftLib jsl = new JSoftLib();
				jsl.setCfgTag(tc);
				htable.put(tag, jsl);
			}
			else if (tag.equals(JSJY05B_LIB))
			{
				PKIToolConfig tc = new PKIToolConfig();
				if (null == option)
				{
					tc.LoadOpt("PKITOOL");
				}
				else
				{
					tc.LoadOpt((String) option);
				}
				// The configuration's JNI setting picks the backend: "JNI8" gives a JCaviumLib
				// keyed by the tag, and anything else gives a JHARDLib keyed by the configuration
				// name.
				String use = new String(tc.getJniUse());
				if (use.equals("JNI8"))
				{
					//根据jvm类型加入BC provider
					String strBcVendor = System.getProperty("java.vm.vendor");
					String strBcVersion = System.getProperty("java.vm.version");
					if ((strBcVendor.toUpperCase()).indexOf("IBM") == -1
							&& strBcVersion.indexOf("1.5") == -1)
					{
						Security.insertProviderAt(new BouncyCastleProvider(), 2);
					}
					else
					{
						Security.addProvider(new BouncyCastleProvider());
					}
					// This entry sits under JSJY05B_LIB, and openSession(tag) reaches it only when
					// no "PKITOOL" entry exists.
					htable.put(tag, new JCaviumLib());
				}
				else
				{
					// A null option maps to "PKITOOL", so a second call with the same
					// configuration name returns without opening the device again.
					if (htable.containsKey(null == option ? "PKITOOL" : option))
					{
						return true;
					}
					// The JHARDLib receives its configuration before Initialize and is stored only
					// after Initialize returns, so a failure registers nothing and surfaces as
					// PKIException 8100.
					JHARDLib jhl = new JHARDLib();
					jhl.setCfgTag(tc);
					if (null == option)
					{
						jhl.Initialize("PKITOOL");
						htable.put("PKITOOL", jhl);
					}
					else
					{
						jhl.Initialize((String) option);
						htable.put((String) option, jhl);
					}

				}
			}
			return true;
		}
		catch (Exception e)
		{
			throw new PKIException("8100",
					"初始化加密设备失败 " + tag, e);
		}
	}

	/**
	 * 密码设备关闭方法，可以关闭软密码库或硬密码卡
	 * @param tag 设备标识，关闭实际使用的密码设备时需
	 *      根据此参数设置的密码设备标识不同进行不同处理
	 * @param option 密码设备关闭的可选参数
	 * @return 关闭是否正确完成
	 * @throws PKIException 关闭设备发生错误
	 */
	public boolean finalize(String tag, Object option) throws PKIException
	{
		try
		{
			// Nothing is done, and true is returned, unless the tag is a key or, for JSJY05B_LIB,
			// the configuration name (option or "PKITOOL") is a key.
			if (!(htable.containsKey(tag)) && !(tag.equals(JSJY05B_LIB)
					&& htable.containsKey(null == option ? "PKITOOL" : option)))
			{
				return true;
			}
			if (tag.equals(JSOFT_LIB))
			{
				// 软件密码库无需卸载设备
			}
			else if (tag.equals(JSJY05B_LIB))
			{
				// The hardware library is fetched by configuration name and closed before its
				// entry is dropped.
				JHARDLib jhl;
				if (null == option)
				{
					jhl = (JHARDLib) htable.get("PKITOOL");
				}
				else
				{
					jhl = (JHARDLib) htable.get((String) option);
				}
				jhl.Finalize();
			}
			// The entry removed is the one keyed by the configuration name, option or "PKITOOL",
			// for every tag.
			if (null == option)
			{
				htable.remove("PKITOOL");
			}
			else
			{
				htable.remove((String) option);
			}
			return true;
		}
		catch (Exception e)
		{
			throw new PKIException("8101",
					"卸载加密设备失败 " + tag, e);
		}
	}

	/**
	 * 创建一个加密会话。创建会话并使用会话提供的接口对加密设备发送命令进行数据加密
	 * 
	 * @param tag 密码设备标识
	 * @return 打开的会话实例
	 * @throws PKIException 打开加密会话错误
	 */
	public Session openSession(String tag) throws PKIException
	{
		Session sess = null;
		// The software library is looked up only under its own tag.
		if (tag.equals(JSOFT_LIB))
		{
			sess = (Session) htable.get(tag);
		}
		else
		{
			// Any tag other than JSOFT_LIB resolves to the entry registered under the default
			// PKITOOL config name, or else to the entry registered under the tag.
			sess = (Session) htable.get("PKITOOL");
			if (sess == null)
			{
				sess = (Session) htable.get(tag);
			}
		}
		if (sess == null)
		{
			throw new PKIException("8102",
					"加密会话未进行初始化 " + tag);
		}
		else
		{
			return sess;
		}
	}
	
	/**
	 * 创建一个加密会话。创建会话并使用会话提供的接口对加密设备发送命令进行数据加密
	 * 
	 * @param tag 密码设备标识
	 * @param option 密码设备配置名称
	 * @return 打开的会话实例
	 * @throws PKIException 打开加密会话错误
	 */
	public Session openSession(String tag, String option) throws PKIException
	{
		Session sess = null;
		if (tag.equals(JSOFT_LIB))
		{
			sess = (Session) htable.get(tag);
		}
		else
		{
			// The explicit configuration name lets hardware entries registered under different
			// names be opened individually, whereas the one-argument form prefers "PKITOOL".
			sess = (Session) htable.get(option);
		}
		if (sess == null)
		{
			throw new PKIException("8102",
					"加密会话未进行初始化 " + tag);
		}
		else
		{
			return sess;
		}
	}
	
	public static void main(String[] args) throws Exception
	{
		JCrypto.getInstance().initialize(JSJY05B_LIB, null);
	}
}
