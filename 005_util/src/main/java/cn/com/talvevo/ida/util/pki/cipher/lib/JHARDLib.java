/*
 * Wraps a native hardware crypto module, bound from the SessionDll library through JNI, behind the
 * Session interface. Each public operation checks the mechanism name against its own accepted
 * list, maps names and key types to numeric codes, calls a native method and loads the returned
 * bytes as java.util.Properties text. Its Error entry is a decimal status compared with "0", and
 * payload entries are hex for Hex.decode. Other statuses become a PKIException whose cause pairs
 * the status with its hardException description. One static instance holds the binding;
 * initHardProvider opens the configured P11 library once and finalizeHardProvider closes it.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stream overloads and the byte-array mac, verifyMac and generatePBEKey methods throw instead of
 * doing work; all other operations go to the device. Multi-part work follows init, then update
 * calls, then final, with the session id carried in a JHandle.
 */
public class JHARDLib implements Session {

	/**
	 * Device status codes, written as the decimal text the native layer puts in the Error entry,
	 * so they can be compared with String.equals after parsing. Only "0" counts as success in
	 * every wrapper; the others serve as keys into hardException.
	 */
	private static final String JIT_CKR_OK = "0";
	private static final String JIT_CKR_HOST_MEMORY = "2";
	private static final String JIT_CKR_SLOT_ID_INVALID = "3";
	private static final String JIT_CKR_GENERAL_ERROR = "5";
	private static final String JIT_CKR_FUNCTION_FAILED = "6";
	private static final String JIT_CKR_ARGUMENTS_BAD = "7";
	private static final String JIT_CKR_NO_EVENT = "8";
	private static final String JIT_CKR_NEED_TO_CREATE_THREADS = "9";
	private static final String JIT_CKR_CANT_LOCK = "10";
	private static final String JIT_CKR_ATTRIBUTE_READ_ONLY = "16";
	private static final String JIT_CKR_ATTRIBUTE_SENSITIVE = "17";
	private static final String JIT_CKR_ATTRIBUTE_TYPE_INVALID = "18";
	private static final String JIT_CKR_ATTRIBUTE_VALUE_INVALID = "19";
	private static final String JIT_CKR_DATA_INVALID = "32";
	private static final String JIT_CKR_DATA_LEN_RANGE = "33";
	private static final String JIT_CKR_DEVICE_ERROR = "48";
	private static final String JIT_CKR_DEVICE_MEMORY = "49";
	private static final String JIT_CKR_DEVICE_REMOVED = "50";
	private static final String JIT_CKR_ENCRYPTED_DATA_INVALID = "64";
	private static final String JIT_CKR_ENCRYPTED_DATA_LEN_RANGE = "65";
	private static final String JIT_CKR_FUNCTION_CANCELED = "80";
	private static final String JIT_CKR_FUNCTION_NOT_PARALLEL = "81";
	private static final String JIT_CKR_FUNCTION_NOT_SUPPORTED = "84";
	private static final String JIT_CKR_KEY_HANDLE_INVALID = "96";
	private static final String JIT_CKR_KEY_SIZE_RANGE = "98";
	private static final String JIT_CKR_KEY_TYPE_INCONSISTENT = "99";
	private static final String JIT_CKR_KEY_NOT_NEEDED = "100";
	private static final String JIT_CKR_KEY_CHANGED = "101";
	private static final String JIT_CKR_KEY_NEEDED = "102";
	private static final String JIT_CKR_KEY_INDIGESTIBLE = "103";
	private static final String JIT_CKR_KEY_FUNCTION_NOT_PERMITTED = " 104";
	private static final String JIT_CKR_KEY_NOT_WRAPPABLE = "105";
	private static final String JIT_CKR_KEY_UNEXTRACTABLE = "106";
	private static final String JIT_CKR_MECHANISM_INVALID = "112";
	private static final String JIT_CKR_MECHANISM_PARAM_INVALID = "113";
	private static final String JIT_CKR_OBJECT_HANDLE_INVALID = "130";
	private static final String JIT_CKR_OPERATION_ACTIVE = "144";
	private static final String JIT_CKR_OPERATION_NOT_INITIALIZED = "145";
	private static final String JIT_CKR_PIN_INCORRECT = "160";
	private static final String JIT_CKR_PIN_INVALID = "161";
	private static final String JIT_CKR_PIN_LEN_RANGE = "162";
	private static final String JIT_CKR_PIN_EXPIRED = "163";
	private static final String JIT_CKR_PIN_LOCKED = "164";
	private static final String JIT_CKR_SESSION_CLOSED = "176";
	private static final String JIT_CKR_SESSION_COUNT = "177";
	private static final String JIT_CKR_SESSION_HANDLE_INVALID = "179";
	private static final String JIT_CKR_SESSION_PARALLEL_NOT_SUPPORTED = "180";
	private static final String JIT_CKR_SESSION_READ_ONLY = "181";
	private static final String JIT_CKR_SESSION_EXISTS = "182";
	private static final String JIT_CKR_SESSION_READ_ONLY_EXISTS = "183";
	private static final String JIT_CKR_SESSION_READ_WRITE_SO_EXISTS = "184";
	private static final String JIT_CKR_SIGNATURE_INVALID = "192";
	private static final String JIT_CKR_SIGNATURE_LEN_RANGE = "193";
	private static final String JIT_CKR_TEMPLATE_INCOMPLETE = "208";
	private static final String JIT_CKR_TEMPLATE_INCONSISTENT = "209";
	private static final String JIT_CKR_TOKEN_NOT_PRESENT = "224";
	private static final String JIT_CKR_TOKEN_NOT_RECOGNIZED = "225";
	private static final String JIT_CKR_TOKEN_WRITE_PROTECTED = "226";
	private static final String JIT_CKR_UNWRAPPING_KEY_HANDLE_INVALID = "240";
	private static final String JIT_CKR_UNWRAPPING_KEY_SIZE_RANGE = "241";
	private static final String JIT_CKR_UNWRAPPING_KEY_TYPE_INCONSISTENT = "242";
	private static final String JIT_CKR_USER_ALREADY_LOGGED_IN = "256";
	private static final String JIT_CKR_USER_NOT_LOGGED_IN = "257";
	private static final String JIT_CKR_USER_PIN_NOT_INITIALIZED = "258";
	private static final String JIT_CKR_USER_TYPE_INVALID = "259";
	private static final String JIT_CKR_USER_ANOTHER_ALREADY_LOGGED_IN = " 260";
	private static final String JIT_CKR_USER_TOO_MANY_TYPES = "261";
	private static final String JIT_CKR_WRAPPED_KEY_INVALID = "272";
	private static final String JIT_CKR_WRAPPED_KEY_LEN_RANGE = "274";
	private static final String JIT_CKR_WRAPPING_KEY_HANDLE_INVALID = "275";
	private static final String JIT_CKR_WRAPPING_KEY_SIZE_RANGE = "276";
	private static final String JIT_CKR_WRAPPING_KEY_TYPE_INCONSISTENT = "277";
	private static final String JIT_CKR_RANDOM_SEED_NOT_SUPPORTED = "288";
	private static final String JIT_CKR_RANDOM_NO_RNG = "289";
	private static final String JIT_CKR_DOMAIN_PARAMS_INVALID = "304";
	private static final String JIT_CKR_BUFFER_TOO_SMALL = "336";
	private static final String JIT_CKR_SAVED_STATE_INVALID = "352";
	private static final String JIT_CKR_INFORMATION_SENSITIVE = "368";
	private static final String JIT_CKR_STATE_UNSAVEABLE = "384";
	private static final String JIT_CKR_CRYPTOKI_NOT_INITIALIZED = "400";
	private static final String JIT_CKR_CRYPTOKI_ALREADY_INITIALIZED = "401";
	private static final String JIT_CKR_MUTEX_BAD = "416";
	private static final String JIT_CKR_MUTEX_NOT_LOCKED = "417";
	/**
	 * Codes from 4096 upward belong to the wrapper library rather than the token. JIT_PARSE_FAIL
	 * is also produced on the Java side whenever a reply cannot be loaded as Properties, and
	 * destroyCertObject treats JIT_GETCERT_FAIL as a plain false result.
	 */
	private static final String JIT_PARSE_FAIL = "4096";
	private static final String JIT_CKR_OUTOFMEMORY = "4097";
	private static final String JIT_CKR_MEMORYNOTNULL = "4098";
	private static final String JIT_CKR_NOTSUPPORT = "4099";
	private static final String JIT_LOADLIBRARY_FAIL = "4353";
	private static final String JIT_GEFUNCTIONLIST_FAIL = "4354";
	private static final String JIT_HANDLE_NULL = "4609";
	private static final String JIT_FUNCTIONLISTPTR_NULL = "4610";
	private static final String JIT_ENCRYPTLENGTH_NULL = "4611";
	private static final String JIT_DECRYPTLENGTH_NULL = "4612";
	private static final String JIT_CUSTOM_PRIVATEKEY_ERR = "4865";
	private static final String JIT_CUSTOM_PUBLICKEY_ERR = "4866";
	private static final String JIT_CUSTOM_LENGTH_INVALID = "5121";
	private static final String JIT_KEYTYPE_INVALID = "5122";
	private static final String JIT_KEYLENGTHE_INVALID = "5123";
	private static final String JIT_MECHANISM_INVALID = "5124";
	private static final String JIT_GETUNEXPORTPUBLICKEY_FAIL = "5377";
	private static final String JIT_GETUNEXPORTPRIVATEKEY_FAIL = "5378";
	private static final String JIT_GETMASTERKEY_FAIL = "5379";
	private static final String JIT_GETKEYLENGTH_FAIL = "5380";
	private static final String JIT_GETKEY_FAIL = "5381";
	private static final String JIT_GETPUBLICKEY_FAIL = "5382";
	private static final String JIT_GETPRIVATEKEY_FAIL = "5383";
	private static final String JIT_GETCERT_FAIL = "5384";
	private static final String JIT_CREATEPRIVATEKEY_FAIL = "5385";
	private static final String JIT_ENCRYPTINIT_FAIL = "5386";
	private static final String JIT_ENCRYPTUPDATE_FAIL = "5403";
	private static final String JIT_ENCRYPTFINAL_FAIL = "5404";
	private static final String JIT_DECRYPTINIT_FAIL = "5405";
	private static final String JIT_DECRYPTUPDATE_FAIL = "5406";
	private static final String JIT_DECRYPTFINAL_FAIL = "5407";
	// 对称秘钥为145 0x91
	private static final String CKC_KEYTYPE_SYMMETRY = "145";
	// RSA公钥 1 0x01
	private static final String CKC_KEYTYPE_RSA_PUBLICKEY = "1";
	// RSA私钥 2 0x02
	private static final String CKC_KEYTYPE_RSA_PRIVATEKEY = "2";
	// RSA公钥句柄类型 16 0x10
	private static final String CKC_KEYTYPE_RSA_PUBLICKEYID = "16";
	// RSA私钥句柄类型 32 0x20
	private static final String CKC_KEYTYPE_RSA_PRIVATEKEYID = "32";
	// ECDSA公钥 256 0x100
	private static final String CKC_KEYTYPE_ECDSA_PUBLICKEY = "256";
	// ECDSA私钥 257
	private static final String CKC_KEYTYPE_ECDSA_PRIVATEKEY = "257";
	// ECDSA公钥句柄类型 258
	private static final String CKC_KEYTYPE_ECDSA_PUBLICKEYID = "258";
	// ECDSA私钥句柄类型 259
	private static final String CKC_KEYTYPE_ECDSA_PRIVATEKEYID = "259";
	// DSA公钥 4
	private static final String CKC_KEYTYPE_DSA_PUBLICKEY = "4";
	// DSA私钥 8
	private static final String CKC_KEYTYPE_DSA_PRIVATEKEY = "8";
	// DSA公钥句柄类型 64
	private static final String CKC_KEYTYPE_DSA_PUBLICKEYID = "64";
	// DSA私钥句柄类型 128
	private static final String CKC_KEYTYPE_DSA_PRIVATEKEYID = "128";
	// MASTERKEY句柄类型 153
	private static final String CKC_KEYTYPE_MASTERKEYID = "153";
	/**
	 * Status code to description rows, searched top to bottom by errorDesc. To give a new native
	 * status a readable message, add a constant above and a row here; a code with no row still
	 * works but is reported with the generic fallback text from errorDesc.
	 */
	private static final String hardException[][] = {
			{ JIT_CKR_OK, "成功" },
			{ JIT_CKR_HOST_MEMORY, "内存错误" },
			{ JIT_CKR_SLOT_ID_INVALID, "SLOTID无效" },
			{ JIT_CKR_GENERAL_ERROR, "一般的错误" },
			{ JIT_CKR_FUNCTION_FAILED, "函数错误" },
			{ JIT_CKR_ARGUMENTS_BAD, "参数错误" },
			{ JIT_CKR_NO_EVENT, "没有事件" },
			{ JIT_CKR_NEED_TO_CREATE_THREADS, "需要创建线程" },
			{ JIT_CKR_CANT_LOCK, "倾斜锁定" },
			{ JIT_CKR_ATTRIBUTE_READ_ONLY, "属性只读" },
			{ JIT_CKR_ATTRIBUTE_SENSITIVE, "属性敏感" },
			{ JIT_CKR_ATTRIBUTE_TYPE_INVALID, "属性类型非法" },
			{ JIT_CKR_ATTRIBUTE_VALUE_INVALID, "属性值无效" },
			{ JIT_CKR_DATA_INVALID, "数据无效" },
			{ JIT_CKR_DATA_LEN_RANGE, "数据长度错误" },
			{ JIT_CKR_DEVICE_ERROR, "设备错误" },
			{ JIT_CKR_DEVICE_MEMORY, "设备内存出错" },
			{ JIT_CKR_DEVICE_REMOVED, "设备已删除" },
			{ JIT_CKR_ENCRYPTED_DATA_INVALID, "加密的数据无效" },
			{ JIT_CKR_ENCRYPTED_DATA_LEN_RANGE, "加密的数据长度错误" },
			{ JIT_CKR_FUNCTION_CANCELED, "接口已取消" },
			{ JIT_CKR_FUNCTION_NOT_PARALLEL, "接口不能并行" },
			{ JIT_CKR_FUNCTION_NOT_SUPPORTED, "不支持此接口" },
			{ JIT_CKR_KEY_HANDLE_INVALID, "非法的密钥句柄" },
			{ JIT_CKR_KEY_SIZE_RANGE, "密钥的长度错误" },
			{ JIT_CKR_KEY_TYPE_INCONSISTENT, " 密钥类型矛盾" },
			{ JIT_CKR_KEY_NOT_NEEDED, "不需要附加的密钥" },
			{ JIT_CKR_KEY_CHANGED, "密钥已更改" },
			{ JIT_CKR_KEY_NEEDED, "需要附加密钥" },
			{ JIT_CKR_KEY_INDIGESTIBLE, "密钥不能被解析" },
			{ JIT_CKR_KEY_FUNCTION_NOT_PERMITTED, "接口不允许" },
			{ JIT_CKR_KEY_NOT_WRAPPABLE, "密钥不能打包" },
			{ JIT_CKR_KEY_UNEXTRACTABLE, "指定的私有或保密密钥不能被打包" },
			{ JIT_CKR_MECHANISM_INVALID, "无效的机制" },
			{ JIT_CKR_MECHANISM_PARAM_INVALID, "无效的机制参数" },
			{ JIT_CKR_OBJECT_HANDLE_INVALID, "非法的对象句柄" },
			{ JIT_CKR_OPERATION_ACTIVE, "操作已激活" },
			{ JIT_CKR_OPERATION_NOT_INITIALIZED, "操作没有初始化" },
			{ JIT_CKR_PIN_INCORRECT, "错误的PIN码" },
			{ JIT_CKR_PIN_INVALID, "无效的PIN" },
			{ JIT_CKR_PIN_LEN_RANGE, "无效的PIN的长度" },
			{ JIT_CKR_PIN_EXPIRED, "PIN码已经过期" },
			{ JIT_CKR_PIN_LOCKED, "PIN码被锁定" },
			{ JIT_CKR_SESSION_CLOSED, "会话已经关闭" },
			{ JIT_CKR_SESSION_COUNT, "会话超出总数" },
			{ JIT_CKR_SESSION_HANDLE_INVALID, "无效的会话句柄" },
			{ JIT_CKR_SESSION_PARALLEL_NOT_SUPPORTED, "不支持并行" },
			{ JIT_CKR_SESSION_READ_ONLY, "会话只读" },
			{ JIT_CKR_SESSION_EXISTS, "会话已经存在" },
			{ JIT_CKR_SESSION_READ_ONLY_EXISTS, "会话已经只读" },
			{ JIT_CKR_SESSION_READ_WRITE_SO_EXISTS, "会话已经支持读写" },
			{ JIT_CKR_SIGNATURE_INVALID, "签名无效" },
			{ JIT_CKR_SIGNATURE_LEN_RANGE, "签名长度无效" },
			{ JIT_CKR_TEMPLATE_INCOMPLETE, "模板未完成" },
			{ JIT_CKR_TEMPLATE_INCONSISTENT, "模板不一致" },
			{ JIT_CKR_TOKEN_NOT_PRESENT, "TOKEN不存在" },
			{ JIT_CKR_TOKEN_NOT_RECOGNIZED, "TOKEN未识别" },
			{ JIT_CKR_TOKEN_WRITE_PROTECTED, "TOKEN写保护" },
			{ JIT_CKR_UNWRAPPING_KEY_HANDLE_INVALID, "无效的解包密钥句柄" },
			{ JIT_CKR_UNWRAPPING_KEY_SIZE_RANGE, "接驳阿密钥尺寸过大" },
			{ JIT_CKR_UNWRAPPING_KEY_TYPE_INCONSISTENT, "解包密钥类型不一致" },
			{ JIT_CKR_USER_ALREADY_LOGGED_IN, "用户已登陆" },
			{ JIT_CKR_USER_NOT_LOGGED_IN, "用户未登陆" },
			{ JIT_CKR_USER_PIN_NOT_INITIALIZED, "用户PIN码未初始化" },
			{ JIT_CKR_USER_TYPE_INVALID, "用户类型非法" },
			{ JIT_CKR_USER_ANOTHER_ALREADY_LOGGED_IN, "另外用户已登陆" },
			{ JIT_CKR_USER_TOO_MANY_TYPES, "用户类型太多" },
			{ JIT_CKR_WRAPPED_KEY_INVALID, "打包密钥无效" },
			{ JIT_CKR_WRAPPED_KEY_LEN_RANGE, "打包密钥过长" },
			{ JIT_CKR_WRAPPING_KEY_HANDLE_INVALID, "打包密钥的句柄无效" },
			{ JIT_CKR_WRAPPING_KEY_SIZE_RANGE, "打包密钥尺寸过大" },
			{ JIT_CKR_WRAPPING_KEY_TYPE_INCONSISTENT, "打包密钥类型不一致" },
			{ JIT_CKR_RANDOM_SEED_NOT_SUPPORTED, "不支持随机种子" },
			{ JIT_CKR_RANDOM_NO_RNG, "没有随机数字产生器" },
			{ JIT_CKR_DOMAIN_PARAMS_INVALID, "DOMAIN参数无效" },
			{ JIT_CKR_BUFFER_TOO_SMALL, "分配的空间小" },
			{ JIT_CKR_SAVED_STATE_INVALID, "保存的状态无效" },
			{ JIT_CKR_INFORMATION_SENSITIVE, "信息敏感" },
			{ JIT_CKR_STATE_UNSAVEABLE, "状态不能保存" },
			{ JIT_CKR_CRYPTOKI_NOT_INITIALIZED, "加密库未初始化" },
			{ JIT_CKR_CRYPTOKI_ALREADY_INITIALIZED, "加密库已经初始化" },
			{ JIT_CKR_MUTEX_BAD, "互斥体坏" },
			{ JIT_CKR_MUTEX_NOT_LOCKED, "互斥体未锁定" },
			{ JIT_PARSE_FAIL, "解析加密机返回数据失败" },
			{ JIT_CKR_OUTOFMEMORY, "内存不足" },
			{ JIT_CKR_MEMORYNOTNULL, "传入内存参数不为空" },
			{ JIT_CKR_NOTSUPPORT, "当前版本没有支持" },
			{ JIT_LOADLIBRARY_FAIL, "加载P11库失败" },
			{ JIT_GEFUNCTIONLIST_FAIL, "获取动态库函数列表失败" },
			{ JIT_HANDLE_NULL, "句柄参数为空" },
			{ JIT_FUNCTIONLISTPTR_NULL, "P11函数列表指针为空" },
			{ JIT_ENCRYPTLENGTH_NULL, "加密后长度为零" },
			{ JIT_DECRYPTLENGTH_NULL, "解密后长度为零" },
			{ JIT_CUSTOM_PRIVATEKEY_ERR, "获取到的自定义私钥信息错误" },
			{ JIT_CUSTOM_PUBLICKEY_ERR, "获取到的自定义公钥信息错误" },
			{ JIT_CUSTOM_LENGTH_INVALID, "获取到的自定义数据长度非法" },
			{ JIT_KEYTYPE_INVALID, "密钥类型不支持" },
			{ JIT_KEYLENGTHE_INVALID, "密钥长度不支持" },
			{ JIT_MECHANISM_INVALID, "算法不支持" },
			{ JIT_GETUNEXPORTPUBLICKEY_FAIL, "没有找到不可导出密钥对中的公钥" },
			{ JIT_GETUNEXPORTPRIVATEKEY_FAIL, "没有找到不可导出密钥对中的私钥" },
			{ JIT_GETMASTERKEY_FAIL, "获取对称密钥信息长度失败" },
			{ JIT_GETKEYLENGTH_FAIL, "获取对称密钥信息长度失败" },
			{ JIT_GETKEY_FAIL, "获取对称密钥信息失败" },
			{ JIT_GETPUBLICKEY_FAIL, "获取公钥信息失败" },
			{ JIT_GETPRIVATEKEY_FAIL, "获取私钥信息失败" },
			{ JIT_GETCERT_FAIL, "获取证书对象失败" },
			{ JIT_CREATEPRIVATEKEY_FAIL, "建立私钥对象失败" },
			{ JIT_ENCRYPTINIT_FAIL, "加密操作初始化失败" },
			{ JIT_ENCRYPTUPDATE_FAIL, "加密操作失败" },
			{ JIT_ENCRYPTFINAL_FAIL, "加密操作结束失败" },
			{ JIT_DECRYPTINIT_FAIL, "解密操作初始化失败" },
			{ JIT_DECRYPTUPDATE_FAIL, "解密操作失败" },
			{ JIT_DECRYPTFINAL_FAIL, "解密操作结束失败" } };

