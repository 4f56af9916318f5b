package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <P>
 * Title: 加密设备会话接口
 * </P>
 * <P>
 * Description:用于与加密设备进行交互，实现各种密码运算
 * </P>
 * 
 */

public interface Session
{

	/**
	 * 需要重写
	 * 更新密钥,需重写。适用于在设备中存储的、使用对称密钥加密的密钥更新；硬限为不带数字签名或检验码的产品；
	 * 软限为一样的，若需要需重载本方法
	 * @param mch 密钥更新的算法和参数
	 * @param nkey 用于加密新密钥的密钥
	 * @param okey 需要更新的密钥
	 * @param symm 密钥更新方式
	 * @return 更新密钥是否成功进行
	 * @throws PKIException 更新密钥错误
	 */
	public boolean updateKeyPair(Mechanism mch, JKey nkey, JKey okey,
			int symm) throws PKIException;

	/**
	 * 需要重写
	 * 数字摘要计算。
	 * 一般来说只需重写软限，硬限可以把本方法作为数字签名短串的子函数，以后若需可突破
	 * @param mch 计算数字摘要的算法和参数
	 * @param data 作为参数的数据
	 * @return 数字摘要结果,本方法的软限不给出false的返回值
	 * @throws PKIException 计算数据摘要错误
	 */
	public byte[] digest(Mechanism mch, byte[] data) throws PKIException;

	/**
	 * 需要重写
	 * 消息验证码计算
	 * 硬限应该扩展算法以进行扩展（如硬限硬件设备所支持的散列函数的HMAC算法），软限
	 * 直接实现原标准给出的算法，即使用固定的散列算法
	 * @param mch 消息验证码计算的算法和参数
	 * @param key 进行计算时使用的密钥
	 * @param data 作为参数的数据
	 * @return 计算结果,本方法的软限不给出false的返回值
	 * @throws PKIException 计算错误
	 */
	public byte[] mac(Mechanism mch, JKey key, byte[] data)
			throws PKIException;

	/**
	 * 消息验证码检验,需重写。
	 * 硬限应该扩展算法以进行扩展（如硬限硬件设备所支持的散列函数的HMAC算法），软限
	 * 直接实现原标准给出的算法，即使用固定的散列算法
	 * @param mch 消息验证码计算的算法和参数
	 * @param key 进行计算时使用的密钥
	 * @param mac 需要验证的mac值
	 * @param data 作为参数的数据
	 * @return 消息验证是否通过
	 * @throws PKIException 消息验证码检验错误
	 */
	public boolean verifyMac(Mechanism mch, JKey key, byte[] data, byte[] mac)
			throws PKIException;

	/**
	 * 需要重写
	 * 数字签名短串
	 * @param mch 数字签名的算法和参数
	 * @param key 进行计算时使用的密钥
	 * @param data 作为参数的数据
	 * @return 签名值,本方法的软限不给出false的返回值
	 * @throws PKIException 数字签名错误
	 */
	public byte[] sign(Mechanism mch, JKey key, byte[] data)
			throws PKIException;

	/**
	 * 数字签名的验证,需重写。
	 * @param mch 数字签名的算法和参数
	 * @param key 进行计算时使用的密钥
	 * @param sign 需要验证的sign值
	 * @param data 作为参数的数据
	 * @return 签名验证是否通过
	 * @throws PKIException 数字签名检验错误
	 */
	public boolean verifySign(Mechanism mch, JKey key, byte[] data,
			byte[] sign) throws PKIException;

	/**
	 * 需要重写
	 * 加密短串方法，把需要进行加密的数据段作为参数传入加密设备或软密码库
	 * @param mch 进行加密的算法和参数
	 * @param key 进行计算时使用的密钥
	 * @param data 进行加密的数据段
	 * @return 加密后的数据段,本方法的软限不给出false的返回值
	 * @throws PKIException 数据加密错误
	 */
	public byte[] encrypt(Mechanism mch, JKey key, byte[] data)
			throws PKIException;

	/**
	 * 需要重写
	 * 解密算法短串，把需要进行解密的数据段作为参数传入加密设备或软密码库
	 * @param mch 进行解密的算法和参数
	 * @param key 进行计算时使用的密钥
	 * @param data 进行解密的数据段
	 * @return 解密后的数据段,本方法的软限不给出false的返回值
	 * @throws PKIException 解密错误
	 */
	public byte[] decrypt(Mechanism mch, JKey key, byte[] data)
			throws PKIException;

	/**
	 * 需要重写
	 * 密钥生成,参数领续统一制定算法ID的标准后，由于可扩展性高，在硬限中可由硬件设备
	 * 按参数支持具体算法；多种原因软限不应支持具体算法，由硬件设备配合如离线生成公钥模等都可以，
	 * 当然软限也可以扩展算法，若需可重载本方法
	 * @param mch 进行密钥生成的算法和参数
	 * @param len 生成的密钥长度
	 * @return 生成的密钥,本方法的软限不给出false的返回值
	 * @throws PKIException 生成密钥错误
	 */
	public JKey generateKey(Mechanism mch, int len)
			throws PKIException;