	/**
	 * Numeric mechanism identifiers sent to the native calls. JavaToJNIMechanismType is the only
	 * mapping from the Java-side names, and the one-shot and multi-part methods compare its result
	 * with 1 (RSA_PKCS) and CKM_RSA_RAW to choose how the key is sent.
	 */
	private static final long RSA = 0x00000000;

	private static final long RSA_PKCS = 0x00000001;

	/**
	 * An int literal above 0x7FFFFFFF, so Java sign-extends it when assigning to long and the
	 * stored value is negative; decrypt and its multi-part variants compare against this same
	 * constant, so the test stays consistent with what JavaToJNIMechanismType returns.
	 */
	private static final long CKM_RSA_RAW = 0x81000001;

	private static final long MD5_RSA_PKCS = 0x00000005;

	private static final long SHA1_RSA_PKCS = 0x00000006;

	/**
	 * Used for ECDSA key pairs; the ECDSA signature names map to the three ECDSA_SHA constants
	 * below.
	 */
	private static final long ECDSA = 0x00001040;

	private static final long ECDSA_SHA1 = 0x1042;

	private static final long ECDSA_SHA224 = 0x1043;

	private static final long ECDSA_SHA256 = 0x1044;

	/**
	 * DSA key-generation code and, below it, the three DSA signature codes used by sign and
	 * verifySign.
	 */
	private static final long DSA = 0x00000010;

	private static final long DSA_SHA1 = 0x00000012;
	
	private static final long DSA_SHA224 = 0x00000013;
	
	private static final long DSA_SHA256 = 0x00000014;

	/**
	 * RSA signature codes paired with SHA-2 hashes; the MD5 and SHA1 RSA codes sit above with
	 * RSA_PKCS.
	 */
	private static final long SHA224_RSA_PKCS = 0x00000040;

	private static final long SHA256_RSA_PKCS = 0x00000041;

	private static final long SHA384_RSA_PKCS = 0x00000042;

	private static final long SHA512_RSA_PKCS = 0x00000043;

	/**
	 * Key-generation and cipher codes for symmetric algorithms; generateKey uses the
	 * key-generation values such as DES_KEY and DES3_KEY, while encrypt and decrypt use the ECB
	 * and CBC ones.
	 */
	private static final long DES_KEY = 0x00000120;

	private static final long DES_ECB = 0x00000121;

	private static final long DES_CBC = 0x00000122;

	/**
	 * Digest codes, reachable through the names MD2, MD5, SHA1, SHA224, SHA256, SHA384 and SHA512.
	 */
	private static final long MD2 = 0x00000200;

	private static final long MD2_HMAC = 0x00000201;

	private static final long MD5 = 0x00000210;

	private static final long MD5_HMAC = 0x00000211;