	/**
	 * 需要重写
	 * 密钥对生成。参数领续统一制定算法ID的标准后，由于可扩展性高，在硬限中可由硬件设备
	 * 按参数支持具体算法；多种原因软限不应支持具体算法，由硬件设备配合如离线生成公钥模等都可以，
	 * 当然软限也可以扩展算法，若需可重载本方法
	 * @param mch 进行密钥生成的算法和参数
	 * @param len 生成的密钥长度
	 * @return 生成的密钥对对象,本方法的软限不给出false的返回值
	 * @throws PKIException 密钥生成错误
	 */
	public JKeyPair generateKeyPair(Mechanism mch, int len)
			throws PKIException;

	/**
	 * 需要重写
	 * 根据PBE算法要求产生专用密钥
	 * @param mch 进行密钥生成的算法和参数
	 * @param password PBE算法生成密钥时使用的口令
	 * @return PBE算法专用密钥
	 * @throws PKIException PBE算法密钥生成错误
	 */
	public JKey generatePBEKey(Mechanism mch, char[] password)
			throws PKIException;

	/**
	 * 随机数产生，需重写
	 * @param mch 随机数产生的算法和参数
	 * @param size 需要生成随机数的字节数目
	 * @return 生成的随机数
	 * @throws PKIException 随机数产生错误
	 */
	public byte[] generateRandom(Mechanism mch, int size)
			throws PKIException;

	/**
	 * 销毁密钥,需重写
	 * @param mch 销毁密钥所需算法ID
	 * @return 销毁密钥是否成功
	 * @throws PKIException 销毁密钥错误
	 */
	public boolean DestroyKeyPair(Mechanism mch)
			throws PKIException;

	/**
	 * 需要重写
	 * 初始化分组加密
	 * @param mch 进行加密的算法和参数
	 * @param key 进行加密的业务密钥
	 * @return 此次分组加密使用的句柄对象,本方法的软限不给出false的返回值
	 * @throws PKIException 初始化加密错误
	 */
	public JHandle encryptInit(Mechanism mch, JKey key)
			throws PKIException;

	/**
	 * 需要重写
	 * 分组加密过程调用本函数完成对输入数据的加密操作
	 * @param hdl 进行初始化分组加密时生成的句柄
	 * @param mch 进行加密的算法和参数
	 * @param data 需要处理的数据段
	 * @return 加密后的数据段,本方法的软限不给出false的返回值
	 * @throws PKIException 加密错误
	 */
	public byte[] encryptUpdate(JHandle hdl, Mechanism mch, byte[] data)
			throws PKIException;

	/**
	 * 需要重写
	 * 分组加密完成，调用本函数
	 * @param hdl 进行初始化分组加密时生成的句柄
	 * @param mch 进行加密的算法和参数
	 * @param data 需要处理的数据段
	 * @return 加密后的数据段,本方法的软限不给出false的返回值
	 * @throws PKIException 加密错误
	 */
	public byte[] encryptFinal(JHandle hdl, Mechanism mch, byte[] data)
			throws PKIException;

	/**
	 * 需要重写
	 * 初始化分组解密,此方法一般应该与对应的加密对应，否则解密可能会解出乱码，
	 * 只有与业务深入的系统可以根据上下文跳过或修改机制直接解密
	 * @param mch 进行解密的算法和参数
	 * @param key 进行解密的业务密钥
	 * @return 此次分组解密使用的句柄对象,本方法的软限不给出false的返回值
	 * @throws PKIException 初始化解密错误
	 */
	public JHandle decryptInit(Mechanism mch, JKey key)
			throws PKIException;

	/**
	 * 需要重写
	 * 分组解密过程调用本函数完成对输入数据的解密操作
	 * @return 解密后的数据段,本方法的软限不给出false的返回值
	 * @throws PKIException 解密错误
	 */
	public byte[] decryptUpdate(JHandle hdl, Mechanism mch, byte[] data)
			throws PKIException;

	/**
	 * 需要重写
	 * 分组解密完成，调用本函数
	 * @return 解密后的数据段,本方法的软限不给出false的返回值
	 * @throws PKIException 解密错误
	 */
	public byte[] decryptFinal(JHandle hdl, Mechanism mch, byte[] data)
			throws PKIException;

	/**
	 * 数字摘要计算。
	 * 数字摘要的流输入实现由于设计与硬限有关，所以将本方法设为接口，由软限实现，所以数
	 * 字签名与验证码同样重载流实现
	 * @param mch 计算摘要的算法和参数
	 * @param indata 需要处理的数据流
	 * @return 数据摘要，本方法的软限不给出false的返回值
	 * @throws PKIException 计算摘要时发生错误
	 */
	public byte[] digest(Mechanism mch, InputStream indata)
			throws PKIException;

	/**
	 * 需要重写
	 * 消息验证码计算
	 * @param mch 计算消息验证码的算法和参数
	 * @param key 业务密钥
	 * @param indata 需要处理的数据流
	 * @throws PKIException 计算数据流的mac值时发生错误
	 */
	public byte[] mac(Mechanism mch, JKey key, InputStream indata)
			throws PKIException;

	/**
	 * 需要重写
	 * 消息验证码验证
	 * @param mch 计算消息验证码的算法和参数
	 * @param key 业务密钥
	 * @param mac 需要验证的mac值
	 * @param indata 需要处理的数据流
	 * @throws PKIException 验证数据流的mac值时发生错误
	 */
	public boolean verifyMac(Mechanism mch, JKey key, InputStream indata,
			byte[] mac) throws PKIException;

	/**
	 * 需要重写
	 * 数字签名
	 * @param mch 数字签名的算法和参数
	 * @param key 业务密钥
	 * @param indata 需要处理的数据流
	 * @throws PKIException 计算数据流的签名时发生错误
	 */
	public byte[] sign(Mechanism mch, JKey key, InputStream indata)
			throws PKIException;

	/**
	 * 需要重写
	 * 数字签名验证
	 * @param mch 数字签名的算法和参数
	 * @param key 业务密钥
	 * @param sign 需要验证的签名值
	 * @param indata 需要处理的数据流
	 * @throws PKIException 验证数据流的签名时发生错误
	 */
	public boolean verifySign(Mechanism mch, JKey key, InputStream indata,
			byte[] sign) throws PKIException;

	/**
	 * 硬限实现
	 * 加密操作，把数据流加密，得到加密后的输出
	 * @param mch 进行加密的算法和参数
	 * @param key 业务密钥
	 * @param indata 需要处理的数据流
	 * @throws PKIException 对数据流进行加密时发生错误
	 */
	public byte[] encrypt(Mechanism mch, JKey key, InputStream indata)
			throws PKIException;

	/**
	 * 硬限实现
	 * 解密操作
	 * @param mch 进行解密的算法和参数
	 * @param key 业务密钥
	 * @param indata 需要处理的数据流
	 * @throws PKIException 解密数据流时发生错误
	 */
	public byte[] decrypt(Mechanism mch, JKey key, InputStream indata)
			throws PKIException;
	
	/**
	 * 硬限实现
	 * 加密操作，把数据流加密，得到加密后的输出，保存到OutputStream
	 * @param mch 进行加密的算法和参数
	 * @param key 业务密钥
	 * @param indata 需要处理的数据流
	 * @param outdata 加密结果的输出流
	 * @return 加密后数据流的总长度
	 * @throws PKIException 对数据流进行加密时发生错误
	 */
	public int encrypt(Mechanism mch, JKey key, InputStream indata, OutputStream outdata) throws PKIException;
	
	/**
	 * 硬限实现
	 * 解密操作，把数据流解密，得到解密后的输出，保存到OutputStream
	 * @param mch 进行解密的算法和参数
	 * @param key 业务密钥
	 * @param indata 需要处理的数据流
	 * @param outdata 解密结果的输出流
	 * @return 解密后数据流的总长度
	 * @throws PKIException 对数据流进行解密时发生错误
	 */
	public int decrypt(Mechanism mch, JKey key, InputStream indata, OutputStream outdata) throws PKIException;


	/**
	 * 返回JCrypto库标识
	 * 此方法一般用在设置设备配置时定义设备标识到实现类类名对应的配置文件解析，请在实现类中定义，返回值一般
	 * 为Cfg文件中的tag，用于拼凑对应的Cfg名字
	 * @return 返回JCrypto库名
	 * @throws PKIException 获取设备设置方式起错误
	 */
	public String getCfgTagName() throws PKIException;

	/**
	 * 设置JHardCrypto库实例所对应的的配置类
	 *
	 * @param jtc 设置对应实现方式的配置文件类
	 * @throws PKIException 设置配置错误
	 */
	public void setCfgTag(PKIToolConfig jtc) throws PKIException;

	/**
	 * 返回JCrypto库实例所对应的的配置类
	 *
	 * @return 实现类实际使用的配置类
	 * @throws PKIException 配置错误
	 */
	public PKIToolConfig getCfgTag() throws PKIException;

	/**
	 * 创建采用Base64编码的证书对象
	 * @param obj_id 证书ID
	 * @param cert 证书，BAES64
	 * @param baFlags 证书标志
	 * @return 创建是否成功
	 * @throws PKIException 创建证书对象错误
	 */
	public boolean createCertObject(byte[] obj_id, byte[] cert, byte[] baFlags)
			throws PKIException;

	/**
	 * 销毁证书对象
	 * @param objId 证书ID
	 * @param baFlags 证书标志
	 * @return 销毁是否成功
	 * @throws PKIException 销毁证书对象错误
	 */
	public boolean destroyCertObject(byte[] objId, byte[] baFlags)
			throws PKIException;

	/**
	 * 获取证书对象
	 * @param objId 证书ID
	 * @return BASE64编码的证书
	 * @throws PKIException 获取证书对象错误
	 */
	public byte[] getCertObject(byte[] objId) throws PKIException;

}