	private static final long SHA1 = 0x00000220;

	private static final long SHA1_HMAC = 0x00000221;

	private static final long SHA256 = 0x00000260;

	private static final long SHA384 = 0x00000270;

	private static final long SHA512 = 0x00000280;

	private static final long SHA224 = 0x00000250;

	private static final long RC2_KEY = 0x00000100;

	private static final long RC2_ECB = 0x00000100;

	private static final long RC2_CBC = 0x00000102;

	private static final long RC4_KEY = 0x00000110;

	private static final long RC4 = 0x00000111;

	private static final long DES3_KEY = 0x00000131;

	private static final long DES3_ECB = 0x00000132;

	private static final long DES3_CBC = 0x00000133;
	
	/**
	 * Like CKM_RSA_RAW, these two literals exceed the positive int range, so they are stored as
	 * negative longs; the name SF33 maps to the key-generation code and SF33_ECB to the cipher
	 * code.
	 */
	private static final long SF33_KEY_GEN = 0x80000030;
	
	private static final long CKM_SF33_ECB = 0x80000031;

	/**
	 * Shared by the static lifecycle methods and getInstance; Initialize and Finalize call native
	 * methods through it, so it must be set before either runs.
	 */
	private static JHARDLib Instance = null;

	public static final String PROVIDER = "HARDLIB";
	
	/**
	 * True between a successful initHardProvider and the next finalizeHardProvider; getInstance
	 * neither reads nor sets it.
	 */
	private static boolean isInit = false;

	/**
	 * Private, so the only instances come from getInstance and initHardProvider.
	 * System.loadLibrary maps the name to the platform file, such as SessionDll.dll on Windows,
	 * and throws UnsatisfiedLinkError when it is not on java.library.path; loading an already
	 * loaded library again in the same class loader is ignored.
	 */
	private JHARDLib() {
		System.loadLibrary("SessionDll");
	}
	
	/**
	 * 初始化加密机
	 * @throws PKIException
	 */
	public static void initHardProvider() throws PKIException {
		// The isInit guard makes repeated calls no-ops. An instance already created by getInstance
		// is reused, so the native library is not loaded again before Initialize.
		if(!isInit) {
			if(Instance == null)
				Instance = new JHARDLib();
			Initialize();
			// Set only after Initialize returns normally; if it throws, isInit stays false and a
			// later call retries with the same instance.
			isInit = true;
		}
	}
	
	/**
	 * 关闭加密机
	 * @throws PKIException
	 */
	public static void finalizeHardProvider() throws PKIException {
		// Does nothing when no instance exists. Finalize runs first, so if it throws, isInit and
		// Instance keep their values and the provider still counts as initialized.
		if(Instance != null) {
			Finalize();
			isInit = false;
			// Dropping the instance makes the next getInstance or initHardProvider build a fresh
			// object.
			Instance = null;
		}
	}
	
	/**
	 * 获取加密机本体
	 * @return JHARDLIB本体
	 */
	public static JHARDLib getInstance() {
		// Creates the binding without calling Initialize, so isInit stays false and the P11
		// library is not opened; main relies on this path.
		if (Instance == null) {
			Instance = new JHARDLib();
		}
		return Instance;
	}

	/**
	 * Unlike most native calls here, p11Initialize returns the status as an int rather than a
	 * Properties reply. The library path from PKIToolConfig is turned into a String and encoded
	 * with the platform default charset before crossing JNI.
	 */
	private static void Initialize() throws PKIException {

		// 获取库文件所在位置
		byte[] libPath = new String(PKIToolConfig.getP11File()).getBytes();
		int errnum = Instance.p11Initialize(libPath);
		// 返回值为0成功，其他异常
		if (errnum != 0) {
			// The int status is turned into decimal text so errorDesc can look it up: a status of
			// 3 becomes "3", the row for JIT_CKR_SLOT_ID_INVALID. That status and description form
			// the cause, wrapped in an outer PKIException with code 8110.
			PKIException ex = new PKIException(Integer.toString(errnum),
					errorDesc(Integer.toString(errnum)));
			throw new PKIException("8110", "产生对称密钥操作失败", ex);
		}

	}

	/**
	 * Closes the P11 library through the shared instance and reports a non-zero int status the
	 * same way as Initialize, under outer code 8110. Only finalizeHardProvider calls it, after
	 * checking that Instance is set.
	 */
	private static void Finalize() throws PKIException {
		// 关闭P11库
		int errnum = Instance.p11Finalize();
		if (errnum != 0) {
			PKIException ex = new PKIException(Integer.toString(errnum),
					errorDesc(Integer.toString(errnum)));
			throw new PKIException("8110", "产生对称密钥操作失败", ex);
		}
	}

	/**
	 * 产生对称密钥
	 * @param mechanism 密钥机制（DES、SF33、DESede、RC2、RC4）
	 * @param keyLength 密钥长度
	 * @return JKey包装的密钥对象
	 * @throws PKIException
	 */
	public JKey generateKey(Mechanism mechanism, int keyLength)
			throws PKIException {

		// 先取出密钥机制类型
		String mType = mechanism.getMechanismType();

		// 支持DES、SF33、DESede、RC2、RC4
		if (mType.equals("DES") || mType.equals("SF33") || mType.equals("DESede") || mType.equals("RC2") || mType.equals("RC4")) {
			// 转成JNI机制类型
			long mechType = JavaToJNIMechanismType(mType);


			// 调用JNI
			byte[] keyData = generateKey(mechType, keyLength);


			// 还需要解析
			ByteArrayInputStream in = new ByteArrayInputStream(keyData);
			// Properties.load on an InputStream reads ISO 8859-1 text of key=value lines, which
			// fits the ASCII keys, decimal codes and hex values the native layer returns. Every
			// wrapper below uses the same load-then-read pattern.
			Properties recvData = new Properties();
			try {
				recvData.load(in);
			} catch (Exception ex) {
				// A reply that cannot be loaded is reported as JIT_PARSE_FAIL under the same outer
				// code 8110 as a device error, so callers tell the two apart only by the cause's
				// code.
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8110", "产生对称密钥操作失败", e);
			}
			String error = recvData.getProperty("Error"); // 错误信息

			// lType is the device's decimal key-type code and pKey the generated key in hex.
			String lType = recvData.getProperty("lType"); // 密钥类型
			String pKey = recvData.getProperty("pKey"); // 密钥数据，需要hex解码

			// pKey is checked first; when it is missing the else branch reports whatever Error
			// held, and errorDesc turns an unknown or absent code into the generic fallback text.
			if ((pKey != null) && (error.equals(JIT_CKR_OK))) {
				// 解析加密机返回的密钥数据
				Hex encoder = new Hex();
				// JNIToJavaKeyType converts the type code, e.g. "145" to SYMMETRY, and throws
				// PKIException 8190 for codes it does not know. Hex decoding turns "0A1B" into the
				// two bytes 0x0A and 0x1B.
				JKey key = new JKey(JNIToJavaKeyType(lType), Hex.decode(pKey));
				return key;
			} else {
				PKIException ex = new PKIException(error, errorDesc(error));
				throw new PKIException("8110", "产生对称密钥操作失败", ex);
			}
		} else {
			// 异常，非法的密钥机制类型
			throw new PKIException("8110",
					"产生对称密钥操作失败"+" 本操作不支持此种机制类型 "
							+ mType);
		}
	}

	/**
	 * Asks the device to replace the RSA pair at position hardPos with the two given software
	 * keys, each first converted into the device's custom key layout by
	 * Parser.softKey2HardCustomKey. The result is true or an exception: a non-zero status and an
	 * unreadable reply both throw under code 8198195.
	 */
	public boolean updateKeyPair(Mechanism mechanism, JKey pubKey,
			JKey prvKey, int hardPos)
			throws PKIException {
		// 获得机制类型
		String mType = mechanism.getMechanismType();

		// 只支持RSA
		if (!mType.equals("RSA")) {
			// 异常，非法的密钥机制类型
			throw new PKIException("8198195",
					"替换密钥对失败" + " 本操作不支持此种机制类型 " + mType);
		}

		// "RSA" maps to RSA, value 0, which is the mechanism code sent.
		long mechType = JavaToJNIMechanismType(mType);
		// Both JKeys must hold key bytes: getKey() is passed to the parser directly, with no
		// handle form on this path.
		byte[] returnData = updateKeyPair(mechType, Parser.softKey2HardCustomKey(pubKey.getKeyType(), pubKey.getKey()),
				Parser.softKey2HardCustomKey(prvKey.getKeyType(), prvKey.getKey()), hardPos);

		// 字节流转化为Properties输出
		ByteArrayInputStream in = new ByteArrayInputStream(returnData);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8198195", "替换密钥对失败", e);
		}

		
		
		// Only Error is read; the reply carries no other data this method uses.
		String error = recvData.getProperty("Error"); // 错误信息

		// 错误码为0表示成功
		if (error.equals(JIT_CKR_OK)) {
			return true;
		}

		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8198195", "替换密钥对失败", e);
	}

	/**
	 * 产生非对称密钥对
	 * @param mechanism 密钥机制(支持RSA、ECDSA、DSA)。机制参数GenKeyAttribute中isExport为true时产生密钥对，<br>
	 * 为false时按GenKeyAttribute.keyNum在配置的不可导出密钥对中查找
	 * @param keyLength 密钥长度，产生可导出密钥对且为0时按1024处理
	 * @return JKeyPair
	 * @throws PKIException
	 */
	public JKeyPair generateKeyPair(Mechanism mechanism, int keyLength)
			throws PKIException {

		String mType = mechanism.getMechanismType(); // 密钥机制类型

		// 支持RSA、ECDSA、DSA
		if (!mType.equals("RSA") && !mType.equals("ECDSA") && !mType.equals("DSA")) {
			// 异常，非法的密钥机制类型
			throw new PKIException("8111",
					"产生非对称密钥对失败"+" 本操作不支持此种机制类型 "
							+ mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		// Defaults for a mechanism without parameters: an exportable pair is generated and keyNum
		// stays 0.
		boolean isExport = true; // 密钥是否可以导出
		int keyNum = 0; // 关联此密钥对的索引号
		
		
		boolean isNotExportGenKey = false; // 是否自动产生不可导出密钥对
		JKeyPair keyPair = null;
		// Exactly one algorithm branch below fills publicKey and privateKey; they are returned
		// null only if no branch matched, which the name check above rules out.
		JKey publicKey = null;
		JKey privateKey = null;
		byte[] keyData = null;

		// A non-null parameter must be a GenKeyAttribute, or the cast throws ClassCastException;
		// getKeyNum picks which pre-provisioned pair to look up when isExport is false.
		if (mechanism.getParam() != null) {
			Object ob = mechanism.getParam();
			GenKeyAttribute keyAtt = (GenKeyAttribute) ob;

			isExport = keyAtt.getIsExport();
			keyNum = keyAtt.getKeyNum();

			isNotExportGenKey = keyAtt.getIsNotExportGenKey();
		}

		// Exportable pairs are generated fresh; a keyLength of 0 is replaced by 1024, so
		// generateKeyPair with RSA and length 0 requests a 1024-bit pair. Non-exportable pairs are
		// looked up instead and keyLength is not sent.
		if (isExport) { // 可导出密钥对
			if (keyLength == 0)
				keyLength = 1024;

			// 调用JNI
			keyData = generateKeyPair(mechType, keyLength);

		}
		else {
			
			// 不可导出密钥对
			
			
			if (mType.equals("RSA")) {
				/* 从配置中读取密钥类型 */
				int keyType = Integer.parseInt(PKIToolConfig
						.getNoExportRSAKeyType());

				/* 公私钥值为配置值加索引号 */
				byte[] pubKeyValue = (PKIToolConfig.getNoExportRSAPubKeyValue()
						+ String.valueOf(keyNum)).getBytes();
				// Labels are the configured prefix with the decimal keyNum appended: keyNum 3 and
				// a prefix P give P3. Both labels, and the key type parsed from configuration, go
				// to findKeyPair, which looks up an existing pair rather than generating one.
				byte[] priKeyValue = (PKIToolConfig.getNoExportRSAPriKeyValue()
						+ String.valueOf(keyNum)).getBytes();

				// The RSA, ECDSA and DSA lookups differ only in which PKIToolConfig entries supply
				// the key type and the two prefixes.
				keyData = findKeyPair(mechType, keyType, pubKeyValue,
						priKeyValue);

			}
			else if (mType.equals("ECDSA")) {
				
				/* 从配置中读取密钥类型 */
				int keyType = Integer.parseInt(PKIToolConfig
						.getNoExportECCKeyType());

				/* 公私钥值为配置值加索引号 */
				byte[] pubKeyValue = (PKIToolConfig
						.getNoExportECDSAPubKeyValue() + String.valueOf(keyNum))
						.getBytes();

				// ECDSA uses the ECC key type from configuration together with the ECDSA prefixes.
				byte[] priKeyValue = (PKIToolConfig
						.getNoExportECDSAPriKeyValue() + String
						.valueOf(keyNum)).getBytes();

				keyData = findKeyPair(mechType, keyType, pubKeyValue,
						priKeyValue);

			}
			else if (mType.equals("DSA")) {
				/* 从配置中读取密钥类型 */
				int keyType = Integer.parseInt(PKIToolConfig
						.getNoExportDSAKeyType());

				/* 公私钥值为配置值加索引号 */
				byte[] pubKeyValue = (PKIToolConfig.getNoExportDSAPubKeyValue()
						+ String.valueOf(keyNum)).getBytes();

				byte[] priKeyValue = (PKIToolConfig.getNoExportDSAPriKeyValue()
						+ String.valueOf(keyNum)).getBytes();

				// DSA follows the same pattern with its own configured key type and prefixes.
				keyData = findKeyPair(mechType, keyType, pubKeyValue,
						priKeyValue);
			}

		}

		// keyData holds a Properties reply in both the generated and the looked-up case, so one
		// parser per algorithm serves both. The RSA reply names its private handle priKeyID, while
		// the ECDSA and DSA replies use PriKeyID with a capital P.
		if (mType.equals("RSA")) {
			// 还需要解析
			ByteArrayInputStream in = new ByteArrayInputStream(keyData);
			// A single outer code, 8111, covers parse failures, error statuses and missing key
			// entries for all three algorithms.
			Properties recvData = new Properties();
			try {
				recvData.load(in);
			} catch (Exception ex) {
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8111", "产生非对称密钥对失败", e);
			}
			String error = recvData.getProperty("Error"); // 错误信息
			String pubType = recvData.getProperty("pubType"); // 公钥类型：1公钥 0x01
			String pubKeyID = recvData.getProperty("pubKeyID"); // 公钥在加密机中句柄
			// Pub_Modulus Pub_Exponent 公钥模数、公开指数
			String pubModulus = recvData.getProperty("Pub_Modulus");
			// Pub_Modulus and Pub_Exponent are hex and are used only when no pubKeyID handle is
			// returned. The public half is accepted if either a handle or any of these values is
			// present, but a non-zero Error fails the call even then.
			String pubExponent = recvData.getProperty("Pub_Exponent");

			// 指定获取公钥返回不成功
			if (((pubKeyID == null) && (pubModulus == null) && (pubExponent == null))
					|| (!error.equals(JIT_CKR_OK))) {
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8111", "产生非对称密钥对失败", e);
			}

			// 取到私钥数据
			String priType = recvData.getProperty("priType"); // 私钥类型：2私钥 0x02
			String priKeyID = recvData.getProperty("priKeyID"); // 私钥在加密机中句柄
			// 私钥模数、私有、公开指数、p、q、dp、dq、qf
			String modulus = recvData.getProperty("Modulus");
			String privateExponent = recvData.getProperty("PrivateExponent");
			String publicExponent = recvData.getProperty("PublicExponent");
			String prime1 = recvData.getProperty("Prime1");
			String prime2 = recvData.getProperty("Prime2");
			String exponent1 = recvData.getProperty("Exponent1");
			String exponent2 = recvData.getProperty("Exponent2");
			String coefficient = recvData.getProperty("Coefficient");

			// Any one private entry is enough to pass this test; when priKeyID is absent the
			// private key is rebuilt in software from all eight hex components, modulus through
			// coefficient.
			if ((priKeyID != null) || (modulus != null)
					|| (privateExponent != null) || (publicExponent != null)
					|| (prime1 != null) || (prime2 != null)
					|| (exponent1 != null) || (exponent2 != null)
					|| (coefficient != null)) {

				if (mType.equals("RSA")) {
					// 封装密钥
					if (pubKeyID == null) {
						Hex encoder = new Hex();
						// Without a handle the public key is rebuilt from modulus and exponent by
						// Parser; with one, the decimal pubKeyID is parsed as a long, e.g. "42"
						// gives a JKey holding id 42.
						publicKey = new JKey(JNIToJavaKeyType(pubType), Parser.customData2SoftPublicKey(JNIToJavaKeyType(pubType), Hex.decode(pubModulus), Hex.decode(pubExponent)));
					} else
						publicKey = new JKey(JNIToJavaKeyType(pubType), Long
								.parseLong(pubKeyID));

					if (priKeyID == null) {
						Hex encoder = new Hex();
						privateKey = new JKey(JNIToJavaKeyType(priType), Parser.customData2SoftPrivateKey(JNIToJavaKeyType(priType), Hex.decode(modulus), 
								Hex.decode(privateExponent), Hex.decode(publicExponent), 
								Hex.decode(prime1), Hex.decode(prime2), Hex.decode(exponent1), 
								Hex.decode(exponent2), Hex.decode(coefficient)));
					} else
						privateKey = new JKey(JNIToJavaKeyType(priType), Long
								.parseLong(priKeyID));

				} 

			} else {
				// Reached when the status is "0" and the public half came back but no private
				// entry did; this exception has no cause.
				throw new PKIException("8111", "产生非对称密钥对失败");
			}
		}
		else if (mType.equals("ECDSA")) {

			// 还需要解析
			ByteArrayInputStream in = new ByteArrayInputStream(keyData);
			Properties recvData = new Properties();
			try {
				recvData.load(in);
			} catch (Exception ex) {
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8111", "产生非对称密钥对失败", e);
			}

			String error = recvData.getProperty("Error"); // 错误信息
			String pubType = recvData.getProperty("pubType"); // 公钥类型
			String pubKeyID = recvData.getProperty("pubKeyID"); // 公钥在加密机中句柄
			String pubEcPoint = recvData.getProperty("Pub_ecPoint"); // 公钥点
			// Pub_ecParma is read under exactly that key and holds the curve parameters; it is
			// used only when the public key has to be rebuilt in software.
			String pubECParameters = recvData.getProperty("Pub_ecParma"); // 公钥曲线参数

			// 指定获取公钥返回不成功
			if (((pubKeyID == null) && (pubEcPoint == null))
					|| (!error.equals(JIT_CKR_OK))) {
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8111", "产生非对称密钥对失败", e);
			}

			// 取到私钥数据
			String priType = recvData.getProperty("priType"); // 私钥类型
			String priKeyID = recvData.getProperty("PriKeyID"); // 私钥在加密机中句柄
			// pri_ecValue is the private value in hex, used when no PriKeyID handle came back.
			String modulus = recvData.getProperty("pri_ecValue"); // 私钥值

			if ((priKeyID != null) || (modulus != null)) {

				if (mType.equals("ECDSA")) {
					// 封装密钥
					if (pubKeyID == null) {
						Hex encoder = new Hex();
						// With no pubKeyID, the public key is rebuilt from the decoded point and
						// the curve parameters through Parser.
						publicKey = new JKey(
								JNIToJavaKeyType(pubType),//密钥类型
								Parser.customData2SoftPublicKey(Hex.decode(pubEcPoint),
										Hex.decode(pubECParameters)));
					} else
						publicKey = new JKey(JNIToJavaKeyType(pubType), Long
								.parseLong(pubKeyID));

					// With no private handle, ECDSAParser builds the private key from the public
					// point together with the private value, so this path also decodes
					// Pub_ecPoint.
					if (priKeyID != null)
						privateKey = new JKey(JNIToJavaKeyType(priType), Long
								.parseLong(priKeyID));
					else
						privateKey = new JKey(JNIToJavaKeyType(priType),
								ECDSAParser.customData2SoftECPrivKey(Hex.decode(pubEcPoint),
										Hex.decode(modulus)));
				} 

			}
			else {
				throw new PKIException("8111", "产生非对称密钥对失败");
			}
		}
		else if (mType.equals("DSA")) {

			// 还需要解析
			ByteArrayInputStream in = new ByteArrayInputStream(keyData);
			Properties recvData = new Properties();
			try {
				recvData.load(in);
			} catch (Exception ex) {
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8111", "产生非对称密钥对失败", e);
			}

			String error = recvData.getProperty("Error"); // 错误信息
			String pubType = recvData.getProperty("pubType"); // 公钥类型
			String pubKeyID = recvData.getProperty("pubKeyID"); // 公钥在加密机中句柄
			String DSA_P = recvData.getProperty("DSA_P"); // DSA参数P
			String DSA_Q = recvData.getProperty("DSA_Q"); // DSA参数Q
			String DSA_G = recvData.getProperty("DSA_G"); // DSA参数G
			// P, Q and G are separate hex entries; the DSA public value is read from Pub_ecPoint
			// and the private value from pri_ecValue, the same keys the ECDSA reply uses.
			String pubEcPoint = recvData.getProperty("Pub_ecPoint"); // 公钥值

			// 指定获取公钥返回不成功
			if (((pubKeyID == null) && (pubEcPoint == null))
					|| (!error.equals(JIT_CKR_OK))) {
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8111", "产生非对称密钥对失败", e);
			}

			// 取到私钥数据
			String priType = recvData.getProperty("priType"); // 私钥类型
			String priKeyID = recvData.getProperty("PriKeyID"); // 私钥在加密机中句柄
			String modulus = recvData.getProperty("pri_ecValue"); // 私钥值

			if ((priKeyID != null) || (modulus != null)) {

				if (mType.equals("DSA")) {
					// 封装密钥
					if (pubKeyID == null) {
						Hex encoder = new Hex();
						// The software DSA public key takes P, Q, G and the public value; the
						// private key below takes the same domain parameters with the private
						// value.
						publicKey = new JKey(
													JNIToJavaKeyType(pubType),
													Parser.customData2SoftPublicKey(JNIToJavaKeyType(pubType),
															Hex.decode(DSA_P),
															Hex.decode(DSA_Q), Hex.decode(DSA_G),
															Hex.decode(pubEcPoint)));

					} else
						publicKey = new JKey(JNIToJavaKeyType(pubType), Long
								.parseLong(pubKeyID));

					if (priKeyID != null)
						privateKey = new JKey(JNIToJavaKeyType(priType), Long
								.parseLong(priKeyID));
					else
						privateKey = new JKey(JNIToJavaKeyType(priType),
								Parser.customData2SoftPrivateKey(JNIToJavaKeyType(priType),
										Hex.decode(DSA_P), Hex.decode(DSA_Q),
										Hex.decode(DSA_G), Hex.decode(modulus)));
				} 

			}
			else {
				throw new PKIException("8111", "产生非对称密钥对失败");
			}
		}
		// The halves may differ in form, such as a rebuilt public key with a private key handle,
		// depending on which entries the reply held.
		return new JKeyPair(publicKey, privateKey);
	}

	/**
	 * 私钥签名
	 * @param mechanism 签名机制类型（支持RSA、ECDSA、DSA与各哈希算法的组合）
	 * @param prvKey 私钥（软密钥或密钥句柄）
	 * @param sourceData 待签名数据
	 * @return byte[] 签名数据
	 * @throws PKIException
	 */
	public byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData)
			throws PKIException {

		// Every accepted name below has a branch in JavaToJNIMechanismType, so the conversion
		// after this check cannot fail for a name that passed. The RSA/ECB/PKCS1PADDING name maps
		// to RSA_PKCS, value 1.
		String mType = mechanism.getMechanismType(); // 签名机制类型

		// 支持的签名机制
		if (!mType.equals("MD5withRSAEncryption")
				&& !mType.equals("RSA/ECB/PKCS1PADDING")
				&& !mType.equals("SHA1withRSAEncryption")
				&& !mType.equals("SHA1withECDSA")
				&& !mType.equals("SHA224withECDSA")
				&& !mType.equals("SHA256withECDSA")
				&& !mType.equals("SHA1withDSA")
				&& !mType.equals("SHA224withDSA")
				&& !mType.equals("SHA256withDSA")
				&& !mType.equals("SHA224withRSAEncryption")
				&& !mType.equals("SHA256withRSAEncryption")
				&& !mType.equals("SHA384withRSAEncryption")
				&& !mType.equals("SHA512withRSAEncryption")) {
			// 异常，非法的密钥机制类型
			throw new PKIException("8195",
					"签名操作失败"+" 本操作不支持此种机制类型 "
							+ mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		// 调用JNI
		byte[] signData = null;
		// A JKey with key bytes is sent as the custom layout from softKey2HardCustomKey; one
		// without is sent as its key id in decimal text, e.g. id 7 becomes the single byte for the
		// character 7. The converted key-type code tells the device which form arrives, e.g.
		// RSA_PrivateID gives 32.
		if (prvKey.getKey() != null) {
			// 软密钥形式
			signData = sign(mechType, JavaToJNIKeyType(prvKey.getKeyType()), Parser.softKey2HardCustomKey(prvKey.getKeyType(), prvKey.getKey()),
					sourceData);

		} 
		else {
			// 密钥句柄形式
			signData = sign(mechType, JavaToJNIKeyType(prvKey.getKeyType()),
					Long.toString(prvKey.getKeyID()).getBytes(), sourceData);
		}

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(signData);
		// The reply is loaded the same way for both key forms; the outer code for every failure
		// below is 8195.
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8195", "签名操作失败", e);
		}

		// SignData is hex. If Error is "0" but SignData is missing, the else branch still throws,
		// with the cause carrying code "0" and its table text.
		String recvSign = recvData.getProperty("SignData"); // 接收到签名数据，需要hex解码
		String error = recvData.getProperty("Error"); // 错误信息

		if ((error.equals(JIT_CKR_OK)) && (recvSign != null)) {
			// 解析加密机返回的数据
			Hex encoder = new Hex();
			byte[] sign = Hex.decode(recvSign);

			return sign;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8195", "签名操作失败", e);
		}
	}

	/**
	 * 公钥验证签名
	 * @param mechanism 签名机制类型（支持RSA、ECDSA、DSA与各哈希算法的组合）
	 * @param pubKey 公钥
	 * @param sourceData 原文数据
	 * @param signData 签名数据
	 * @return 验证成功返回true，失败抛出异常
	 * @throws PKIException
	 */
	public boolean verifySign(Mechanism mechanism, JKey pubKey,
			byte[] sourceData, byte[] signData)
			throws PKIException {

		// The public key is always converted with softKey2HardCustomKey, so verification needs a
		// JKey holding key bytes; there is no key-id form here.
		String mType = mechanism.getMechanismType(); // 签名机制类型

		// 支持的签名机制
		if (!mType.equals("MD5withRSAEncryption")
				&& !mType.equals("SHA1withRSAEncryption")
				&& !mType.equals("SHA1withECDSA")
				&& !mType.equals("SHA224withECDSA")
				&& !mType.equals("SHA256withECDSA")
				&& !mType.equals("SHA1withDSA")
				&& !mType.equals("SHA224withDSA")
				&& !mType.equals("SHA256withDSA")
				&& !mType.equals("SHA256withRSAEncryption")
				&& !mType.equals("SHA384withRSAEncryption")
				&& !mType.equals("SHA512withRSAEncryption")) {
			// 异常，非法的密钥机制类型
			throw new PKIException("8196",
					"验证签名操作失败" + " 本操作不支持此种机制类型 "
							+ mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		// 调用JNI
		byte[] keyData = verifySign(mechType, JavaToJNIKeyType(pubKey
				.getKeyType()), Parser.softKey2HardCustomKey(pubKey.getKeyType(), pubKey.getKey()), 
				sourceData, signData);

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(keyData);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			// A reply that cannot be loaded is reported under outer code 8195, while a device
			// status is reported under 8196.
			throw new PKIException("8195", "签名操作失败", e);
		}

		// Only "0" returns true; a signature the device rejects comes back as a non-zero status
		// and is thrown, so false is never returned.
		String error = recvData.getProperty("Error"); // 错误信息

		// 错误码为0表示成功
		if (error.equals(JIT_CKR_OK)) {
			return true;
		}

		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8196", "验证签名操作失败", e);
	}

	/**
	 * 对数据进行加密
	 * @param mechanism 指定加密机制（RSA/ECB/PKCS1PADDING、SF33_ECB、DES、DESede等）
	 * @param enKey 加密密钥,密钥类型可以为非对称密钥(**_Public/Private),密钥句柄(**_PublicID/Private_ID),对称密钥类型(Symmetry)以及MASTERKEY
	 * @param sourceData 待加密数据
	 * @return 加密数据
	 * @throws PKIException
	 */
	public byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData)
			throws PKIException {

		// The accepted names cover RSA PKCS#1 padding, SF33_ECB and the DES and DESede ECB and CBC
		// forms.
		String mType = mechanism.getMechanismType(); // 加密机制类型

		// 支持的加密机制
		if (!mType.equals("SF33_ECB")
				&& !mType.equals("RSA/ECB/PKCS1PADDING")
				&& !mType.equals("DES/CBC/PKCS7Padding")
				&& !mType.equals("DES/ECB/PKCS7Padding")
				&& !mType.equals("DESede/ECB/PKCS7Padding")
				&& !mType.equals("DESede/CBC/PKCS7Padding")
				) {
			// 异常，非法的加密机制类型
			throw new PKIException("8190",
					"加密操作失败"+" 本操作不支持此种机制类型 " + mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		// 调用JNI
		byte[] encData = null;
		// RSA_PKCS使用软密钥转换后的数据，MASTERKEY使用主密钥加密
		if (mechType == 1l) {
			// mechType 1 is RSA_PKCS, so this branch serves only RSA/ECB/PKCS1PADDING and converts
			// the key with softKey2HardCustomKey. It is tested before the MASTERKEY check, so a
			// MASTERKEY JKey with that mechanism still takes this branch. Any other accepted
			// mechanism with a non-MASTERKEY type sends the JKey's raw key bytes unchanged.
			encData = encrypt(mechType,
					JavaToJNIKeyType(enKey.getKeyType()), Parser.softKey2HardCustomKey
					(enKey.getKeyType(), enKey.getKey()), sourceData);
		}

		else if (enKey.getKeyType().equalsIgnoreCase("MASTERKEY")) {
			// 密钥句柄
			long masterKeyEnc = 0;
			masterKeyEnc = Long.parseLong(PKIToolConfig.getMasterKeyEnc());

			// For a MASTERKEY type the JKey's own contents and the mechanism are not sent: the key
			// handle, type and value all come from PKIToolConfig. parseLong and parseInt throw
			// NumberFormatException if the configured handle or type is not decimal.
			encData = masterEncrypt(Long.parseLong(
					PKIToolConfig.getMasterKeyEnc()), Integer
					.parseInt(PKIToolConfig.getMasterKeyType()), PKIToolConfig
					.getMasterKeyValue().getBytes(), sourceData);

		} else
			// 以下为密钥数据形式调用
			encData = encrypt(mechType, JavaToJNIKeyType(enKey.getKeyType()),
					enKey.getKey(), sourceData);

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(encData);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8190", "加密操作失败", e);
		}

		// EncData is the ciphertext in hex. Properties keys are case-sensitive, so the entry names
		// read here must match the native reply exactly.
		String recvEnc = recvData.getProperty("EncData"); // 接收到加密数据，需要hex解码
		String error = recvData.getProperty("Error"); // 错误信息

		if ((error.equals(JIT_CKR_OK)) && (recvEnc != null)) {
			// 解析加密机返回的加密数据
			Hex encoder = new Hex();
			byte[] enc = Hex.decode(recvEnc);

			return enc;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8190", "加密操作失败", e);
		}
	}

	/**
	 * 对数据进行解密
	 * @param mechanism 指定解密机制（RSA/ECB/PKCS1PADDING、SF33_ECB、CKM_RSA_RAW等类型）
	 * @param deKey 解密密钥
	 * @param encryptedData 待解密的数据
	 * @return 解密后的明文
	 * @throws PKIException
	 */
	public byte[] decrypt(Mechanism mechanism, JKey deKey,
			byte[] encryptedData) throws PKIException {

		String mType = mechanism.getMechanismType(); // 加密机制类型

		// 支持的解密机制
		if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING") && !mType.equals("DES/ECB/PKCS7Padding")
				&& !mType.equals("DES/CBC/PKCS7Padding") && !mType.equals("DESede/ECB/PKCS7Padding")
				&& !mType.equals("DESede/CBC/PKCS7Padding") && !mType.equals("CKM_RSA_RAW")) {
			// 异常，非法的加密机制类型
			throw new PKIException("8191",
					"解密操作失败"+" 本操作不支持此种机制类型 " + mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		// 调用JNI
		byte[] decData = null;
		// 密钥句柄形式
		if (mechType == 1l && deKey.getKey() == null) {
			// Five routes, tried in order: RSA_PKCS with no key bytes sends the decimal key id;
			// RSA_PKCS with bytes sends the custom layout; a MASTERKEY type uses the configured
			// master key; CKM_RSA_RAW with bytes sends the custom layout; anything else, including
			// CKM_RSA_RAW without bytes, sends getKey() unchanged.
			decData = decrypt(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Long.toString(deKey.getKeyID()).getBytes(), encryptedData);
		} 
		// 软密钥形式
		else if (mechType == 1l && deKey.getKey() != null) {
			decData = decrypt(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Parser.softKey2HardCustomKey(deKey.getKeyType(), deKey.getKey()), encryptedData);
		}
		// MASTERKEY使用主密钥解密
		else if (deKey.getKeyType().equalsIgnoreCase("MASTERKEY")) {

			// 密钥句柄
			long masterKeyEnc = 0;
			masterKeyEnc = Long.parseLong(PKIToolConfig.getMasterKeyEnc());

			// Same configuration-driven master key as encrypt; the JKey and mechanism are not
			// passed.
			decData = masterDecrypt(Long.parseLong(PKIToolConfig.getMasterKeyEnc()), Integer
							.parseInt(PKIToolConfig.getMasterKeyType()), PKIToolConfig.getMasterKeyValue()
							.getBytes(), encryptedData);

		} else if (mechType == CKM_RSA_RAW && deKey.getKey() != null) { 
			decData = decrypt(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Parser.softKey2HardCustomKey(deKey.getKeyType(), deKey.getKey()), encryptedData);
		
		} else {
			// 以下为密钥数据形式调用
			decData = decrypt(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					deKey.getKey(), encryptedData);
		}
	


		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(decData);
		// The reply is parsed the same way whichever of the five routes produced it.
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8191", "解密操作失败", e);
		}

		// DecData is the plaintext in hex; the outer code for every failure in this method,
		// parsing included, is 8191.
		String recvDec = recvData.getProperty("DecData"); // 接收到解密数据，需要hex解码
		String error = recvData.getProperty("Error"); // 错误信息

		if ((error.equals(JIT_CKR_OK)) && (recvDec != null)) {
			// 解析加密机返回的解密数据
			Hex encoder = new Hex();
			byte[] dec = Hex.decode(recvDec);

			return dec;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8191", "解密操作失败", e);
		}
	}

	/**
	 * 在加密机中装载证书对象
	 * 
	 * @param dn
	 *            证书的主题信息
	 * @param certData
	 *            待装载的证书数据
	 * @param keyId
	 *            密钥标识
	 * @return 装载成功返回true
	 * @throws PKIException
	 */
	public boolean createCertObject(byte[] dn, byte[] certData, byte[] keyId)
			throws PKIException {

		// 调用JNI
		byte[] keyData = importCert(dn, certData,keyId);

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(keyData);
		// The native importCert gets dn, certificate bytes and keyId unchanged, with no checks on
		// the Java side.
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			// Parse failures use outer code 8198190 and device statuses 8198191, so the outer code
			// tells which step failed.
			throw new PKIException("8198190", "装载证书信息失败", e);
		}

		String error = recvData.getProperty("Error"); // 错误信息

		// 错误码为0表示成功
		if (error.equals(JIT_CKR_OK)) {
			return true;
		}

		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8198191", "创建证书对象失败", e);

	}

	/**
	 * 在加密机内删除证书对象
	 * 
	 * @param dn
	 *            证书的主题信息，为null时按keyId删除
	 * @param keyId
	 *            密钥标识
	 * @return 删除成功返回true，证书对象不存在返回false
	 * @throws PKIException
	 */
	public boolean destroyCertObject(byte[] dn, byte[] keyId)
			throws PKIException {

		// 调用JNI
		byte[] keyData = null;
		// A null dn sends only keyId, through destroyCerts; otherwise dn and keyId both go to
		// destroyCert.
		if (dn == null) {
			keyData = destroyCerts(keyId);
		} else {
			keyData = destroyCert(dn, keyId);
		}
		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(keyData);
		// Outer codes here: 8198192 for an unreadable reply and 8198193 for a device status other
		// than success or JIT_GETCERT_FAIL.
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8198192", "装载要删除的证书信息失败", e);
		}

		String error = recvData.getProperty("Error"); // 错误信息

		// 错误码为0表示成功
		if (error.equals(JIT_CKR_OK)) {
			return true;
		}
		// 获取证书对象失败时返回false
		else if (error.equals(JIT_GETCERT_FAIL)) {
			return false;
		}

		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8198193", "删除的证书对象失败", e);
	}

	/**
	 * 获取MRTD版本信息
	 * 
	 * @param FileName
	 *            文件名
	 * @return 解码后的Mrtd_version
	 * @throws PKIException
	 */
	public byte[] getMrtdVision(byte[] FileName)
			throws PKIException {

		// 调用JNI
		byte[] version = null;

		version = getMRTDVision(FileName);

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(version);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
		}

		String error = recvData.getProperty("Error"); // 错误信息
		String recvVersion = recvData.getProperty("Mrtd_version"); // 版本信息，需要hex解码

		// Only Error is tested here, so Mrtd_version is decoded whenever the status is "0".
		// Failures throw with outer code 819 and the status as cause.
		if ((error.equals(JIT_CKR_OK))) {
			// 解析加密机返回的数据
			Hex encoder = new Hex();
			byte[] Version = Hex.decode(recvVersion);

			return Version;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("819", e);
		}

	}

	/**
	 * 从加密机中获取证书对象
	 * 
	 * @param keyId
	 *            证书对象标识
	 * @return 证书数据
	 * @throws PKIException
	 */
	public byte[] getCertObject(byte[] keyId) throws PKIException {

		// 调用JNI
		byte[] keyData = getCert(keyId);

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(keyData);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8198194", "得到证书对象失败", e);
		}

		String error = recvData.getProperty("Error"); // 错误信息
		String certObject = recvData.getProperty("certObject"); // 证书数据，需要hex解码

		// certObject is the certificate in hex; main passes the decoded bytes to X509Cert.
		if ((error.equals(JIT_CKR_OK)) && (certObject != null)) {
			// 解析加密机返回的数据
			Hex encoder = new Hex();
			byte[] enc = Hex.decode(certObject);

			return enc;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8198194", "得到证书对象失败", e);
		}

	}

	/**
	 * 创建摘要
	 * @param mechanism 摘要机制类型（支持MD2、MD5、SHA1、SHA224、SHA256、SHA384、SHA512）
	 * @param sourceData 原文数据
	 * @return 摘要后的数据
	 * @throws PKIException
	 */
	public byte[] digest(Mechanism mechanism, byte[] sourceData)
			throws PKIException {

		// 先取出摘要机制类型
		String mType = mechanism.getMechanismType();

		// 目前支持各哈希值的算法
		if (!mType.equals("MD2") && !mType.equals("MD5")
				&& !mType.equals("SHA1") && !mType.equals("SHA224") && !mType.equals("SHA256")
				&& !mType.equals("SHA384") && !mType.equals("SHA512")) {
			// 异常，非法的摘要机制类型
			throw new PKIException("8192",
					"文摘操作失败"+" 本操作不支持此种机制类型 " + mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		// 调用JNI
		byte[] digestData = digest(mechType, sourceData);

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(digestData);
		// Failure handling differs from the other wrappers: a parse error passes the raw exception
		// as cause, and a device error throws without any cause, so the Error value is not
		// reported.
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			throw new PKIException("8192", "文摘操作失败", ex);
		}

		String recvEnc = recvData.getProperty("DigestData"); // 接收到摘要数据，需要hex解码
		String error = recvData.getProperty("Error"); // 错误信息

		if ((error.equals(JIT_CKR_OK)) && (recvEnc != null)) {
			// 解析加密机返回的摘要数据
			Hex encoder = new Hex();
			digestData = Hex.decode(recvEnc);

			return digestData;
		} else {
			throw new PKIException("8192", "文摘操作失败");
		}
	}

	/**
	 * 创建MAC（未实现）
	 * @param mechanism MAC机制类型
	 * @param key 密钥对象
	 * @param sourceData 原文数据
	 * @return MAC数据
	 * @throws PKIException
	 */
	public byte[] mac(Mechanism mechanism, JKey key, byte[] sourceData)
			throws PKIException {
		// The byte-array MAC path is not implemented; it throws the unchecked
		// UnsupportedOperationException rather than PKIException, so callers catching only
		// PKIException will not catch it.
		throw new UnsupportedOperationException("Method mac() not yet implemented.");
	}

	/**
	 * 验证MAC（未实现）
	 * @param mechanism MAC机制类型
	 * @param key 密钥对象
	 * @param sourceData 原文数据
	 * @param macData MAC数据
	 * @return  验证结果
	 * @throws PKIException
	 */
	public boolean verifyMac(Mechanism mechanism, JKey key, byte[] sourceData,
			byte[] macData) throws PKIException {
		// Same unchecked exception as mac.
		throw new UnsupportedOperationException("Method verifyMac() not yet implemented.");
	}

	/**
	 * PBE密钥生成接口（未实现）
	 * @param mechanism 密钥机制
	 * @param password 用于生成秘钥的密码
	 * @return JKey
	 * @throws PKIException
	 * 
	 */
	public JKey generatePBEKey(Mechanism mechanism, char[] password)
			throws PKIException {
		// PBE key derivation is not offered by this implementation and throws the same unchecked
		// exception.
		throw new UnsupportedOperationException("Method generatePBEKey() not yet implemented.");
	}

	/**
	 * 产生随机数
	 * @param mechanism 密钥机制类型（"Random"仅支持有此字符串）
	 * @param length 随机数长度
	 * @return 返回长度为length的随机数组
	 * @throws PKIException
	 */
	public byte[] generateRandom(Mechanism mechanism, int length)
			throws PKIException {

		// 取得机制类型，目前只有随机数一种
		if (!mechanism.getMechanismType().equals("Random")) {
			// Only the exact, case-sensitive name "Random" passes. This check uses outer code
			// 8113, while parse and device failures below use 8193.
			throw new PKIException("8113",
					"产生随机数失败" + " 本操作不支持此种机制类型 Random");
		}

		// 调用JNI
		byte[] randomData = generateRandom(length);

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(randomData);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			throw new PKIException("8193", "产生随机数失败", ex);
		}

		String recvEnc = recvData.getProperty("RandomData"); // 接收到随机数数据，需要hex解码
		String error = recvData.getProperty("Error"); // 错误信息

		// length goes to the device as is; the returned RandomData hex is decoded without
		// comparing its size to length.
		if ((error.equals(JIT_CKR_OK)) && (recvEnc != null)) {
			// 解析加密机返回的随机数数据
			Hex encoder = new Hex();
			randomData = Hex.decode(recvEnc);

			return randomData;
		} else {
			throw new PKIException("8193", "产生随机数失败");
		}
	}

	/******************************************
	 * 工具函数，用于获得错误码对应的错误描述
	 ******************************************/
	private static String errorDesc(String errCode) {
		// Linear scan over hardException with exact String.equals, so "160" finds the
		// JIT_CKR_PIN_INCORRECT row while "0160" or an unknown "9999" fall through to the generic
		// internal-error text. A null errCode also reaches the fallback, since equals(null) is
		// false, which lets the wrappers pass a missing Error value straight in.
		String code = null;
		for (int i = 0; i < hardException.length; i++) {
			if (hardException[i][0].equals(errCode)) {
				code = hardException[i][1];
				break;
			}
		}
		if (code == null) {
			code = "系统内部错误!!!";
		}
		return code;
	}

	/******************************************
	 * 比较两个字节数组是否相等
	 ******************************************/
	private boolean isEqualArray(byte[] a, byte[] b) {
		// Compares element by element after a length check; both arrays must be non-null, since
		// length is read first.
		if (a.length != b.length)
			return false;
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}
		return true;
	}

	/**
	 * 获取加密机动态库的版本信息
	 * 
	 * @return 返回的Version信息
	 */
	public String Version() throws PKIException {
		// Returns the Version entry as text, or null when the reply has none; unlike the other
		// wrappers no Error status is checked. A parse failure is thrown with code 8193.
		byte[] Version = getVersion();
		ByteArrayInputStream in = new ByteArrayInputStream(Version);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			throw new PKIException("8193", "产生随机数失败", ex);
		}

		return recvData.getProperty("Version");

	}

	/******************************************
	 * JNI硬密钥类型转换为软密钥类型
	 * 
	 * @throws PKIException
	 ******************************************/
	private String JNIToJavaKeyType(String keyType) throws PKIException {
		// Maps the device's decimal key-type code to the Java key-type name, e.g. "258" gives
		// ECDSA_PublicID and "153" gives MASTERKEY. This and JavaToJNIKeyType cover the same
		// fourteen names, so a type read from the device converts back to its original code. Any
		// other code throws PKIException 8190.
		if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_SYMMETRY)) { // 对称秘钥
			return new String("SYMMETRY");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_RSA_PUBLICKEY)) { // RSA公钥
			return new String("RSA_Public");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_RSA_PRIVATEKEY)) { // RSA私钥
			return new String("RSA_Private");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_RSA_PUBLICKEYID)) { // RSA公钥句柄类型
			return new String("RSA_PublicID");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_RSA_PRIVATEKEYID)) { // RSA私钥句柄类型
			return new String("RSA_PrivateID");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_MASTERKEYID)) { // MASTERKEY句柄类型
			return new String("MASTERKEY");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_ECDSA_PUBLICKEY)) { // ECDSA公钥
			return new String("ECDSA_Public");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_ECDSA_PUBLICKEYID)) { // ECDSA公钥句柄

			return new String("ECDSA_PublicID");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_ECDSA_PRIVATEKEY)) { // ECDSA私钥
			return new String("ECDSA_Private");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_ECDSA_PRIVATEKEYID)) { // ECDSA私钥句柄

			return new String("ECDSA_PrivateID");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_DSA_PUBLICKEY)) { // DSA公钥
			return new String("DSA_Public");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_DSA_PUBLICKEYID)) { // DSA公钥句柄
			return new String("DSA_PublicID");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_DSA_PRIVATEKEY)) { // DSA私钥
			return new String("DSA_Private");
		} else if (new String(keyType).equalsIgnoreCase(CKC_KEYTYPE_DSA_PRIVATEKEYID)) { // DSA私钥句柄
			return new String("DSA_PrivateID");
		} else {
			// 异常，非法的密钥类型
			PKIException e = new PKIException("8190", "本操作不支持此种机制类型");
			throw e;
		}
	}

	/******************************************
	 * 软密钥类型与JNI硬密钥类型转换
	 * 
	 * @throws PKIException
	 ******************************************/
	private int JavaToJNIKeyType(String keyType) throws PKIException {
		// Names match case-insensitively, e.g. "rsa_privateid" gives 32. Values are parsed from
		// the CKC string constants, so both directions share one set of codes; an unknown name
		// throws PKIException 8190 before any native call.
		if (keyType.equalsIgnoreCase("SYMMETRY")) {
			return Integer.parseInt(CKC_KEYTYPE_SYMMETRY);
		} else if (keyType.equalsIgnoreCase("RSA_Public")) {
			return Integer.parseInt(CKC_KEYTYPE_RSA_PUBLICKEY);
		} else if (keyType.equalsIgnoreCase("RSA_Private")) {
			return Integer.parseInt(CKC_KEYTYPE_RSA_PRIVATEKEY);
		} else if (keyType.equalsIgnoreCase("RSA_PublicID")) {
			return Integer.parseInt(CKC_KEYTYPE_RSA_PUBLICKEYID);
		} else if (keyType.equalsIgnoreCase("RSA_PrivateID")) {
			return Integer.parseInt(CKC_KEYTYPE_RSA_PRIVATEKEYID);
		} else if (keyType.equalsIgnoreCase("MASTERKEY")) {
			return Integer.parseInt(CKC_KEYTYPE_MASTERKEYID);
		} else if (keyType.equalsIgnoreCase("ECDSA_Private")) {
			return Integer.parseInt(CKC_KEYTYPE_ECDSA_PRIVATEKEY);
		} else if (keyType.equalsIgnoreCase("ECDSA_PrivateID")) {
			return Integer.parseInt(CKC_KEYTYPE_ECDSA_PRIVATEKEYID);
		} else if (keyType.equalsIgnoreCase("ECDSA_Public")) {
			return Integer.parseInt(CKC_KEYTYPE_ECDSA_PUBLICKEY);
		} else if (keyType.equalsIgnoreCase("ECDSA_PublicID")) {
			return Integer.parseInt(CKC_KEYTYPE_ECDSA_PUBLICKEYID);
		} else if (keyType.equalsIgnoreCase("DSA_Private")) {
			return Integer.parseInt(CKC_KEYTYPE_DSA_PRIVATEKEY);
		} else if (keyType.equalsIgnoreCase("DSA_PrivateID")) {
			return Integer.parseInt(CKC_KEYTYPE_DSA_PRIVATEKEYID);
		} else if (keyType.equalsIgnoreCase("DSA_Public")) {
			return Integer.parseInt(CKC_KEYTYPE_DSA_PUBLICKEY);
		} else if (keyType.equalsIgnoreCase("DSA_PublicID")) {
			return Integer.parseInt(CKC_KEYTYPE_DSA_PUBLICKEYID);
		} else {
			// 异常，非法的密钥类型
			PKIException e = new PKIException(
					"8190", "本操作不支持此种机制类型");
			throw e;
		}
	}

	/**
	 * Maps a Java mechanism name to its native code by exact, case-sensitive comparison, except
	 * DSA, which ignores case. Branches are tried in order and the first match wins; for example
	 * "SHA256withECDSA" returns ECDSA_SHA256, 0x1044. A name with no branch throws PKIException
	 * 8190 whichever operation called.
	 */
	private long JavaToJNIMechanismType(String mechanismType)
			throws PKIException {
		if (mechanismType.equals("RSA"))
			return RSA;
		else if (mechanismType.equals("RSA/ECB/PKCS1PADDING"))
			return RSA_PKCS;

		else if (mechanismType.equals("ECDSA"))
			return ECDSA;
		else if (mechanismType.equals("SHA1withECDSA"))
			return ECDSA_SHA1;

		else if (mechanismType.equalsIgnoreCase("DSA"))
			return DSA;

		else if (mechanismType.equals("MD2"))
			return MD2;
		else if (mechanismType.equals("MD5"))
			return MD5;
		else if (mechanismType.equals("MD5withRSAEncryption"))
			return MD5_RSA_PKCS;
		else if (mechanismType.equals("SHA1"))
			return SHA1;
		else if (mechanismType.equals("SHA1withRSAEncryption"))
			return SHA1_RSA_PKCS;
		else if (mechanismType.equals("DES"))
			return DES_KEY;
		else if (mechanismType.equals("DES/ECB/PKCS7Padding"))
			return DES_ECB;
		else if (mechanismType.equals("DES/CBC/PKCS7Padding"))
			return DES_CBC;

		else if (mechanismType.equals("DESede")) {
			return DES3_KEY;
		} else if (mechanismType.equals("DESede/ECB/PKCS7Padding")) {
			return DES3_ECB;
		} else if (mechanismType.equals("DESede/CBC/PKCS7Padding")) {
			return DES3_CBC;
		} else if (mechanismType.equals("RC2")) {
			return RC2_KEY;
		} else if (mechanismType.equals("RC2/ECB/PKCS7Padding")) {
			return RC2_ECB;
		} else if (mechanismType.equals("RC2/CBC/PKCS7Padding")) {
			return RC2_CBC;
		} else if (mechanismType.equals("RC4")) {
			return RC4_KEY;
		} else if (mechanismType.equals("RC4")) {
			return RC4;
		}
		else if (mechanismType.equals("SF33")) {
			return SF33_KEY_GEN;
		}
		else if (mechanismType.equals("SF33_ECB")) {
			return CKM_SF33_ECB;
		}
		else if (mechanismType.equals("CKM_RSA_RAW")) {
			return CKM_RSA_RAW;
		}

		else if (mechanismType.equals("SHA224"))
			return SHA224;
		else if (mechanismType.equals("SHA256"))
			return SHA256;
		else if (mechanismType.equals("SHA384"))
			return SHA384;
		else if (mechanismType.equals("SHA512"))
			return SHA512;
		// RSA加哈希值
		else if (mechanismType.equals("SHA224withRSAEncryption"))
			return SHA224_RSA_PKCS;
		else if (mechanismType.equals("SHA256withRSAEncryption"))
			return SHA256_RSA_PKCS;
		else if (mechanismType.equals("SHA384withRSAEncryption"))
			return SHA384_RSA_PKCS;
		else if (mechanismType.equals("SHA512withRSAEncryption"))
			return SHA512_RSA_PKCS;
		// DSA加哈希值
		else if (mechanismType.equals("SHA1withDSA"))
			return DSA_SHA1;
		else if (mechanismType.equals("SHA224withDSA"))
			return DSA_SHA224;
		else if (mechanismType.equals("SHA256withDSA"))
			return DSA_SHA256;
		// ECDSA加哈希值
		else if (mechanismType.equals("SHA224withECDSA"))
			return ECDSA_SHA224;
		else if (mechanismType.equals("SHA256withECDSA"))
			return ECDSA_SHA256;

		else {
			// 异常，非法的机制类型
			PKIException e = new PKIException(
					"8190", "本操作不支持此种机制类型");
			throw e;
		}

	}

	/**
	 * Asks the device to destroy a pre-provisioned RSA pair found by the same labels as
	 * non-exportable generateKeyPair: the configured prefixes with keyNum from GenKeyAttribute
	 * appended, 0 when there is no parameter. Only RSA is accepted; other names throw with outer
	 * code 8111.
	 */
	public boolean DestroyKeyPair(Mechanism mechanism) throws PKIException {

		String mType = mechanism.getMechanismType(); // 密钥机制类型

		// 只支持RSA
		if (!mType.equals("RSA")) {
			// 异常，非法的密钥机制类型
			throw new PKIException("8111",
					"产生非对称密钥对失败"+" 本操作不支持此种机制类型 "
							+ mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		int keyNum = 0; // 关联此密钥对的索引号

		if (mechanism.getParam() != null) {
			Object ob = mechanism.getParam();
			GenKeyAttribute keyAtt = (GenKeyAttribute) ob;

			keyNum = keyAtt.getKeyNum();

		}

		/* 从配置中读取密钥类型 */
		int keyType = Integer.parseInt(PKIToolConfig.getNoExportRSAKeyType());

		/* 公私钥值为配置值加索引号 */
		byte[] pubKeyValue = (PKIToolConfig.getNoExportRSAPubKeyValue() + String
				.valueOf(keyNum)).getBytes();
		byte[] priKeyValue = (PKIToolConfig.getNoExportRSAPriKeyValue() + String
				.valueOf(keyNum)).getBytes();

		// The native call returns an int status directly; 0 gives true and any other status gives
		// false rather than an exception.
		return (DestroyKeyPair(mechType, keyType, pubKeyValue, priKeyValue) == 0);

	}

	// 返回值为0成功，其他异常
	private native int p11Initialize(byte[] libPath);

	/**
	 * Native entry points bound from SessionDll. p11Initialize, p11Finalize and DestroyKeyPair
	 * return an int status; every other one returns a Properties-format reply whose Error entry
	 * carries the status and whose other entries carry hex payloads or ids.
	 */
	private native byte[] generateKey(long mechanism, int keyLength);

	private native byte[] generateKeyPair(long mechanism, int keyLength);

	/**
	 * Takes the key type and label bytes built by generateKeyPair, not generated key material.
	 */
	private native byte[] findKeyPair(long mechanism, int keyType, byte[] pubKey, byte[] prvKey);

	private native byte[] updateKeyPair(long mechanism, byte[] pubKey, byte[] prvKey, int hardPos);

	private native int DestroyKeyPair(long mechanism, int keyType, byte[] pubKey, byte[] prvKey);

	/**
	 * key is either the custom-layout software key or the decimal text of a key id, and keyType
	 * says which.
	 */
	private native byte[] sign(long mechanism, int keyType, byte[] key,	byte[] sourceData);

	private native byte[] verifySign(long mechanism, int keyType, byte[] key, byte[] sourceData, byte[] signData);

	private native byte[] encrypt(long mechType, int keyType, byte[] key, byte[] sourceData);

	/**
	 * Master-key variants take the handle, type and value from configuration instead of a
	 * mechanism and key type.
	 */
	private native byte[] masterEncrypt(long masterKeyEnc, int masterKeyType, byte[] masterKeyValue, byte[] sourceData);

	private native byte[] masterDecrypt(long masterKeyEnc, int masterKeyType,
			byte[] masterKeyValue, byte[] encryptedData);

	private native byte[] decrypt(long mechanism, int keyType, byte[] key,
			byte[] encryptedData);

	private native byte[] importCert(byte[] dn, byte[] certData, byte[] keyId);

	/**
	 * getCertObject passes its keyId here as the certDN argument.
	 */
	private native byte[] getCert(byte[] certDN);

	private native byte[] destroyCert(byte[] certDN, byte[] keyId);

	private native byte[] destroyCerts(byte[] keyId);

	private native int p11Finalize();

	private native byte[] digest(long mechanism, byte[] data);

	private native byte[] generateRandom(int randomLength);

	private native byte[] getVersion();

	/**
	 * Multi-part natives are public; the Mechanism-based overloads further down parse their
	 * replies. The Init calls reply with a session entry, and the Update and Final calls take a
	 * session number as their first argument, which the wrappers read from
	 * JHandle.getHardLibHandle.
	 */
	public native byte[] encryptInit(long mechanism, int keyType, byte[] key);

	public native byte[] encryptUpdate(long session, long mechanism, byte[] data);

	public native byte[] encryptFinal(long session, long mechanism,	byte[] data);

	public native byte[] decryptInit(long mechanism, int keyType, byte[] key);

	public native byte[] decryptUpdate(long session, long mechanism, byte[] data);

	public native byte[] decryptFinal(long session, long mechanism, byte[] data);
	
	public native byte[] getMRTDVision(byte[] Version);

	/**
	 * Prints the native library version, then fetches a certificate object by a fixed label and
	 * parses it with X509Cert, printing the stack trace of any failure. It uses getInstance only,
	 * so Initialize is not called first.
	 */
	public static void main(String[] args) {
		try {
			JHARDLib instance = null;
			instance = getInstance();
			System.out.println("SessionDll "
					+ instance.Version()
					+ "\r\n"
					+ "JIT-PKITool2_0_0_9-lastmodification_200510121606");
			byte[] pubcert = instance.getCertObject("DA_SJY_RSA_1".getBytes());

			X509Cert pubCert = new X509Cert(pubcert);

			pubCert.getSubject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * digest（不支持流式操作）
	 * 
	 * @param mechanism
	 *            Mechanism
	 * @param sourceData
	 *            InputStream
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] digest(Mechanism mechanism, InputStream sourceData)
			throws PKIException {
		// The InputStream is never read; the call fails at once with the digest code 8192.
		throw new PKIException("8192",
				"文摘操作失败" + " digest() " + "JHardLib"
						+ " didn't support Stream-Operation yet. ");
	}

	/**
	 * mac（不支持流式操作）
	 * 
	 * @param mechanism
	 *            Mechanism
	 * @param key
	 *            JKey
	 * @param sourceData
	 *            InputStream
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] mac(Mechanism mechanism, JKey key, InputStream sourceData)
			throws PKIException {
		// Fails at once with 8193 without reading the stream, whereas the byte-array mac throws
		// UnsupportedOperationException instead.
		throw new PKIException("8193",
				"MAC操作失败" + " mac() " + "JHardLib"
						+ " didn't support Stream-Operation yet. ");
	}

	/**
	 * verifyMac（不支持流式操作）
	 * 
	 * @param mechanism
	 *            Mechanism
	 * @param key
	 *            JKey
	 * @param sourceData
	 *            InputStream
	 * @param macData
	 *            byte[]
	 * @return boolean
	 * @throws PKIException
	 */
	public boolean verifyMac(Mechanism mechanism, JKey key,
			InputStream sourceData, byte[] macData) throws PKIException {
		// Fails at once with 8194; the stream and macData are ignored.
		throw new PKIException("8194",
				"验证MAC操作失败" + " verifyMac() " + "JHardLib"
						+ " didn't support Stream-Operation yet. ");
	}

	/**
	 * sign（不支持流式操作）
	 * 
	 * @param mechanism
	 *            Mechanism
	 * @param prvKey
	 *            JKey
	 * @param sourceData
	 *            InputStream
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] sign(Mechanism mechanism, JKey prvKey, InputStream sourceData)
			throws PKIException {
		// Fails at once with the signing code 8195, the same outer code as sign(Mechanism, JKey,
		// byte[]).
		throw new PKIException("8195",
				"签名操作失败" + " sign() " + "JHardLib"
						+ " didn't support Stream-Operation yet. ");
	}

	/**
	 * verifySign（不支持流式操作）
	 * 
	 * @param mechanism
	 *            Mechanism
	 * @param pubKey
	 *            JKey
	 * @param sourceData
	 *            InputStream
	 * @param signData
	 *            byte[]
	 * @return boolean
	 * @throws PKIException
	 */
	public boolean verifySign(Mechanism mechanism, JKey pubKey,
			InputStream sourceData, byte[] signData) throws PKIException {
		// Fails at once with 8196, matching the outer code of the byte-array verifySign.
		throw new PKIException("8196",
				"验证签名操作失败" + " verifySign() " + "JHardLib"
						+ " didn't support Stream-Operation yet. ");
	}

	/**
	 * encrypt（不支持流式操作）
	 * 
	 * @param mechanism
	 *            Mechanism
	 * @param enKey
	 *            JKey
	 * @param sourceData
	 *            InputStream
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] encrypt(Mechanism mechanism, JKey enKey,
			InputStream sourceData) throws PKIException {
		// Fails at once with 8190, matching encrypt; encryptInit, encryptUpdate and encryptFinal
		// offer multi-part encryption instead.
		throw new PKIException("8190",
				"加密操作失败" + " encrypt() " + "JHardLib"
						+ " didn't support Stream-Operation yet. ");
	}

	/**
	 * decrypt（不支持流式操作）
	 * 
	 * @param mechanism
	 *            Mechanism
	 * @param deKey
	 *            JKey
	 * @param encryptedData
	 *            InputStream
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] decrypt(Mechanism mechanism, JKey deKey,
			InputStream encryptedData) throws PKIException {
		// Fails at once with 8191; the decryptInit, decryptUpdate and decryptFinal trio offers
		// multi-part decryption.
		throw new PKIException("8191",
				"解密操作失败" + " decrypt() " + "JHardLib"
						+ " didn't support Stream-Operation yet. ");
	}

	/**
	 * decryptFinal
	 * 
	 * @param session
	 *            JHandle
	 * @param mechanism
	 *            Mechanism
	 * @param data
	 *            byte[]
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] decryptFinal(JHandle session, Mechanism mechanism, byte[] data)
			throws PKIException {

		// 先取出加密机制类型
		String mType = mechanism.getMechanismType();
		
		// Accepts the same names as decrypt, CKM_RSA_RAW included.
		if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING") && !mType.equals("DES/ECB/PKCS7Padding")
				&& !mType.equals("DES/CBC/PKCS7Padding") && !mType.equals("DESede/ECB/PKCS7Padding")
				&& !mType.equals("DESede/CBC/PKCS7Padding") && !mType.equals("CKM_RSA_RAW")) {
			// 异常，非法的解密机制类型
			throw new PKIException("8191", "解密操作失败"+" 本操作不支持此种机制类型 " + mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		// 调用JNI
		byte[] decData = null;
		// All branches make the same native call with the hard-lib handle from the JHandle, so the
		// mechanism affects only validation and the code forwarded.
		if (mechType == 1l) {
			decData = decryptFinal(session.getHardLibHandle(), mechType, data);
		}
		else if (mechType == 1l) {
			decData = decryptFinal(session.getHardLibHandle(), mechType, data);
		} 
		else if (mechType == CKM_RSA_RAW) {
			decData = decryptFinal(session.getHardLibHandle(), mechType, data);
		}
		else {
			decData = decryptFinal(session.getHardLibHandle(), mechType, data);
		}

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(decData);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8191", "解密操作失败", e);
		}

		// DecData from the final step is hex; a "0" status without it still throws under 8191.
		String recvDec = recvData.getProperty("DecData"); // 接收到解密数据，需要hex解码
		String error = recvData.getProperty("Error"); // 错误信息

		if ((error.equals(JIT_CKR_OK)) && (recvDec != null)) {
			// 解析加密机返回的解密数据
			Hex encoder = new Hex();
			byte[] dec = Hex.decode(recvDec);

			return dec;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8191", "解密操作失败", e);
		}
	}

	/**
	 * decryptInit
	 * 
	 * @param mechanism
	 *            Mechanism
	 * @param deKey
	 *            JKey
	 * @return JHandle
	 * @throws PKIException
	 */
	public JHandle decryptInit(Mechanism mechanism, JKey deKey)
			throws PKIException {
		// 先取出加密机制类型
		String mType = mechanism.getMechanismType();

			// Checks the same names as decrypt; an unsupported one throws before any native call.
			if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING") && !mType.equals("DES/ECB/PKCS7Padding")
					&& !mType.equals("DES/CBC/PKCS7Padding") && !mType.equals("DESede/ECB/PKCS7Padding")
					&& !mType.equals("DESede/CBC/PKCS7Padding") && !mType.equals("CKM_RSA_RAW")) {
			// 异常，非法的解密机制类型
			throw new PKIException("8191", "解密操作失败"+" 本操作不支持此种机制类型 " + mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		JHandle encHandle = null;
		// 调用JNI
		byte[] decInit = null;
		// 密钥句柄形式
		if (mechType == 1l && deKey.getKey() == null) {
			// Key routing follows decrypt without the MASTERKEY branch: an RSA_PKCS key without
			// bytes sends its decimal id, RSA_PKCS or CKM_RSA_RAW keys with bytes send the custom
			// layout, and anything else sends getKey() unchanged.
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Long.toString(deKey.getKeyID()).getBytes());
		} else if (mechType == 1l && deKey.getKey() != null) {
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Parser.softKey2HardCustomKey(deKey.getKeyType(), deKey.getKey()));
		} else if (mechType == CKM_RSA_RAW && deKey.getKey() != null) {
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Parser.softKey2HardCustomKey(deKey.getKeyType(), deKey.getKey()));
		} else {
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey.getKeyType()), deKey.getKey());
		}

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(decInit);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8191", "解密操作失败", e);
		}

		// session is a decimal id; "17" becomes a JHandle built from 17 and null. Pass that
		// JHandle to decryptUpdate and decryptFinal. A non-numeric value makes Long.parseLong
		// throw NumberFormatException.
		String recvDecInit = recvData.getProperty("session"); // 接收到解密初始化数据，需要Long解析
		String error = recvData.getProperty("Error"); // 错误信息

		// Both a "0" status and the session entry are required; otherwise the cause carries the
		// Error code and its description.
		if ((error.equals(JIT_CKR_OK)) && (recvDecInit != null)) {
			// 封装加密机返回的会话句柄
			encHandle = new JHandle(Long.parseLong(recvDecInit), null);

			return encHandle;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8191", "解密操作失败", e);
		}
	}

	/**
	 * decryptUpdate
	 * 
	 * @param session
	 *            JHandle
	 * @param mechanism
	 *            Mechanism
	 * @param data
	 *            byte[]
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] decryptUpdate(JHandle session, Mechanism mechanism,
			byte[] data) throws PKIException {
		// 先取出加密机制类型
		String mType = mechanism.getMechanismType();

		// The mechanism is validated and converted again on every update call, and its code goes
		// to the device with the session id.
		if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING") && !mType.equals("DES/ECB/PKCS7Padding")
				&& !mType.equals("DES/CBC/PKCS7Padding") && !mType.equals("DESede/ECB/PKCS7Padding")
				&& !mType.equals("DESede/CBC/PKCS7Padding") && !mType.equals("CKM_RSA_RAW")) {
			// 异常，非法的解密机制类型
			throw new PKIException("8191", "解密操作失败"+" 本操作不支持此种机制类型 " + mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		// 调用JNI
		byte[] decData = null;
		// Each branch is the same call; data is sent unchanged.
		if (mechType == 1l) {
			decData = decryptUpdate(session.getHardLibHandle(), mechType, data);
		} 
		else if (mechType == 1l) {
			decData = decryptUpdate(session.getHardLibHandle(), mechType, data);
		} 
		else if (mechType == CKM_RSA_RAW) {
			decData = decryptUpdate(session.getHardLibHandle(), mechType, data);
		}
		else {
			decData = decryptUpdate(session.getHardLibHandle(), mechType, data);
		}

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(decData);
		// Replies from update calls are parsed like the one-shot decrypt reply, with DecData in
		// hex.
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8191", "解密操作失败", e);
		}

		String recvDec = recvData.getProperty("DecData"); // 接收到解密数据，需要hex解码
		String error = recvData.getProperty("Error"); // 错误信息

		if ((error.equals(JIT_CKR_OK)) && (recvDec != null)) {
			// 解析加密机返回的解密数据
			Hex encoder = new Hex();
			byte[] dec = Hex.decode(recvDec);

			return dec;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8191", "解密操作失败", e);
		}
	}

	/**
	 * encryptFinal
	 * 
	 * @param session
	 *            JHandle
	 * @param mechanism
	 *            Mechanism
	 * @param data
	 *            byte[]
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] encryptFinal(JHandle session, Mechanism mechanism, byte[] data)
			throws PKIException {

		// 先取出加密机制类型
		String mType = mechanism.getMechanismType();

		// Accepts the same six names as encrypt.
		if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING") && !mType.equals("DES/CBC/PKCS7Padding")
				&& !mType.equals("DES/ECB/PKCS7Padding") && !mType.equals("DESede/ECB/PKCS7Padding")
				&& !mType.equals("DESede/CBC/PKCS7Padding")) {
			// 异常，非法的加密机制类型
			throw new PKIException("8190",
					"加密操作失败"+" 本操作不支持此种机制类型 " + mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		// 调用JNI
		byte[] encData = null;
		// Both branches make the same call with the session id from the JHandle.
		if (mechType == 1l) {
			encData = encryptFinal(session.getHardLibHandle(), mechType, data);
		}
		else {
			encData = encryptFinal(session.getHardLibHandle(), mechType, data);
		}

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(encData);
		// Failures in the final step use the encryption outer code 8190, like encrypt.
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8190", "加密操作失败", e);
		}

		String recvEnc = recvData.getProperty("EncData"); // 接收到加密数据，需要hex解码
		String error = recvData.getProperty("Error"); // 错误信息

		if ((error.equals(JIT_CKR_OK)) && (recvEnc != null)) {
			// 解析加密机返回的加密数据
			Hex encoder = new Hex();
			byte[] enc = Hex.decode(recvEnc);

			return enc;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8190", "加密操作失败", e);
		}
	}

	/**
	 * Opens multi-part encryption on the device and returns the session id as a JHandle for
	 * encryptUpdate and encryptFinal. RSA/ECB/PKCS1PADDING (code 1) sends the key converted by
	 * softKey2HardCustomKey; every other accepted name sends getKey() unchanged, and there is no
	 * MASTERKEY or key-id branch here.
	 */
	public JHandle encryptInit(Mechanism mechanism, JKey enKey)
			throws PKIException {

		// 先取出加密机制类型
		String mType = mechanism.getMechanismType();

		if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING") && !mType.equals("DES/CBC/PKCS7Padding")
				&& !mType.equals("DES/ECB/PKCS7Padding") && !mType.equals("DESede/ECB/PKCS7Padding")
				&& !mType.equals("DESede/CBC/PKCS7Padding")) {
			// 异常，非法的加密机制类型
			throw new PKIException("8190",
					"加密操作失败"+" 本操作不支持此种机制类型 " + mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		// 调用JNI
		JHandle encHandle = null;
		byte[] encInit = null;
		if (mechType == 1l) {
			encInit = encryptInit(mechType, JavaToJNIKeyType(enKey.getKeyType()),
					Parser.softKey2HardCustomKey(enKey.getKeyType(), enKey.getKey()));
		} else {
			encInit = encryptInit(mechType, JavaToJNIKeyType(enKey.getKeyType()),
					enKey.getKey());
		}

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(encInit);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8190", "加密操作失败", e);
		}

		// The reply's session entry is a decimal id wrapped in a JHandle with a null second
		// argument; a non-zero status or missing entry throws under 8190.
		String recvEncInit = recvData.getProperty("session"); // 接收到加密初始化数据，需要Long解析
		String error = recvData.getProperty("Error"); // 错误信息

		if ((error.equals(JIT_CKR_OK)) && (recvEncInit != null)) {
			// 封装加密机返回的会话句柄
			encHandle = new JHandle(Long.parseLong(recvEncInit), null);

			return encHandle;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8190", "加密操作失败", e);
		}

	}

	/**
	 * encryptUpdate
	 * 
	 * @param session
	 *            JHandle
	 * @param mechanism
	 *            Mechanism
	 * @param data
	 *            byte[]
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] encryptUpdate(JHandle session, Mechanism mechanism,
			byte[] data) throws PKIException {
		// 先取出加密机制类型
		String mType = mechanism.getMechanismType();

		// Accepts the same six names as encrypt and encryptFinal.
		if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING") && !mType.equals("DES/CBC/PKCS7Padding")
				&& !mType.equals("DES/ECB/PKCS7Padding") && !mType.equals("DESede/ECB/PKCS7Padding")
				&& !mType.equals("DESede/CBC/PKCS7Padding")) {
			// 异常，非法的加密机制类型
			throw new PKIException("8190",
					"加密操作失败"+" 本操作不支持此种机制类型 " + mType);
		}

		// 转成JNI机制类型
		long mechType = JavaToJNIMechanismType(mType);

		// 调用JNI
		byte[] encData = null;
		// The session id from the JHandle and the data go to the device unchanged; the EncData
		// returned for this chunk is hex-decoded below.
		if (mechType == 1l) {
			encData = encryptUpdate(session.getHardLibHandle(), mechType, data);
		}
		else {
			encData = encryptUpdate(session.getHardLibHandle(), mechType, data);
		}

		// 还需要解析
		ByteArrayInputStream in = new ByteArrayInputStream(encData);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8190", "加密操作失败", e);
		}

		String recvEnc = recvData.getProperty("EncData"); // 接收到加密数据，需要hex解码
		String error = recvData.getProperty("Error"); // 错误信息

		if ((error.equals(JIT_CKR_OK)) && (recvEnc != null)) {
			// 解析加密机返回的加密数据
			Hex encoder = new Hex();
			byte[] enc = Hex.decode(recvEnc);

			return enc;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8190", "加密操作失败", e);
		}
	}

}
