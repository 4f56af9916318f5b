/*
 * Bridges the Session interface to a native library loaded as SessionDll. Key generation, signing,
 * ciphers, digests, random numbers and certificate storage are all forwarded to native methods,
 * with the configuration tag's bytes as the last argument. Each public method first checks the
 * mechanism name against its own allow-list and maps the name and key type to numeric codes. It
 * then sends the key as raw bytes, as a custom-format key from Parser, as a decimal key ID or as
 * configured labels. Most natives answer with Properties text whose Error entry is "0" on success
 * and whose other entries carry hex data; any other Error is rethrown as a nested PKIException
 * described from the code table. Initialize or setCfgTag must come first because slot, labels and
 * master-key settings live in the shared PKIToolConfig and tag fields, and handle-based
 * Init/Update/Final calls keep a native session number in a JHandle between calls.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.BERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.bouncycastle.math.ec.ECPoint;

/**
 * 硬件库的实现类
 */
public class JHARDLib implements Session {
	/*
	 * 硬件错误码
	 */
	private static final String JIT_CKR_OK = "0";
	/**
	 * Codes are decimal strings because they are compared as text with the Error entry of native
	 * replies and looked up in hardException by errorDesc; a code that is not in the table gets
	 * the generic internal-error description instead of a specific one.
	 */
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

	/*
	 * 自定义错误码
	 */
	private static final String JIT_PARSE_FAIL = "4096";
	/**
	 * Codes from 4096 upward belong to this library rather than the native status range;
	 * JIT_PARSE_FAIL is the one raised from Java itself, whenever a native reply cannot be loaded
	 * as Properties.
	 */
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

	/*
	 * 各种获取错误，加密、解密等错误
	 */
	private static final String JIT_GETUNEXPORTPUBLICKEY_FAIL = "5377";
	/**
	 * Failure codes the native layer may return for lookups and multi-part encryption and
	 * decryption; they only reach callers through the Error entry and errorDesc.
	 */
	private static final String JIT_GETUNEXPORTPRIVATEKEY_FAIL = "5378";
	private static final String JIT_GETMASTERKEY_FAIL = "5379";
	private static final String JIT_GETKEYLENGTH_FAIL = "5380";
	private static final String JIT_GETKEY_FAIL = "5381";
	private static final String JIT_GETPUBLICKEY_FAIL = "5382";
	private static final String JIT_GETPRIVATEKEY_FAIL = "5383";
	/**
	 * destroyCertObject compares the reply's Error with this code and returns false instead of
	 * throwing, so removing a certificate that is not present is not treated as a failure there.
	 */
	private static final String JIT_GETCERT_FAIL = "5384";
	private static final String JIT_CREATEPRIVATEKEY_FAIL = "5385";
	private static final String JIT_ENCRYPTINIT_FAIL = "5386";
	private static final String JIT_ENCRYPTUPDATE_FAIL = "5403";
	private static final String JIT_ENCRYPTFINAL_FAIL = "5404";
	private static final String JIT_DECRYPTINIT_FAIL = "5405";
	private static final String JIT_DECRYPTUPDATE_FAIL = "5406";
	private static final String JIT_DECRYPTFINAL_FAIL = "5407";

	/*
	 * 密钥类型
	 */
	private static final String CKC_KEYTYPE_SYMMETRY = "145"; // 对称钥匙
	/**
	 * Key type codes travel as decimal strings: native replies carry them in pubType, priType or
	 * lType, JNIToJavaKeyType turns them into names such as RSA_Public, and JavaToJNIKeyType
	 * parses them back with Integer.parseInt for the native keyType argument.
	 */
	private static final String CKC_KEYTYPE_RSA_PUBLICKEY = "1"; // RSA非对称公钥类型
	private static final String CKC_KEYTYPE_RSA_PRIVATEKEY = "2"; // RSA非对称私钥类型
	private static final String CKC_KEYTYPE_RSA_PUBLICKEYID = "16"; // RSA非对称公钥索引类型
	private static final String CKC_KEYTYPE_RSA_PRIVATEKEYID = "32"; // RSA非对称私钥索引类型
	private static final String CKC_KEYTYPE_ECDSA_PUBLICKEY = "256"; // ECDSAPublicKey
	private static final String CKC_KEYTYPE_ECDSA_PRIVATEKEY = "257"; // ECDSA PrivateKey
	private static final String CKC_KEYTYPE_ECDSA_PUBLICKEYID = "258"; // ECDSA PublicKeyID
	private static final String CKC_KEYTYPE_ECDSA_PRIVATEKEYID = "259"; // ECDSA PrivateKeyID
	private static final String CKC_KEYTYPE_DSA_PUBLICKEY = "4"; // DSA PublicKey
	private static final String CKC_KEYTYPE_DSA_PRIVATEKEY = "8"; // DSA PrivateKey
	private static final String CKC_KEYTYPE_DSA_PUBLICKEYID = "64"; // DSA PublicKeyID
	private static final String CKC_KEYTYPE_DSA_PRIVATEKEYID = "128"; // DSA PrivateKeyID
	/**
	 * A JKey typed MASTERKEY is not sent as bytes: encrypt and decrypt switch to masterEncrypt or
	 * masterDecrypt with the master key mechanism, type and value read from the configuration.
	 */
	private static final String CKC_KEYTYPE_MASTERKEYID = "153";// 主密钥ID
	/*
	 * 错误码描述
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

	/*
	 * 算法类型
	 */
	private static final long RSA = 0x00000000;
	/**
	 * Mechanism numbers are the native mechType argument and JavaToJNIMechanismType is the only
	 * place that maps names onto them. RSA is used for key-pair generation and replacement, while
	 * RSA_PKCS selects the encrypt and decrypt branches that accept either key bytes or a key ID.
	 */
	private static final long RSA_PKCS = 0x00000001;
	/**
	 * Only decrypt and the streaming decryption methods accept CKM_RSA_RAW; when the key carries
	 * bytes they are sent in custom format, as for RSA_PKCS.
	 */
	private static final long CKM_RSA_RAW = -2130706431L;
	private static final long MD5_RSA_PKCS = 0x00000005;
	private static final long SHA1_RSA_PKCS = 0x00000006;

	private static final long ECDSA = 0x00001040;
	private static final long ECDSA_SHA1 = 0x00001042;
	private static final long ECDSA_SHA224 = 0x00001043;
	private static final long ECDSA_SHA256 = 0x00001044;

	private static final long DSA = 0x00000010;
	private static final long DSA_SHA1 = 0x00000012;
	private static final long DSA_SHA224 = 0x00000013;
	private static final long DSA_SHA256 = 0x00000014;

	private static final long SHA224_RSA_PKCS = 0x00000046;
	private static final long SHA256_RSA_PKCS = 0x00000040;
	private static final long SHA384_RSA_PKCS = 0x00000041;
	private static final long SHA512_RSA_PKCS = 0x00000042;

	private static final long DES_KEY = 0x00000120;
	private static final long DES_ECB = 0x00000121;
	private static final long DES_CBC = 0x00000122;
	private static final long MD2 = 0x00000200;
	private static final long MD2_HMAC = 0x00000201;
	private static final long MD5 = 0x00000210;
	private static final long MD5_HMAC = 0x00000211;
	private static final long SHA1 = 0x00000220;
	private static final long SHA1_HMAC = 0x00000221;

	private static final long SHA256 = 0x00000250;
	private static final long SHA384 = 0x00000260;
	private static final long SHA512 = 0x00000270;
	private static final long SHA224 = 0x00000255;

	private static final long RC2_KEY = 0x00000100;
	private static final long RC2_ECB = 0x00000101;
	private static final long RC2_CBC = 0x00000102;

	private static final long RC4_KEY = 0x00000110;
	private static final long RC4 = 0x00000111;

	private static final long DES3_KEY = 0x131;
	private static final long DES3_ECB = 0x132;
	private static final long DES3_CBC = 0x133;
	/**
	 * The negative values are passed through to the native layer unchanged as the mechType
	 * argument.
	 */
	private static final long SF33_KEY_GEN = -2147483600L;
	private static final long CKM_SF33_ECB = -2147483599L;
	private static final long CKM_SF33_CBC = -2147483598L;

	private static final long AES_KEY_GEN = 0x00001080;
	private static final long CKM_AES_ECB = 0x00001081;
	private static final long CKM_AES_CBC = 0x00001082;

	private static final long SCB2_KEY_GEN = -2147483633L;
	private static final long SCB2_ECB = -2147483632L;
	private static final long SCB2_CBC = -2147483631L;

	/*
	 * providers
	 */
	public static final String PROVIDER = "HARDLIB";

	/*
	 * SM2
	 */
	private static final long SW_SM2 = -2147450879L;
	/**
	 * SW_SM2 serves key-pair generation and replacement, SW_SM3_SM2 signing and SW_SM2_RAW
	 * public-key encryption; the SM2 key type strings below fit in an int and go through
	 * Integer.parseInt like the others.
	 */
	private static final long SW_SM3_SM2 = -2147450624L;
	private static final long SW_SM2_RAW = -2147450368L;
	private static final String CKC_KEYTYPE_SM2_PUBLICKEY = "-2147483392";
	private static final String CKC_KEYTYPE_SM2_PRIVATEKEY = "-2147483391";
	private static final String CKC_KEYTYPE_SM2_PUBLICKEYID = "-2147483390";
	private static final String CKC_KEYTYPE_SM2_PRIVATEKEYID = "-2147483389";

	/*
	 * SM3
	 */
	private static final long SW_SM3 = -2147483643L;

	/*
	 * 判断是否初始化成功
	 */
	private boolean isInit = false;

	/*
	 * 读取配置文件
	 */
	private PKIToolConfig CfgTag = null;
	/**
	 * tag names the configuration section, and its bytes accompany every native call. It starts as
	 * PKITOOL and changes only in Initialize(String) and setCfgTag. CfgTag, just above, stays null
	 * until one of those runs, and any method that reads labels or master-key settings needs it
	 * set.
	 */
	private String tag = "PKITOOL";

	/*
	 * SM4
	 */
	private static final long SW_SM4_KEY_GEN = -2147483385L;
	/**
	 * SM4 key generation, ECB and CBC; both cipher modes use 16-byte blocks in getPaddingData and
	 * isDataEnough.
	 */
	private static final long SW_SM4_ECB = -2147483384L;
	private static final long SW_SM4_CBC = -2147483383L;

	/**
	 * 构造函数
	 */
	public JHARDLib() {
		// A load failure is only printed, so the object is still created; the first native call
		// afterwards fails with UnsatisfiedLinkError, which is an Error rather than a
		// PKIException.
		try {
			System.loadLibrary("SessionDll");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化算法库，将配置文件的信息读入底层的数据结构中，同时为其他加密操作申请所需的资源
	 * @throws PKIException
	 *             硬件加密机内部错误
	 */
	public void Initialize() throws PKIException {
		// Uses the default PKITOOL section.
		Initialize("PKITOOL");
	}

	/**
	 * 初始化算法库，将配置文件的信息读入底层的数据结构中，同时为其他加密操作申请所需的资源
	 * @param cfg
	 * 			  定制或配置文件中使用的Tag
	 * @throws PKIException
	 *             硬件加密机内部错误
	 */
	public void Initialize(String cfg) throws PKIException {
		// CfgTag is loaded only while still null; once set, by an earlier call or by setCfgTag, it
		// is kept and only tag changes to the new name.
		this.tag = cfg;
		if (CfgTag == null) {
			CfgTag = new PKIToolConfig();
			CfgTag.LoadOpt(cfg);
		}

		// Turns the configured native library path into bytes with the platform's default charset.
		byte[] libPath = new String(CfgTag.getP11File()).getBytes();
		// The slot defaults to 0 when the setting is absent; a setting of "2" gives slot 2, and a
		// non-numeric setting throws NumberFormatException before the native call.
		int slot = 0;
		if (CfgTag.getSlot() != null) {
			slot = (Integer.valueOf(CfgTag.getSlot())).intValue();
		}
		// p11Initialize returns a plain status rather than a Properties reply; any non-zero value
		// is wrapped with its table description.
		int errnum = p11Initialize(libPath, tag.getBytes(), slot);
		if (errnum != 0) {
			PKIException ex = new PKIException(Integer.toString(errnum),
					errorDesc(Integer.toString(errnum)));
			throw new PKIException("8110", "产生对称密钥操作失败", ex);
		}
		return;
	}

	/**
	 * 释放算法库所占用的资源
	 * @throws PKIException
	 *             硬件加密机内部错误
	 */
	public void Finalize() throws PKIException {
		// Sends the current tag, so it addresses whatever section tag names at the moment of the
		// call.
		int errnum = p11Finalize(tag.getBytes());

		if (errnum != 0) {
			PKIException ex = new PKIException(Integer.toString(errnum),
					errorDesc(Integer.toString(errnum)));
			throw new PKIException("8110", "产生对称密钥操作失败", ex);
		}
		return;
	}

	/**
	 * 产生对称密钥的供非对称密钥加密的密钥
	 * @param mechanism
	 *            算法标识
	 * @param keyLength
	 *            密钥长度，单位为bit
	 * @return 密钥对象
	 * @throws PKIException
	 *             硬件加密机不支持的算法类型或长度
	 */
	public JKey generateKey(Mechanism mechanism, int keyLength)
			throws PKIException {
		byte[] keyData;
		long mechType = 0;
		JKey key;
		Properties recvData;
		ByteArrayInputStream in;

		// Only symmetric algorithm names pass: the empty if-body means accepted, and every other
		// name throws before any native call is made.
		String mType = mechanism.getMechanismType();
		if (mType.equals("DES") || mType.equals("SF33")
				|| mType.equals("DESede") || mType.equals("RC2")
				|| mType.equals("RC4") || mType.equals("AES")
				|| mType.equals("SM4") || mType.equals("SCB2")) {
		} else {
			throw new PKIException("8110",
					"产生对称密钥操作失败 本操作不支持此种机制类型 " + mType);
		}

		// For example "AES" becomes AES_KEY_GEN and "SM4" becomes SW_SM4_KEY_GEN; keyLength is
		// passed on in bits without any check here.
		mechType = JavaToJNIMechanismType(mType);

		keyData = generateKey(mechType, keyLength, tag.getBytes());

		// 检查并获取查询信息
		in = new ByteArrayInputStream(keyData);

		recvData = new Properties();

		try {
			// Properties.load reads ISO 8859-1 key=value lines; this reply carries Error, lType
			// (the key type code) and pKey (the key bytes as hex).
			recvData.load(in);

		} catch (Exception ex) {

			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8110", "产生对称密钥操作失败", e);
		}
		String error = recvData.getProperty("Error");
		String lType = recvData.getProperty("lType");
		String pKey = recvData.getProperty("pKey");

		// Success needs both Error "0" and a pKey entry; the type code is named by
		// JNIToJavaKeyType, which throws for a code it does not know.
		if (pKey != null && error.equals("0")) {
			Hex hex = new Hex();

			key = new JKey(JNIToJavaKeyType(lType), hex.decode(pKey));
			return key;
		}
		PKIException ex = new PKIException(error, errorDesc(error));
		throw new PKIException("8110", "产生对称密钥操作失败", ex);
	}

	/**
	 * 替换密钥对
	 * @param mechanism
	 *            替换密钥对机制
	 * @param pubKey
	 *            公钥
	 * @param prvKey
	 *            私钥
	 * @param hardPos
	 *            密钥位置号
	 * @throws PKIException
	 *             硬件加密机内部错误
	 * @see <i>无</i>
	 */
	public boolean updateKeyPair(Mechanism mechanism, JKey pubKey,
			JKey prvKey, int hardPos) throws PKIException {

		// Only RSA and SM2 pairs can be replaced; the name check is exact and case-sensitive.
		String mType = mechanism.getMechanismType();
		if (mType.equals("RSA") || mType.equals("SM2")) {

		} else {
			throw new PKIException("8198195",
					"替换密钥对失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		// Both keys are converted to the device's custom format by Parser; hardPos picks the
		// position, and three configured values name the public key, the private key and the pair.
		// The RSA values are sent for SM2 as well.
		byte[] returnData = updateKeyPair(mechType,
				Parser.softKey2HardCustomKey(pubKey.getKeyType(),
						pubKey.getKey()),
				Parser
						.softKey2HardCustomKey(prvKey.getKeyType(),
								prvKey.getKey()), hardPos, CfgTag
						.getNoExportRSAPubKeyValue().getBytes(), CfgTag
						.getNoExportRSAPriKeyValue().getBytes(), CfgTag
						.getNoExportRSAKeyValue().getBytes(), tag.getBytes());

		// 检查并获取查询信息
		ByteArrayInputStream in = new ByteArrayInputStream(returnData);
		Properties recvData = new Properties();
		try {
			recvData.load(in);

		} catch (Exception ex) {

			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8198195", "替换密钥对失败", e);
		}
		String error = recvData.getProperty("Error");
		// Returns true only for Error "0"; every other result throws, so this method never returns
		// false.
		if (error.equals("0")) {
			return true;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8198195", "替换密钥对失败", e);
		}
	}

	/**
	 * 产生指定长度的非对称密钥对
	 * @param mechanism
	 *            算法标识
	 * @param keyLength
	 *            密钥长度，针对RSA算法那说，单位为bit
	 * @return 密钥对对象
	 * @throws PKIException
	 *             硬件加密机不支持的算法类型或长度
	 */
	public JKeyPair generateKeyPair(Mechanism mechanism, int keyLength)
			throws PKIException {

		// Accepts RSA, ECDSA, SM2 and DSA.
		String mType = mechanism.getMechanismType();
		if (mType.equals("RSA") || mType.equals("ECDSA") || mType.equals("SM2")
				|| mType.equals("DSA")) {
		} else {
			throw new PKIException("8111",
					"产生非对称密钥对失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		// Defaults describe a fresh exportable pair; a GenKeyAttribute param can switch to looking
		// up a pair already stored in the device.
		boolean isExport = true;
		int keyNum = 0;
		boolean isNotExportGenKey = false;
		JKeyPair keyPair = null;
		JKey publicKey = null;
		JKey privateKey = null;
		byte[] keyData = null;

		if (mechanism.getParam() != null) {
			Object ob = mechanism.getParam();
			// A param of any other class makes this cast throw ClassCastException.
			GenKeyAttribute keyAtt = (GenKeyAttribute) ob;
			isExport = keyAtt.getIsExport();
			keyNum = keyAtt.getKeyNum();
			isNotExportGenKey = keyAtt.getIsNotExportGenKey();
		}

		// Exportable path: a keyLength of 0 becomes 1024 bits, and any other value is passed on
		// unchanged.
		if (isExport) {
			if (keyLength == 0) {
				keyLength = 1024;
			}
			keyData = generateKeyPair(mechType, keyLength, tag.getBytes());
		} else {
			// The non-exportable path is only reachable with a param, since isExport starts true.
			// Labels are the configured prefix with keyNum appended as text, e.g. prefix P and
			// keyNum 3 give P3, and findKeyPair looks up that stored pair instead of generating
			// one.
			if (mType.equals("RSA")) {
				int keyType = Integer.parseInt(CfgTag.getNoExportRSAKeyType());
				byte[] pubKeyValue = (CfgTag.getNoExportRSAPubKeyValue() + keyNum)
						.getBytes();
				byte[] priKeyValue = (CfgTag.getNoExportRSAPriKeyValue() + keyNum)
						.getBytes();
				keyData = findKeyPair(mechType, keyType, pubKeyValue,
						priKeyValue, tag.getBytes());
			} else if (mType.equals("ECDSA")) {
				int keyType = Integer.parseInt(CfgTag
						.getNoExportECCKeyType());
				byte[] pubKeyValue = (CfgTag.getNoExportECDSAPubKeyValue() + keyNum)
						.getBytes();
				byte[] priKeyValue = (CfgTag.getNoExportECDSAPriKeyValue() + keyNum)
						.getBytes();
				keyData = findKeyPair(mechType, keyType, pubKeyValue,
						priKeyValue, tag.getBytes());
			} else if (mType.equals("SM2")) {
				// SM2 reads isSign from the same param: 1 selects the signing labels, which are
				// the ECDSA ones, and any other value selects the encryption labels.
				Object ob = mechanism.getParam();
				GenKeyAttribute keyAtt = (GenKeyAttribute) ob;
				int isSign = keyAtt.getIsSign();
				
				byte[] pubKeyValue;
				byte[] priKeyValue;
				int keyType = Integer.parseInt(CfgTag
								.getNoExportECCKeyType());
				if (isSign == 1) {
					pubKeyValue = (CfgTag.getNoExportECDSAPubKeyValue() + keyNum)
							.getBytes();
					priKeyValue = (CfgTag.getNoExportECDSAPriKeyValue() + keyNum)
							.getBytes();
				} else {
					pubKeyValue = (CfgTag
										.getNoExportECDSAEncPubKeyValue() + keyNum)
							.getBytes();
					priKeyValue = (CfgTag
										.getNoExportECDSAEncPriKeyValue() + keyNum)
							.getBytes();
				}
				keyData = findKeyPair(mechType, keyType, pubKeyValue,
						priKeyValue, tag.getBytes());
			} else if (mType.equals("DSA")) {
				// DSA has its own key type and labels in the configuration.
				int keyType = Integer.parseInt(CfgTag.getNoExportDSAKeyType());
				byte[] pubKeyValue = (CfgTag.getNoExportDSAPubKeyValue() + keyNum)
						.getBytes();
				byte[] priKeyValue = (CfgTag.getNoExportDSAPriKeyValue() + keyNum)
						.getBytes();
				keyData = findKeyPair(mechType, keyType, pubKeyValue,
						priKeyValue, tag.getBytes());
			}
		}

		// Each algorithm parses its own reply entries; the public half needs Error "0" plus either
		// a device key ID or the key material.
		if (mType.equals("RSA")) {
			// 检查并获取查询信息
			ByteArrayInputStream in = new ByteArrayInputStream(keyData);
			Properties recvData = new Properties();
			try {
				recvData.load(in);

			} catch (Exception ex) {

				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8111", "产生非对称密钥对失败", e);
			}
			String error = recvData.getProperty("Error");
			String pubType = recvData.getProperty("pubType");
			String pubKeyID = recvData.getProperty("pubKeyID");
			String pubModulus = recvData.getProperty("Pub_Modulus");
			String pubExponent = recvData.getProperty("Pub_Exponent");

			// Accepted when Error is "0" and at least one of pubKeyID, Pub_Modulus or Pub_Exponent
			// came back; otherwise the reply's Error code is reported.
			if ((pubKeyID != null || pubModulus != null || pubExponent != null)
					&& error.equals("0")) {

			} else {
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8111", "产生非对称密钥对失败", e);
			}
			String priType = recvData.getProperty("priType");
			String priKeyID = recvData.getProperty("priKeyID");
			String modulus = recvData.getProperty("Modulus");
			String privateExponent = recvData.getProperty("PrivateExponent");
			String publicExponent = recvData.getProperty("PublicExponent");
			String prime1 = recvData.getProperty("Prime1");
			String prime2 = recvData.getProperty("Prime2");
			String exponent1 = recvData.getProperty("Exponent1");
			String exponent2 = recvData.getProperty("Exponent2");
			String coefficient = recvData.getProperty("Coefficient");

			// When none of the private entries came back, the failure is thrown without a nested
			// native code.
			if (priKeyID == null && modulus == null && privateExponent == null
					&& publicExponent == null && prime1 == null
					&& prime2 == null && exponent1 == null && exponent2 == null
					&& coefficient == null) {
				throw new PKIException("8111", "产生非对称密钥对失败");
			}
			if (mType.equals("RSA")) {
				// Without pubKeyID the public key is rebuilt from the hex modulus and exponent;
				// with one, the JKey holds only the decimal device key number and no bytes.
				if (pubKeyID == null) {
					Hex hex = new Hex();
					publicKey = new JKey(
							JNIToJavaKeyType(pubType),
							Parser.customData2SoftPublicKey(
									JNIToJavaKeyType(pubType),
									hex.decode(pubModulus),
									hex.decode(pubExponent)));
				} else {
					publicKey = new JKey(JNIToJavaKeyType(pubType), Long
							.parseLong(pubKeyID));
				}
				// Likewise the private key is built from the eight hex CRT fields, or held as a
				// key number when priKeyID is present.
				if (priKeyID == null) {
					Hex hex = new Hex();
					privateKey = new JKey(JNIToJavaKeyType(priType), Parser
							.customData2SoftPrivateKey(JNIToJavaKeyType(priType),
									hex.decode(modulus), hex.decode(privateExponent),
									hex.decode(publicExponent),
									hex.decode(prime1), hex.decode(prime2),
									hex.decode(exponent1), hex.decode(exponent2),
									hex.decode(coefficient)));
				} else {
					privateKey = new JKey(JNIToJavaKeyType(priType), Long
							.parseLong(priKeyID));
				}
			}
		} else if (mType.equals("ECDSA") || mType.equals("SM2")) {
			// 检查并获取查询信息
			ByteArrayInputStream in = new ByteArrayInputStream(keyData);
			Properties recvData = new Properties();
			try {
				recvData.load(in);
			} catch (Exception ex) {

				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8111", "产生非对称密钥对失败", e);
			}
			// The EC reply names its private entries PriKeyID, with a capital P, and pri_ecValue,
			// unlike the RSA names above.
			String error = recvData.getProperty("Error");
			String pubType = recvData.getProperty("pubType");
			String pubKeyID = recvData.getProperty("pubKeyID");
			String pubEcPoint = recvData.getProperty("Pub_ecPoint");
			String pubECParameters = recvData.getProperty("Pub_ecParma");
			if ((pubKeyID == null && pubEcPoint == null) || !error.equals("0")) {
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8111", "产生非对称密钥对失败", e);
			}
			String priType = recvData.getProperty("priType");
			String priKeyID = recvData.getProperty("PriKeyID");
			String modulus = recvData.getProperty("pri_ecValue");

			if (priKeyID == null && modulus == null) {
				throw new PKIException("8111", "产生非对称密钥对失败");
			}
			if (mType.equals("ECDSA") || mType.equals("SM2")) {
				// ECDSA public keys carry the curve parameters from Pub_ecParma; SM2 public keys
				// are built from the point alone with null parameters.
				if (pubKeyID == null) {
					Hex hex = new Hex();
					if (mType.equals("ECDSA")) {
						publicKey = new JKey(JNIToJavaKeyType(pubType), Parser
								.customData2SoftPublicKey(hex.decode(pubEcPoint),
										hex.decode(pubECParameters)));
					} else {
						publicKey = new JKey(JNIToJavaKeyType(pubType), Parser
								.customData2SoftPublicKey(hex.decode(pubEcPoint),
										null));
					}
				} else {
					publicKey = new JKey(JNIToJavaKeyType(pubType), Long
							.parseLong(pubKeyID));
				}
				// The software private key combines the public point with the private value, so
				// this branch needs Pub_ecPoint even when a pubKeyID was returned.
				if (priKeyID == null) {
					Hex hex = new Hex();
					privateKey = new JKey(JNIToJavaKeyType(priType),
							ECDSAParser.customData2SoftECPrivKey(hex
									.decode(pubEcPoint), hex.decode(modulus)));
				} else {
					privateKey = new JKey(JNIToJavaKeyType(priType), Long
							.parseLong(priKeyID));
				}
			}
		} else if (mType.equals("DSA")) {
			// 检查并获取查询信息
			ByteArrayInputStream in = new ByteArrayInputStream(keyData);
			Properties recvData = new Properties();
			try {
				recvData.load(in);

			} catch (Exception ex) {

				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8111", "产生非对称密钥对失败", e);
			}
			// DSA returns P, Q and G as separate entries, and its public value under the same
			// Pub_ecPoint key the EC branch uses.
			String error = recvData.getProperty("Error");
			String pubType = recvData.getProperty("pubType");
			String pubKeyID = recvData.getProperty("pubKeyID");
			String DSA_P = recvData.getProperty("DSA_P");
			String DSA_Q = recvData.getProperty("DSA_Q");
			String DSA_G = recvData.getProperty("DSA_G");
			String pubEcPoint = recvData.getProperty("Pub_ecPoint");
			if ((pubKeyID == null && pubEcPoint == null) || !error.equals("0")) {
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8111", "产生非对称密钥对失败", e);
			}
			String priType = recvData.getProperty("priType");
			String priKeyID = recvData.getProperty("PriKeyID");
			String modulus = recvData.getProperty("pri_ecValue");

			if (priKeyID == null && modulus == null) {
				throw new PKIException("8111", "产生非对称密钥对失败");
			}
			if (mType.equals("DSA")) {
				// For DSA, each key is rebuilt from P, Q, G and its value when no device key ID
				// is given.
				if (pubKeyID == null) {
					Hex hex = new Hex();
					publicKey = new JKey(
							JNIToJavaKeyType(pubType),
							Parser.customData2SoftPublicKey(
									JNIToJavaKeyType(pubType),
									hex.decode(DSA_P), hex.decode(DSA_Q),
									hex.decode(DSA_G), hex.decode(pubEcPoint)));
				} else {
					publicKey = new JKey(JNIToJavaKeyType(pubType), Long
							.parseLong(pubKeyID));
				}
				// The private key is a device key number when PriKeyID is present, otherwise it is
				// rebuilt from P, Q, G and pri_ecValue.
				if (priKeyID != null) {
					privateKey = new JKey(JNIToJavaKeyType(priType), Long
							.parseLong(priKeyID));
				} else {
					Hex hex = new Hex();
					privateKey = new JKey(JNIToJavaKeyType(priType),
							Parser.customData2SoftPrivateKey(JNIToJavaKeyType(priType),
									hex.decode(DSA_P), hex.decode(DSA_Q),
									hex.decode(DSA_G), hex.decode(modulus)));
				}
			}
		}
		// Either half may be a key-ID JKey or a software key, so callers cannot assume both carry
		// bytes.
		return new JKeyPair(publicKey, privateKey);
	}

	/**
	 * 使用私钥对数据进行签名
	 * @param mechanism
	 *            算法标识
	 * @param prvKey
	 *            用于签名的私钥
	 * @param sourceData
	 *            待签名的源数据
	 * @return 签名后的信息
	 * @throws PKIException
	 *             硬件加密机内部错误
	 * @see <i>无</i>
	 */
	public byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData)
			throws PKIException {
		long mechType;
		byte[] signData;
		Hex hex;
		ByteArrayInputStream in;
		Properties recvData;

		String mType = mechanism.getMechanismType();
		// Unlike verifySign, this list also accepts RSA/ECB/PKCS1PADDING beside the
		// hash-with-signature names.
		if (mType.equals("MD5withRSAEncryption")
				|| mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("SHA1withRSAEncryption")
				|| mType.equals("SHA1withECDSA")
				|| mType.equals("SHA224withECDSA")
				|| mType.equals("SHA256withECDSA") || mType.equals("SHA1withDSA")
				|| mType.equals("SHA224withDSA")
				|| mType.equals("SHA256withDSA")
				|| mType.equals("SM3withSM2Encryption")
				|| mType.equals("SHA224withRSAEncryption")
				|| mType.equals("SHA256withRSAEncryption")
				|| mType.equals("SHA384withRSAEncryption")
				|| mType.equals("SHA512withRSAEncryption")) {
		} else {
			throw new PKIException("8195",
					"签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		// For example SHA256withRSAEncryption maps to SHA256_RSA_PKCS and SM3withSM2Encryption to
		// SW_SM3_SM2.
		mechType = JavaToJNIMechanismType(mType);

		signData = null;

		// A key carrying bytes is sent in the device's custom format; otherwise its key ID is sent
		// as decimal text, so ID 7 becomes the single byte of "7". The type code travels
		// separately in both cases.
		if (prvKey.getKey() != null) {
			signData = sign(mechType, JavaToJNIKeyType(prvKey.getKeyType()),
					Parser.softKey2HardCustomKey(prvKey.getKeyType(), prvKey
							.getKey()), sourceData, tag.getBytes());
		} else {
			signData = sign(mechType, JavaToJNIKeyType(prvKey.getKeyType()),
					Long.toString(prvKey.getKeyID()).getBytes(), sourceData,
					tag.getBytes());
		}

		// 检查并获取查询信息
		in = new ByteArrayInputStream(signData);

		recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {

			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8195", "签名操作失败", e);
		}

		// The signature arrives as hex in SignData and is returned decoded.
		String recvSign = recvData.getProperty("SignData");
		String error = recvData.getProperty("Error");

		if (error.equals("0") && recvSign != null) {
			hex = new Hex();
			byte[] sign = hex.decode(recvSign);
			return sign;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8195", "签名操作失败", e);
	}

	/**
	 * 使用公钥对数据签名信息进行验证
	 * @param mechanism
	 *            算法标识
	 * @param pubKey
	 *            用于验证数据的公钥
	 * @param sourceData
	 *            未签名的数据
	 * @param signData
	 *            签名数据
	 * @return 验证是否通过
	 * @throws PKIException
	 *             硬件加密机内部错误
	 * @see <i>无</i>
	 */
	public boolean verifySign(Mechanism mechanism, JKey pubKey,
			byte[] sourceData, byte[] signData) throws PKIException {
		long mechType;
		byte[] keyData;
		ByteArrayInputStream in;
		Properties recvData;

		String mType = mechanism.getMechanismType();
		// This list does not include RSA/ECB/PKCS1PADDING, which sign accepts.
		if (mType.equals("MD5withRSAEncryption")
				|| mType.equals("SHA1withRSAEncryption")
				|| mType.equals("SHA1withECDSA")
				|| mType.equals("SHA224withECDSA")
				|| mType.equals("SHA256withECDSA") || mType.equals("SHA1withDSA")
				|| mType.equals("SHA224withDSA")
				|| mType.equals("SHA256withDSA")
				|| mType.equals("SM3withSM2Encryption")
				|| mType.equals("SHA224withRSAEncryption")
				|| mType.equals("SHA256withRSAEncryption")
				|| mType.equals("SHA384withRSAEncryption")
				|| mType.equals("SHA512withRSAEncryption")) {
		} else {
			throw new PKIException("8196",
					"验证签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		mechType = JavaToJNIMechanismType(mType);

		// The public key is always converted from its bytes by Parser; this method has no branch
		// for a key held only by ID.
		keyData = verifySign(mechType, JavaToJNIKeyType(pubKey.getKeyType()),
				Parser.softKey2HardCustomKey(pubKey.getKeyType(), pubKey
						.getKey()), sourceData, signData, tag.getBytes());

		// 检查并获取查询信息
		in = new ByteArrayInputStream(keyData);

		recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {

			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8195", "签名操作失败", e);
		}

		String error = recvData.getProperty("Error");

		// Any non-zero Error, a failed check included, is thrown; this method returns true or
		// throws and never returns false, unlike the stream and handle versions.
		if (error.equals("0")) {
			return true;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8196", "验证签名操作失败", e);
	}

	/**
	 * 加密数据
	 * @param mechanism
	 *            算法标识
	 * @param enKey
	 *            密钥
	 * @param sourceData
	 *            源数据
	 * @return 加密后的数据
	 * @throws PKIException
	 *             硬件加密机内部错误
	 * @see <i>无</i>
	 */
	public byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData)
			throws PKIException {
		long mechType;
		byte[] encData;
		Hex hex;
		ByteArrayInputStream in;
		Properties recvData;

		String mType = mechanism.getMechanismType();
		// Names outside this list throw 8190 before the key or data is looked at.
		if (mType.equals("SF33_ECB") || mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("DES/CBC/PKCS7Padding")
				|| mType.equals("DES/ECB/PKCS7Padding")
				|| mType.equals("DESede/ECB/PKCS7Padding")
				|| mType.equals("SM2_RAW") || mType.equals("SF33_CBC")
				|| mType.equals("AES/CBC/PKCS7Padding")
				|| mType.equals("AES/ECB/PKCS7Padding")
				|| mType.equals("SM4_ECB") || mType.equals("SM4_CBC")
				|| mType.equals("DESede/CBC/PKCS7Padding") 
				|| mType.equals("SCB2_CBC") || mType.equals("SCB2_ECB")) {
		} else {
			throw new PKIException("8190",
					"加密操作失败 本操作不支持此种机制类型 " + mType);
		}

		mechType = JavaToJNIMechanismType(mType);

		// A param, when present, must be a CBCParam; its IV is sent for every mechanism, and is
		// null when no param was set.
		CBCParam cbcParam = (CBCParam) mechanism.getParam();
		byte[] cbcIv = null;
		if (cbcParam != null) {
			cbcIv = cbcParam.getIv();
		}

		encData = null;

		// Padding is added in Java before the native call; e.g. 20 bytes under
		// AES/CBC/PKCS7Padding become 32 with twelve bytes of value 12, while RSA and SM2_RAW pass
		// through getPaddingData unchanged.
		if (mechanism.isPad()) {
			sourceData = getPaddingData(mechanism, sourceData);
		}

		// RSA and SM2_RAW take either a key ID, sent as decimal text, or custom-format key bytes,
		// depending on whether the JKey holds material.
		if (mechType == RSA_PKCS) {
			if (enKey.getKey() == null) {
				encData = encrypt(mechType, JavaToJNIKeyType(enKey.getKeyType()),
						Long.toString(enKey.getKeyID()).getBytes(), sourceData,
						cbcIv, tag.getBytes());
			} else {
				encData = encrypt(mechType, JavaToJNIKeyType(enKey.getKeyType()),
						Parser.softKey2HardCustomKey(enKey.getKeyType(),
								enKey.getKey()), sourceData, cbcIv, tag
								.getBytes());
			}
		} else if (SW_SM2_RAW == mechType) {
			if (enKey.getKey() == null) {
				encData = encrypt(mechType, JavaToJNIKeyType(enKey.getKeyType()),
						Long.toString(enKey.getKeyID()).getBytes(), sourceData,
						cbcIv, tag.getBytes());
			} else {
				encData = encrypt(mechType, JavaToJNIKeyType(enKey.getKeyType()),
						Parser.softKey2HardCustomKey(enKey.getKeyType(),
								enKey.getKey()), sourceData, cbcIv, tag
								.getBytes());
			}
		} else {
			// For the remaining mechanisms a key typed MASTERKEY is replaced by the configured
			// master key settings and goes through masterEncrypt; any other key's raw bytes are
			// sent with its type code.
			if (enKey.getKeyType().equalsIgnoreCase("MASTERKEY")) {
				Long.parseLong(CfgTag.getMasterKeyEnc());
				encData = masterEncrypt(Long.parseLong(CfgTag
						.getMasterKeyEnc()), Integer.parseInt(CfgTag
						.getMasterKeyType()), CfgTag.getMasterKeyValue()
						.getBytes(), sourceData, cbcIv, tag.getBytes());
			} else {
				encData = encrypt(mechType, JavaToJNIKeyType(enKey.getKeyType()),
						enKey.getKey(), sourceData, cbcIv, tag.getBytes());
			}
		}

		// 检查并获取查询信息
		in = new ByteArrayInputStream(encData);
		recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {

			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8190", "加密操作失败", e);
		}

		// The ciphertext comes back hex-encoded under EncData.
		String recvEnc = recvData.getProperty("EncData");
		String error = recvData.getProperty("Error");

		if (error.equals("0") && recvEnc != null) {
			hex = new Hex();
			byte[] enc = hex.decode(recvEnc);
			return enc;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8190", "加密操作失败", e);
	}

	/**
	 * 解密数据
	 * @param mechanism
	 *            算法标识
	 * @param deKey
	 *            密钥
	 * @param encryptedData
	 *            待解密的数据
	 * @return 被解密后的数据
	 * @throws PKIException
	 *             硬件加密机内部错误
	 * @see <i>无</i>
	 */
	public byte[] decrypt(Mechanism mechanism, JKey deKey, byte[] encryptedData)
			throws PKIException {
		long mechType;
		byte[] decData;
		Hex hex;
		ByteArrayInputStream in;
		Properties recvData;

		String mType = mechanism.getMechanismType();
		// Unlike encrypt, this list also accepts CKM_RSA_RAW.
		if (mType.equals("SF33_ECB") || mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("DES/ECB/PKCS7Padding")
				|| mType.equals("DES/CBC/PKCS7Padding")
				|| mType.equals("DESede/ECB/PKCS7Padding")
				|| mType.equals("DESede/CBC/PKCS7Padding") 
				|| mType.equals("SCB2_CBC") || mType.equals("SCB2_ECB") 
				|| mType.equals("SM2_RAW") || mType.equals("SF33_CBC")
				|| mType.equals("AES/CBC/PKCS7Padding")
				|| mType.equals("AES/ECB/PKCS7Padding")
				|| mType.equals("SM4_ECB") || mType.equals("SM4_CBC")
				|| mType.equals("CKM_RSA_RAW")) {
		} else {
			throw new PKIException("8191",
					"解密操作失败 本操作不支持此种机制类型 " + mType);
		}

		mechType = JavaToJNIMechanismType(mType);


		CBCParam cbcParam = (CBCParam) mechanism.getParam();
		byte[] cbcIv = null;
		if (cbcParam != null) {
			cbcIv = cbcParam.getIv();
		}

		decData = null;

		// Branch order matters: RSA_PKCS cases come first, then any MASTERKEY-typed key whatever
		// the mechanism, then raw RSA and SM2_RAW; everything left sends the key's raw bytes as a
		// symmetric key.
		if (mechType == RSA_PKCS && deKey.getKey() == null) {
			decData = decrypt(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Long.toString(deKey.getKeyID()).getBytes(), encryptedData,
					cbcIv, tag.getBytes());
		} else if (mechType == RSA_PKCS && deKey.getKey() != null) {
			decData = decrypt(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Parser.softKey2HardCustomKey(deKey.getKeyType(), deKey
							.getKey()), encryptedData, cbcIv, tag.getBytes());
		} else if (deKey.getKeyType().equalsIgnoreCase("MASTERKEY")) {
			Long.parseLong(CfgTag.getMasterKeyEnc());
			decData = masterDecrypt(Long.parseLong(CfgTag.getMasterKeyEnc()), Integer
					.parseInt(CfgTag.getMasterKeyType()), CfgTag
					.getMasterKeyValue().getBytes(), encryptedData, cbcIv,
					tag.getBytes());
		} else if (mechType == CKM_RSA_RAW && deKey.getKey() != null) {
			decData = decrypt(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Parser.softKey2HardCustomKey(deKey.getKeyType(), deKey
							.getKey()), encryptedData, cbcIv, tag.getBytes());
		} else if (mechType == SW_SM2_RAW && deKey.getKey() == null) {
			decData = decrypt(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Long.toString(deKey.getKeyID()).getBytes(), encryptedData,
					cbcIv, tag.getBytes());
		} else if (mechType == SW_SM2_RAW && deKey.getKey() != null) {
			decData = decrypt(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Parser.softKey2HardCustomKey(deKey.getKeyType(), deKey
							.getKey()), encryptedData, cbcIv, tag.getBytes());
		} else {
			decData = decrypt(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					deKey.getKey(), encryptedData, cbcIv, tag.getBytes());
		}

		// 检查并获取查询信息
		in = new ByteArrayInputStream(decData);

		recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {

			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8191", "解密操作失败", e);
		}

		String recvDec = recvData.getProperty("DecData");
		String error = recvData.getProperty("Error");

		if (error.equals("0") && recvDec != null) {
			hex = new Hex();
			byte[] dec = hex.decode(recvDec);

			// Padding is stripped after decoding, using the last byte as the pad length; a 32-byte
			// plaintext ending in twelve bytes of value 12 returns its first 20 bytes.
			if (mechanism.isPad()) {
				dec = paddingDrop(mechanism, dec);
			}
			return dec;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8191", "解密操作失败", e);
	}

	/**
	 * 从软证书中或导入的数字证书装载证书信息，并将其绑定到DN或密钥对号上 只能存在一份在加密库内部中
	 * @param dn
	 *            用户DN
	 * @param certData
	 *            证书信息
	 * @param keyId
	 *            与证书对应的密钥对号
	 * @throws PKIException
	 * 			如果加密库操作失败
	 * @see <i>无</i>
	 */
	public boolean createCertObject(byte[] dn, byte[] certData, byte[] keyId)
			throws PKIException {

		byte[] keyData;
		ByteArrayInputStream in;
		Properties recvData;

		// importCert binds the certificate to the DN and key pair number inside the native
		// library; only Error "0" counts, so the method returns true or throws.
		keyData = importCert(dn, certData, keyId, tag.getBytes());
		in = new ByteArrayInputStream(keyData);

		recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8198190", "装载证书信息失败", e);
		}

		String error = recvData.getProperty("Error");
		if (error.equals("0")) {
			return true;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8198191", "创建证书对象失败", e);
	}

	/**
	 * 删除装载的证书信息及相关元素
	 * @param dn
	 *            用户DN, null表示删除全部证书
	 * @param keyId
	 *            与证书对应的密钥对号
	 * @throws PKIException
	 *             如果硬件加密机操作失败
	 * @see <i>无</i>
	 */
	public boolean destroyCertObject(byte[] dn, byte[] keyId)
			throws PKIException {
		byte[] keyData;
		ByteArrayInputStream in;
		Properties recvData;

		keyData = null;
		// A null DN removes certificates through destroyCerts using keyId alone; otherwise
		// destroyCert removes the one stored for that DN.
		if (dn == null) {
			keyData = destroyCerts(keyId, tag.getBytes());
		} else {
			keyData = destroyCert(dn, keyId, tag.getBytes());
		}
		in = new ByteArrayInputStream(keyData);
		recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8198192", "装载要删除的证书信息失败", e);
		}
		String error = recvData.getProperty("Error");
		if (error.equals("0")) {
			return true;
		}
		// This code means no certificate object was found, which is reported as false rather than
		// as an error.
		if (error.equals(JIT_GETCERT_FAIL)) { // 证书对象不存在
			return false;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8198193", "删除的证书对象失败", e);
	}

	/**
	 * 获取MRTD中数据域的版本号
	 * @param fileName
	 *            文件名
	 * @return 版本号
	 * @throws PKIException
	 *             硬件加密机内部错误
	 * @see <i>无</i>
	 */
	public byte[] getMrtdVision(byte[] fileName) throws PKIException {
		byte[] version = null;

		// The reply carries the version as hex under Mrtd_version, decoded when Error is "0".
		version = getMRTDVision(fileName, tag.getBytes());

		ByteArrayInputStream in = new ByteArrayInputStream(version);

		Properties recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {

			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
		}

		String error = recvData.getProperty("Error");
		String recvVersion = recvData.getProperty("Mrtd_version");

		if (error.equals("0")) {
			Hex hex = new Hex();
			return hex.decode(recvVersion);
		}
		PKIException ex = new PKIException(error, errorDesc(error));
		throw new PKIException("819", ex);
	}

	/**
	 * 获取装载的证书信息
	 * @param keyId
	 *            与证书对应的密钥对号
	 * @return 证书信息
	 * @throws PKIException
	 *             如果硬件加密机操作失败
	 * @see <i>无</i>
	 */
	public byte[] getCertObject(byte[] keyId) throws PKIException {
		byte[] keyData;
		ByteArrayInputStream in;
		Properties recvData;
		Hex hex;

		// The certificate comes back hex-encoded under certObject and is returned as decoded
		// bytes.
		keyData = getCert(keyId, tag.getBytes());
		in = new ByteArrayInputStream(keyData);

		recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8198194", "得到证书对象失败", e);
		}

		String error = recvData.getProperty("Error");
		String certObject = recvData.getProperty("certObject");
		if (error.equals("0") && certObject != null) {
			hex = new Hex();
			byte[] enc = hex.decode(certObject);
			return enc;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8198194", "得到证书对象失败", e);
	}

	/**
	 * 产生某种算法的文摘
	 * @param mechanism
	 *            算法标识
	 * @param sourceData
	 *            需要产生文摘的源数据
	 * @return 文摘后的数据
	 * @throws PKIException
	 *             硬件加密机不支持的算法类型
	 * @see <i>无</i>
	 */
	public byte[] digest(Mechanism mechanism, byte[] sourceData)
			throws PKIException {
		long mechType;
		byte[] digestData;
		String error;
		ByteArrayInputStream in;
		Properties recvData;

		String mType = mechanism.getMechanismType();
		// Accepts MD2, MD5, SM3 and the SHA names; the whole input goes to the native side in one
		// call.
		if (mType.equals("MD2") || mType.equals("MD5") || mType.equals("SM3")
				|| mType.equals("SHA1") || mType.equals("SHA224")
				|| mType.equals("SHA256") || mType.equals("SHA384")
				|| mType.equals("SHA512")) {
		} else {
			throw new PKIException("8192",
					"文摘操作失败 本操作不支持此种机制类型 " + mType);
		}

		mechType = JavaToJNIMechanismType(mType);

		digestData = digest(mechType, sourceData, tag.getBytes());

		// 检查并获取查询信息
		in = new ByteArrayInputStream(digestData);
		recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {

			// Here the parse failure is wrapped directly rather than as a JIT_PARSE_FAIL cause.
			throw new PKIException("8192", "文摘操作失败", ex);

		}

		String recvEnc = recvData.getProperty("DigestData");
		error = recvData.getProperty("Error");

		if (error.equals("0") && recvEnc != null) {
			Hex hex = new Hex();
			digestData = hex.decode(recvEnc);
			return digestData;
		}
		// A failed digest is thrown without the native error code attached.
		throw new PKIException("8192", "文摘操作失败");
	}

	/**
	 * mac操作
	 * @param mechanism
	 *            算法标识
	 * @param key
	 *            密钥
	 * @param sourceData
	 *            需要参加mac的源数据
	 * @return mac后的数据
	 * @throws PKIException
	 * @see <i>无</i>
	 */
	public byte[] mac(Mechanism mechanism, JKey key, byte[] sourceData)
			throws PKIException {
		// Both byte-array MAC methods and generatePBEKey throw UnsupportedOperationException,
		// which is not a PKIException, so a caller catching only PKIException lets it pass.
		throw new UnsupportedOperationException(
				"Method mac() not yet implemented.");
	}

	/**
	 * mac验证操作
	 * @param mechanism
	 *            算法标识
	 * @param key
	 *            密钥
	 * @param sourceData
	 *            原数据
	 * @param macData
	 *            被验证mac的数据
	 * @return 是否验证通过的标识
	 * @throws PKIException
	 * @see <i>无</i>
	 */
	public boolean verifyMac(Mechanism mechanism, JKey key, byte[] sourceData,
			byte[] macData) throws PKIException {
		throw new UnsupportedOperationException(
				"Method verifyMac() not yet implemented.");
	}

	/**
	 * 产生基于密码生成密钥方法
	 * @param mechanism
	 *            算法标识
	 * @param password
	 *            密码
	 * @return 由密码产生的密钥
	 * @throws PKIException
	 * @see <i>无</i>
	 */
	public JKey generatePBEKey(Mechanism mechanism, char[] password)
			throws PKIException {
		throw new UnsupportedOperationException(
				"Method generatePBEKey() not yet implemented.");
	}

	/**
	 * 产生随机数字
	 * @param mechanism
	 *            算法标识
	 * @param length
	 *            需要产生的随机数的长度
	 * @return 随机数字的二进制表示
	 * @throws PKIException
	 *             非法的算法类型
	 * @see <i>无</i>
	 */
	public byte[] generateRandom(Mechanism mechanism, int length)
			throws PKIException {
		// The mechanism must be named exactly Random; length is passed to the native call
		// unchecked.
		if (!mechanism.getMechanismType().equals("Random")) {
			throw new PKIException("8113",
					"产生随机数失败 本操作不支持此种机制类型 Random");
		}

		String error;
		byte[] randomData = generateRandom(length, tag.getBytes());

		// 检查并获取查询信息
		ByteArrayInputStream in = new ByteArrayInputStream(randomData);
		Properties recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {

			throw new PKIException("8193", "产生随机数失败", ex);
		}

		// The random bytes come back hex-encoded under RandomData.
		String recvEnc = recvData.getProperty("RandomData");
		error = recvData.getProperty("Error");

		if (error.equals("0") && recvEnc != null) {
			Hex hex = new Hex();
			randomData = hex.decode(recvEnc);
			return randomData;
		}
		throw new PKIException("8193", "产生随机数失败");
	}

	/**
	 * 获取错误码描述
	 * @param errCode
	 *            错误码
	 * @return 错误码描述
	 */
	private static String errorDesc(String errCode) {
		String code = null;
		// Linear search of the table by exact string match; "160" gives 错误的PIN码 and an unknown
		// code such as "9999" falls through to 系统内部错误!!!.
		for (int i = 0; i < hardException.length; i++) {
			if (hardException[i][0].equals(errCode)) {
				code = hardException[i][1];
				break;
			}
		}
		if (code == null)
			code = "系统内部错误!!!";
		return code;
	}

	/**
	 * 比较密钥是否相同
	 * @param a
	 *            第一个密钥
	 * @param b
	 *            第二个密钥
	 * @return true 相等 false 不等
	 */
	private boolean isEqualArray(byte a[], byte b[]) {
		// Byte-by-byte comparison; arrays of different length are unequal at once, and a null
		// argument throws NullPointerException.
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 底层使用的密钥类型转换为公共接口中定义的密钥类型
	 * @param keyType
	 *            底层使用的密钥类型.
	 * @return 公共接口中定义的密钥类型
	 */
	private String JNIToJavaKeyType(String keyType) throws PKIException {
		// Comparison is on the decimal string: "2" gives RSA_Private and "259" gives
		// ECDSA_PrivateID. Any unlisted code throws 8190, and a reply with no type entry passes
		// null here, which throws NullPointerException.
		if (keyType.equalsIgnoreCase(CKC_KEYTYPE_SYMMETRY)) {
			return new String("SYMMETRY");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_RSA_PUBLICKEY)) {
			return new String("RSA_Public");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_RSA_PRIVATEKEY)) {
			return new String("RSA_Private");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_RSA_PUBLICKEYID)) {
			return new String("RSA_PublicID");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_RSA_PRIVATEKEYID)) {
			return new String("RSA_PrivateID");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_MASTERKEYID)) {
			return new String("MASTERKEY");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_ECDSA_PUBLICKEY)) {
			return new String("ECDSA_Public");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_ECDSA_PUBLICKEYID)) {
			return new String("ECDSA_PublicID");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_ECDSA_PRIVATEKEY)) {
			return new String("ECDSA_Private");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_ECDSA_PRIVATEKEYID)) {
			return new String("ECDSA_PrivateID");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_DSA_PUBLICKEY)) {
			return new String("DSA_Public");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_DSA_PUBLICKEYID)) {
			return new String("DSA_PublicID");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_DSA_PRIVATEKEY)) {
			return new String("DSA_Private");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_DSA_PRIVATEKEYID)) {
			return new String("DSA_PrivateID");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_SM2_PUBLICKEY)) {
			return new String("SM2_Public");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_SM2_PUBLICKEYID)) {
			return new String("SM2_PublicID");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_SM2_PRIVATEKEY)) {
			return new String("SM2_Private");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_SM2_PRIVATEKEYID)) {
			return new String("SM2_PrivateID");
		} else {
			throw new PKIException("8190", "本操作不支持此种机制类型");
		}
	}

	/**
	 * 接口定义密钥类型转换为芯片底层使用的密钥类型
	 * @param keyType
	 *            接口定义的密钥类型
	 * @return 底层使用的密钥类型
	 */
	private int JavaToJNIKeyType(String keyType) throws PKIException {
		// The symmetric names SYMMETRY, DES, DESede, SCB2, SF33 and SM4 all map to the one
		// symmetric code; names not listed here, such as AES or RC2, throw 8190.
		if (keyType.equalsIgnoreCase("SYMMETRY")) {
			return Integer.parseInt(CKC_KEYTYPE_SYMMETRY);
		} else if (keyType.equalsIgnoreCase("DES")) {
			return Integer.parseInt(CKC_KEYTYPE_SYMMETRY);
		} else if (keyType.equalsIgnoreCase("DESede")) {
			return Integer.parseInt(CKC_KEYTYPE_SYMMETRY);
		} else if (keyType.equalsIgnoreCase("SCB2")) {
			return Integer.parseInt(CKC_KEYTYPE_SYMMETRY);
		} else if (keyType.equalsIgnoreCase("SF33")) {
			return Integer.parseInt(CKC_KEYTYPE_SYMMETRY);
		} else if (keyType.equalsIgnoreCase("SM4")) {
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
		} else if (keyType.equalsIgnoreCase("SM2_Private")) {
			return Integer.parseInt(CKC_KEYTYPE_SM2_PRIVATEKEY);
		} else if (keyType.equalsIgnoreCase("SM2_PrivateID")) {
			return Integer.parseInt(CKC_KEYTYPE_SM2_PRIVATEKEYID);
		} else if (keyType.equalsIgnoreCase("SM2_Public")) {
			return Integer.parseInt(CKC_KEYTYPE_SM2_PUBLICKEY);
		} else if (keyType.equalsIgnoreCase("SM2_PublicID")) {
			return Integer.parseInt(CKC_KEYTYPE_SM2_PUBLICKEYID);
		} else {
			throw new PKIException("8190", "本操作不支持此种机制类型");
		}
	}

	/**
	 * 公共接口定义的算法类型转换为芯片底层使用的算法类型
	 * @param mechanismType
	 *            公共接口定义的算法类型
	 * @return 芯片底层使用的算法类型
	 */
	private long JavaToJNIMechanismType(String mechanismType)
			throws PKIException {
		// Matching is exact and case-sensitive except for DSA, which matches in any case; e.g.
		// "DES/CBC/PKCS7Padding" gives DES_CBC. Unknown names throw 8190, so every allow-list in
		// the public methods must stay within these names.
		if (mechanismType.equals("RSA")) {
			return RSA;
		} else if (mechanismType.equals("RSA/ECB/PKCS1PADDING")) {
			return RSA_PKCS;
		} else if (mechanismType.equals("ECDSA")) {
			return ECDSA;
		} else if (mechanismType.equals("SHA1withECDSA")) {
			return ECDSA_SHA1;
		} else if (mechanismType.equalsIgnoreCase("DSA")) {
			return DSA;
		} else if (mechanismType.equals("MD2")) {
			return MD2;
		} else if (mechanismType.equals("MD5")) {
			return MD5;
		} else if (mechanismType.equals("MD5withRSAEncryption")) {
			return MD5_RSA_PKCS;
		} else if (mechanismType.equals("SHA1")) {
			return SHA1;
		} else if (mechanismType.equals("SHA1withRSAEncryption")) {
			return SHA1_RSA_PKCS;
		} else if (mechanismType.equals("DES")) {
			return DES_KEY;
		} else if (mechanismType.equals("DES/ECB/PKCS7Padding")) {
			return DES_ECB;
		} else if (mechanismType.equals("DES/CBC/PKCS7Padding")) {
			return DES_CBC;
		} else if (mechanismType.equals("DESede")) {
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
		} else if (mechanismType.equals("SF33")) {
			return SF33_KEY_GEN;
		} else if (mechanismType.equals("SF33_ECB")) {
			return CKM_SF33_ECB;
		} else if (mechanismType.equals("SCB2")) {
			return SCB2_KEY_GEN;
		} else if (mechanismType.equals("SCB2_CBC")) {
			return SCB2_CBC;
		} else if (mechanismType.equals("SCB2_ECB")) {
			return SCB2_ECB;
		} else if (mechanismType.equals("CKM_RSA_RAW")){
			return CKM_RSA_RAW;
		}else if (mechanismType.equals("SHA224")) {
			return SHA224;
		} else if (mechanismType.equals("SHA256")) {
			return SHA256;
		} else if (mechanismType.equals("SHA384")) {
			return SHA384;
		} else if (mechanismType.equals("SHA512")) {
			return SHA512;
		} else if (mechanismType.equals("SHA224withRSAEncryption")) {
			return SHA224_RSA_PKCS;
		} else if (mechanismType.equals("SHA256withRSAEncryption")) {
			return SHA256_RSA_PKCS;
		} else if (mechanismType.equals("SHA384withRSAEncryption")) {
			return SHA384_RSA_PKCS;
		} else if (mechanismType.equals("SHA512withRSAEncryption")) {
			return SHA512_RSA_PKCS;
		} else if (mechanismType.equals("SHA1withDSA")) {
			return DSA_SHA1;
		} else if (mechanismType.equals("SHA224withDSA")) {
			return DSA_SHA224;
		} else if (mechanismType.equals("SHA256withDSA")) {
			return DSA_SHA256;
		} else if (mechanismType.equals("SHA224withECDSA")) {
			return ECDSA_SHA224;
		} else if (mechanismType.equals("SHA256withECDSA")) {
			return ECDSA_SHA256;
		} else if (mechanismType.equals("SM2")) {
			return SW_SM2;
		} else if (mechanismType.equals("SM2_RAW")) {
			return SW_SM2_RAW;
		} else if (mechanismType.equals("SM3withSM2Encryption")) {
			return SW_SM3_SM2;
		} else if (mechanismType.equals("SM3")) {
			return SW_SM3;
		} else if (mechanismType.equals("AES")) {
			return AES_KEY_GEN;
		} else if (mechanismType.equals("SF33_CBC")) {
			return CKM_SF33_CBC;
		} else if (mechanismType.equals("AES/ECB/PKCS7Padding")) {
			return CKM_AES_ECB;
		} else if (mechanismType.equals("AES/CBC/PKCS7Padding")) {
			return CKM_AES_CBC;
		} else if (mechanismType.equals("SM4")) {
			return SW_SM4_KEY_GEN;
		} else if (mechanismType.equals("SM4_ECB")) {
			return SW_SM4_ECB;
		} else if (mechanismType.equals("SM4_CBC")) {
			return SW_SM4_CBC;
		} else {
			throw new PKIException("8190", "本操作不支持此种机制类型");
		}
	}

	/**
	 * 删除硬件中不可导出的RSA密钥对
	 * @param mechanism
	 *            算法标识，参数中可带密钥位置号
	 * @return 是否删除成功
	 * @throws PKIException
	 *             不支持的算法类型
	 */
	public boolean DestroyKeyPair(Mechanism mechanism) throws PKIException {
		String mType = mechanism.getMechanismType();
		// Only RSA pairs; keyNum comes from an optional GenKeyAttribute and defaults to 0, and the
		// labels are built as in generateKeyPair, so the same keyNum addresses the same stored
		// pair.
		if (!mType.equals("RSA")) {
			throw new PKIException("8111",
					"产生非对称密钥对失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		int keyNum = 0;
		if (mechanism.getParam() != null) {
			Object ob = mechanism.getParam();
			GenKeyAttribute keyAtt = (GenKeyAttribute) ob;
			keyNum = keyAtt.getKeyNum();
		}
		int keyType = Integer.parseInt(CfgTag.getNoExportRSAKeyType());
		byte[] pubKeyValue = (CfgTag.getNoExportRSAPubKeyValue() + keyNum)
				.getBytes();
		byte[] priKeyValue = (CfgTag.getNoExportRSAPriKeyValue() + keyNum)
				.getBytes();
		// The native call returns a status; only 0 gives true, and any other value gives false
		// without an exception.
		return DestroyKeyPair(mechType, keyType, pubKeyValue, priKeyValue,
				tag.getBytes()) == 0;
	}

	/**
	 * 获取底层库的版本号
	 * @return 版本号
	 * @throws PKIException
	 *             解析返回数据失败
	 */
	public String Version() throws PKIException {
		// getVersion takes no tag argument; the Version entry is returned as is, or null when the
		// reply lacks it.
		byte[] version = getVersion();
		ByteArrayInputStream in = new ByteArrayInputStream(version);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			throw new PKIException("8193", "产生随机数失败", ex);
		}
		return recvData.getProperty("Version");
	}

	/*
	 * 底层本地方法
	 */
	private native byte[] getVersion();

	/**
	 * Returns a status directly: 0 means success and other values are codes from the table.
	 */
	private native int p11Initialize(byte[] libPath, byte[] tagBytes, int slot);

	/**
	 * Most byte[] natives return Properties text with an Error entry and hex-encoded result
	 * entries, which the callers above load and decode.
	 */
	private native byte[] generateKey(long mechType, int keyLength,
			byte[] tagBytes);

	private native byte[] generateKeyPair(long mechType, int keyLength,
			byte[] tagBytes);

	private native byte[] findKeyPair(long mechType, int keyType,
			byte[] pubKeyValue, byte[] priKeyValue, byte[] tagBytes);

	/**
	 * Takes the mechanism, the custom-format public and private keys, the position and three
	 * labels, then the tag; the overload further down, with two mechanisms, has no tag argument.
	 */
	private native byte[] updateKeyPair(long mechType, byte[] pubKeyData,
			byte[] prvKeyData, int hardPos, byte[] pubLabel, byte[] prvLabel,
			byte[] id, byte[] tagBytes);

	/**
	 * Returns a status rather than a Properties reply.
	 */
	private native int DestroyKeyPair(long mechType, int keyType,
			byte[] pubKeyValue, byte[] priKeyValue, byte[] tagBytes);

	private native byte[] sign(long mechType, int keyType, byte[] key,
			byte[] sourceData, byte[] tagBytes);

	private native byte[] verifySign(long mechType, int keyType, byte[] key,
			byte[] sourceData, byte[] signData, byte[] tagBytes);

	private native byte[] encrypt(long mechType, int keyType, byte[] key,
			byte[] sourceData, byte[] iv, byte[] tagBytes);

	/**
	 * Returns EncData and WrapedSysKey entries, which WrapKeyEnc decodes into its result list.
	 */
	private native byte[] wrapKeyEnc(byte[] pubKey, byte[] sysKey,
			long pubEncMech, long sysEncMech, byte[] data, byte[] iv,
			byte[] tagBytes);

	/**
	 * The master-key variants take the configured mechanism, type and value in place of a key from
	 * the caller.
	 */
	private native byte[] masterEncrypt(long masterKeyEnc, int masterKeyType,
			byte[] masterKeyValue, byte[] sourceData, byte[] iv, byte[] tagBytes);

	private native byte[] masterDecrypt(long masterKeyEnc, int masterKeyType,
			byte[] masterKeyValue, byte[] encryptedData, byte[] iv,
			byte[] tagBytes);

	private native byte[] decrypt(long mechType, int keyType, byte[] key,
			byte[] encryptedData, byte[] iv, byte[] tagBytes);

	private native byte[] importCert(byte[] dn, byte[] certData, byte[] keyId,
			byte[] tagBytes);

	private native byte[] getCert(byte[] keyId, byte[] tagBytes);

	private native byte[] destroyCert(byte[] dn, byte[] keyId, byte[] tagBytes);

	private native byte[] destroyCerts(byte[] keyId, byte[] tagBytes);

	private native int p11Finalize(byte[] tagBytes);

	private native byte[] digest(long mechType, byte[] sourceData,
			byte[] tagBytes);

	private native byte[] generateRandom(int length, byte[] tagBytes);

	/**
	 * Init natives answer with a SessInfo entry, the session number that the matching Update and
	 * Final natives take as hSess.
	 */
	private native byte[] encryptInit(long mechType, int keyType, byte[] key,
			byte[] iv, byte[] tagBytes);

	private native byte[] encryptUpdate(long hSess, byte[] sourceData,
			byte[] tagBytes);

	private native byte[] encryptFinal(long hSess, byte[] tagBytes);

	private native byte[] decryptInit(long mechType, int keyType, byte[] key,
			byte[] iv, byte[] tagBytes);

	private native byte[] decryptUpdate(long hSess, byte[] sourceData,
			byte[] tagBytes);

	private native byte[] decryptFinal(long hSess, byte[] tagBytes);

	private native byte[] SignInit(long mechType, int keyType, byte[] key,
			byte[] reserved, byte[] tagBytes);

	/**
	 * SignUpdate, VerifyUpdate and DigestUpdate return a status code directly instead of a
	 * Properties reply.
	 */
	private native int SignUpdate(long hSess, byte[] sourceData, byte[] tagBytes);

	private native byte[] SignFinal(long hSess, byte[] tagBytes);

	private native byte[] VerifyInit(long mechType, int keyType, byte[] key,
			byte[] reserved, byte[] tagBytes);

	private native int VerifyUpdate(long hSess, byte[] sourceData,
			byte[] tagBytes);

	/**
	 * Returns 0 for a valid signature and 192, JIT_CKR_SIGNATURE_INVALID in the table, for a
	 * mismatch; callers turn the latter into false.
	 */
	private native int VerifyFinal(long hSess, byte[] signData, byte[] tagBytes);

	private native byte[] DigestInit(long mechType, byte[] reserved,
			byte[] tagBytes);

	private native int DigestUpdate(long hSess, byte[] sourceData,
			byte[] tagBytes);

	private native byte[] DigestFinal(long hSess, byte[] tagBytes);

	private native byte[] updateKeyPair(byte[] pubKeyData, byte[] prvKeyData,
			long mechType, long sysMech, byte[] pubLabel, byte[] prvLabel,
			byte[] id);

	private native byte[] getMRTDVision(byte[] fileName, byte[] tagBytes);

	/**
	 * 测试用的main函数
	 * @param args
	 *            参数
	 */
	public static void main(String[] args) {
		try {
			JHARDLib instance = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * 对流数据产生文摘
	 * (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#digest(cn.com.talvevo.ida.util.pki.cipher.Mechanism, java.io.InputStream)
	 */
	public byte[] digest(Mechanism mechanism, InputStream sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("MD2") || mType.equals("MD5") || mType.equals("SM3")
				|| mType.equals("SHA1") || mType.equals("SHA224")
				|| mType.equals("SHA256") || mType.equals("SHA384")
				|| mType.equals("SHA512")) {
		} else {
			throw new PKIException("8192",
					"文摘操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		byte[] digest = null;
		byte[] sessionInfo = null;
		// DigestInit opens a native digest session; SessInfo carries its number, parsed with
		// Integer.parseInt, so a value outside int range throws NumberFormatException.
		sessionInfo = DigestInit(mechType, null, tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(sessionInfo);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			throw new PKIException("8192", "文摘操作失败", ex);
		}
		String info = recvData.getProperty("SessInfo");
		String error = recvData.getProperty("Error");
		long hSess = 0;
		if (error.equals("0") && (info != null)) {
			hSess = Integer.parseInt(info);
			try {
				byte[] buffer = new byte[1024];
				int i = 0;
				int rv;
				// A digest has no block size to respect, so each read result of up to 1024 bytes
				// is copied to an exact-length array and sent to DigestUpdate as is.
				while ((i = ((InputStream) sourceData).read(buffer)) > 0) {
					byte[] data = new byte[i];
					System.arraycopy(buffer, 0, data, 0, i);
					rv = DigestUpdate(hSess, data, tag.getBytes());
					if (0 != rv) {
						error=String.valueOf(rv);
						PKIException e = new PKIException(error,
								JHARDLib.errorDesc(error));
						throw new PKIException("8192", "文摘操作失败", e);
					}
				}
			} catch (Exception ex) {
				// This catch also takes the PKIException thrown inside the loop, so a native
				// status ends up two causes deep.
				throw new PKIException("8192", "文摘操作失败", ex);
			}
			// DigestFinal ends the session; its DigestData hex is the digest.
			digest = DigestFinal(hSess, tag.getBytes());
			in = new ByteArrayInputStream(digest);
			recvData = new Properties();
			try {
				recvData.load(in);
			} catch (Exception ex) {
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8192", "文摘操作失败", e);
			}
			String recvDig = recvData.getProperty("DigestData");
			error = recvData.getProperty("Error");
			if (error.equals("0") && recvDig != null) {
				Hex hex = new Hex();
				byte[] dig = hex.decode(recvDig);
				return dig;
			}
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8192", "文摘操作失败", e);
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8192", "文摘操作失败", e);
	}

	/*
	 * mac操作,暂时未实现
	 * (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#mac(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, java.io.InputStream)
	 */
	public byte[] mac(Mechanism mechanism, JKey key, InputStream sourceData)
			throws PKIException {
		// The stream MAC and verify methods throw PKIException rather than
		// UnsupportedOperationException.
		throw new PKIException("8193",
				"MAC操作失败 mac() JHardLib didn't support Stream-Operation yet. ");
	}

	/*
	 * 验证mac， 暂时未提供
	 * (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#verifyMac(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, java.io.InputStream, byte[])
	 */
	public boolean verifyMac(Mechanism mechanism, JKey key,
			InputStream sourceData, byte[] macData) throws PKIException {
		throw new PKIException("8194",
				"验证MAC操作失败 verifyMac() JHardLib didn't support Stream-Operation yet. ");
	}

	/*
	 * 对流数据进行签名
	 * (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#sign(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, java.io.InputStream)
	 */
	public byte[] sign(Mechanism mechanism, JKey prvKey, InputStream sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("MD5withRSAEncryption")
				|| mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("SHA1withRSAEncryption")
				|| mType.equals("SHA1withECDSA")
				|| mType.equals("SHA224withECDSA")
				|| mType.equals("SHA256withECDSA") || mType.equals("SHA1withDSA")
				|| mType.equals("SHA224withDSA")
				|| mType.equals("SHA256withDSA")
				|| mType.equals("SM3withSM2Encryption")
				|| mType.equals("SHA224withRSAEncryption")
				|| mType.equals("SHA256withRSAEncryption")
				|| mType.equals("SHA384withRSAEncryption")
				|| mType.equals("SHA512withRSAEncryption")) {
		} else {
			throw new PKIException("8195",
					"签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		byte[] signData = null;
		byte[] sessionInfo = null;
		byte[] key = null;
		// Same key choice as the byte-array sign: custom-format bytes when the key has material,
		// otherwise the key ID as decimal text.
		if (prvKey.getKey() != null) {
			key = Parser.softKey2HardCustomKey(prvKey.getKeyType(), prvKey
					.getKey());
		} else {
			key = Long.toString(prvKey.getKeyID()).getBytes();
		}
		// SignInit binds mechanism and key to a native session, each chunk then goes to
		// SignUpdate, and SignFinal returns the signature.
		sessionInfo = SignInit(mechType, JavaToJNIKeyType(prvKey.getKeyType()), key, null,
				tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(sessionInfo);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8195", "签名操作失败", e);
		}
		String info = recvData.getProperty("SessInfo");
		String error = recvData.getProperty("Error");
		long hSess = 0;
		if (error.equals("0") && (info != null)) {
			hSess = Integer.parseInt(info);
			try {
				byte[] buffer = new byte[1024];
				int i = 0;
				int rv;
				// Chunks are whatever read returns, up to 1024 bytes; the signature session needs
				// no block alignment.
				while ((i = ((InputStream) sourceData).read(buffer)) > 0) {
					byte[] data = new byte[i];
					System.arraycopy(buffer, 0, data, 0, i);
					rv = SignUpdate(hSess, data, tag.getBytes());
					if (0 != rv) {
						error=String.valueOf(rv);
						PKIException e = new PKIException(error,
								JHARDLib.errorDesc(error));
						throw new PKIException("8195", "签名操作失败", e);
					}
				}
			} catch (Exception ex) {
				throw new PKIException("8195", "签名操作失败", ex);
			}
			signData = SignFinal(hSess, tag.getBytes());
			in = new ByteArrayInputStream(signData);
			recvData = new Properties();
			try {
				recvData.load(in);
			} catch (Exception ex) {
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8195", "签名操作失败", e);
			}
			String recvSign = recvData.getProperty("SignData");
			error = recvData.getProperty("Error");
			if (error.equals("0") && recvSign != null) {
				Hex hex = new Hex();
				byte[] sign = hex.decode(recvSign);
				return sign;
			}
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8195", "签名操作失败", e);
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8195", "签名操作失败", e);
	}

	/*
	 * 对源数据进行验证
	 * (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#verifySign(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, java.io.InputStream, byte[])
	 */
	public boolean verifySign(Mechanism mechanism, JKey pubKey,
			InputStream sourceData, byte[] signData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("MD5withRSAEncryption")
				|| mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("SHA1withRSAEncryption")
				|| mType.equals("SHA1withECDSA")
				|| mType.equals("SHA224withECDSA")
				|| mType.equals("SHA256withECDSA") || mType.equals("SHA1withDSA")
				|| mType.equals("SHA224withDSA")
				|| mType.equals("SHA256withDSA")
				|| mType.equals("SM3withSM2Encryption")
				|| mType.equals("SHA224withRSAEncryption")
				|| mType.equals("SHA256withRSAEncryption")
				|| mType.equals("SHA384withRSAEncryption")
				|| mType.equals("SHA512withRSAEncryption")) {
		} else {
			throw new PKIException("8196",
					"验证签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		byte[] sessionInfo = null;
		byte[] key = null;

		// The public key is always converted from its bytes; there is no key-ID branch here.
		key = Parser.softKey2HardCustomKey(pubKey.getKeyType(), pubKey.getKey());

		sessionInfo = VerifyInit(mechType, JavaToJNIKeyType(pubKey.getKeyType()), key, null,
				tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(sessionInfo);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8196", "验证签名操作失败", e);
		}
		String info = recvData.getProperty("SessInfo");
		String error = recvData.getProperty("Error");
		long hSess = 0;
		if (error.equals("0") && (info != null)) {
			hSess = Integer.parseInt(info);
			int rv = 0;
			try {
				byte[] buffer = new byte[1024];
				int i = 0;
				while ((i = ((InputStream) sourceData).read(buffer)) > 0) {
					byte[] data = new byte[i];
					System.arraycopy(buffer, 0, data, 0, i);
					rv = VerifyUpdate(hSess, data, tag.getBytes());
					if (0 != rv) {
						error=String.valueOf(rv);
						PKIException e = new PKIException(error,
								JHARDLib.errorDesc(error));
						throw new PKIException("8196", "验证签名操作失败", e);
					}
				}
			} catch (Exception ex) {
				throw new PKIException("8196", "验证签名操作失败", ex);
			}
			// VerifyFinal's status is read directly: 0 returns true, 192 returns false, and
			// anything else throws with its description.
			rv = VerifyFinal(hSess, signData, tag.getBytes());
			if (0 == rv) {
				return true;
			} else if (192 == rv) {
				return false;
			}
			error=String.valueOf(rv);
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8196", "验证签名操作失败", e);
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8196", "验证签名操作失败", e);
	}

	/**
	 * 加密输入流中的数据
	 * @param mechanism
	 *            算法标识
	 * @param enKey
	 *            密钥
	 * @param sourceData
	 *            源数据流
	 * @return 加密后的数据
	 * @throws PKIException
	 *             硬件加密机内部错误
	 */
	public byte[] encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData)
			throws PKIException {
		// The whole stream is buffered in memory and sent through the byte-array encrypt, so
		// padding and key selection follow that method; its PKIException is wrapped once more
		// under 8190.
		try {
			// Reads the stream to its end.
			return encrypt(mechanism, enKey, Parser.readAll(sourceData));
		} catch (Exception ex) {
			throw new PKIException("8190", "加密操作失败", ex);
		}
	}

	/**
	 * 解密输入流中的数据
	 * @param mechanism
	 *            算法标识
	 * @param deKey
	 *            密钥
	 * @param encryptedData
	 *            待解密的数据流
	 * @return 解密后的数据
	 * @throws PKIException
	 *             硬件加密机内部错误
	 */
	public byte[] decrypt(Mechanism mechanism, JKey deKey,
			InputStream encryptedData) throws PKIException {
		// The whole stream is buffered and handed to the byte-array decrypt, so padding removal
		// and key selection follow that method.
		try {
			// Reads the stream to its end.
			return decrypt(mechanism, deKey, Parser.readAll(encryptedData));
		} catch (Exception ex) {
			throw new PKIException("8191", "解密操作失败", ex);
		}
	}

	/**
	 * 对流加密数据
	 * @param mechanism
	 *            算法标识
	 * @param enKey
	 *            密钥
	 * @param sourceData
	 *            源数据
	 * @param out
	 *            输出流
	 * @return 加密后数据数据长度
	 * @throws PKIException
	 *             硬件加密机内部错误
	 * @see <i>无</i>
	 */
	public long encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData,
			OutputStream out) throws PKIException {
		// encryptInit opens the native session; a failure there throws before anything is written
		// to out.
		JHandle hd = encryptInit(mechanism, enKey);
		int encLen = 0;
		try {
			byte[] buffer = new byte[1024];
			byte[] data = null;
			byte[] enc = null;
			int i = 0;
			// readFull fills the 1024-byte buffer unless the stream ends, so every full chunk is a
			// multiple of both 8 and 16 and passes isDataEnough inside encryptUpdate.
			while ((i = readFull(sourceData, buffer)) > 0) {
				data = new byte[i];
				System.arraycopy(buffer, 0, data, 0, i);
				// A short chunk leaves the loop and goes to encryptFinal to be padded. With 2500
				// bytes, two 1024-byte chunks are encrypted in the loop and the last 452 go to
				// encryptFinal, which pads them to 464 under a 16-byte cipher.
				if (buffer.length != data.length) {
					break;
				}
				enc = encryptUpdate(hd, mechanism, data);
				if (enc == null) {
					throw new PKIException("8190", "加密操作失败");
				}
				// encLen counts ciphertext bytes written to out, not input bytes.
				encLen += enc.length;
				out.write(enc);
				data = new byte[0];
			}
			// data holds the short last chunk, nothing after whole chunks (encryptFinal then adds
			// a whole padding block), or null if the stream was empty.
			enc = encryptFinal(hd, mechanism, data);
			if (enc == null) {
				throw new PKIException("8190", "加密操作失败");
			}
			encLen += enc.length;
			out.write(enc);
		} catch (Exception ex) {
			throw new PKIException("8190", "加密操作失败", ex);
		}

		return encLen;
	}

	/**
	 * 解密流数据
	 * @param mechanism
	 *            算法标识
	 * @param deKey
	 *            密钥
	 * @param encryptedData
	 *            源数据
	 * @param out
	 *            输出流
	 * @return 解密后数据长度
	 * @throws PKIException
	 *             硬件加密机内部错误
	 * @see <i>无</i>
	 */
	public long decrypt(Mechanism mechanism, JKey deKey,
			InputStream encryptedData, OutputStream out) throws PKIException {
		// decryptInit opens the native session before any input is read.
		JHandle hd = decryptInit(mechanism, deKey);
		long decLen = 0;
		int i = 0;
		try {
			byte[] buffer = new byte[1024];
			byte[] data = null;
			byte[] dec = null;
			while ((i = readFull(encryptedData, buffer)) > 0) {
				// The chunk read before is decrypted once more data follows. The last chunk,
				// short or whole, is left for decryptFinal, which decrypts it and strips the
				// padding.
				if (data != null) {
					dec = decryptUpdate(hd, mechanism, data);
					if (dec == null) {
						throw new PKIException("8191", "解密操作失败");
					}
					decLen += dec.length;
					out.write(dec);
				}
				data = new byte[i];
				System.arraycopy(buffer, 0, data, 0, i);
				// A short read means the stream has ended, so that chunk is the last piece.
				if (buffer.length != data.length) {
					break;
				}
			}
			// With 2048 bytes of ciphertext, chunk one is decrypted once chunk two arrives and
			// chunk two is decrypted here; data is still null only when the stream was empty.
			dec = decryptFinal(hd, mechanism, data);
			if (dec == null) {
				throw new PKIException("8191", "解密操作失败");
			}
			decLen += dec.length;
			out.write(dec);
		} catch (Exception ex) {
			throw new PKIException("8191", "解密操作失败", ex);
		}

		return decLen;
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#decryptFinal(cn.com.talvevo.ida.util.pki.cipher.JHandle, cn.com.talvevo.ida.util.pki.cipher.Mechanism, byte[])
	 */
	public byte[] decryptFinal(JHandle handle, Mechanism mechanism,
			byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SF33_ECB") || mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("DES/ECB/PKCS7Padding")
				|| mType.equals("DES/CBC/PKCS7Padding")
				|| mType.equals("DESede/ECB/PKCS7Padding")
				|| mType.equals("DESede/CBC/PKCS7Padding")
				|| mType.equals("SM2_RAW") || mType.equals("SF33_CBC")
				|| mType.equals("AES/CBC/PKCS7Padding")
				|| mType.equals("AES/ECB/PKCS7Padding")
				|| mType.equals("SM4_ECB") || mType.equals("SM4_CBC") 
				|| mType.equals("SCB2_CBC") || mType.equals("SCB2_ECB")
				|| mType.equals("CKM_RSA_RAW")) {
		} else {
			throw new PKIException("8191",
					"解密操作失败 本操作不支持此种机制类型 " + mType);
		}

		// The mapping result is not kept; the call only makes a name outside the mapping throw.
		JavaToJNIMechanismType(mType);
		byte[] decData = null;
		byte[] tmpdec = null;
		// The last piece is decrypted through decryptUpdate on the same handle, then the native
		// final call closes the session and its reply is checked only for Error.
		if (sourceData != null) {
			tmpdec = decryptUpdate(handle, mechanism, sourceData);
			if (tmpdec == null) {
				throw new PKIException("8191", "解密操作失败");
			}
		}
		decData = decryptFinal(handle.getHardLibHandle(), tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(decData);

		Properties recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8191", "解密操作失败", e);
		}
		String error = recvData.getProperty("Error");
		if (error.equals("0")) {
			// Padding is stripped from the last piece's plaintext alone, so the pad bytes must lie
			// in that piece; a last block ending in four bytes of value 4 loses those four bytes.
			if (mechanism.isPad()) {
				tmpdec = paddingDrop(mechanism, tmpdec);
			}
			return tmpdec;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8191", "解密操作失败", e);

	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#decryptInit(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey)
	 */
	public JHandle decryptInit(Mechanism mechanism, JKey deKey)
			throws PKIException {
		String mType = mechanism.getMechanismType();

		if (mType.equals("SF33_ECB") || mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("DES/ECB/PKCS7Padding")
				|| mType.equals("DES/CBC/PKCS7Padding")
				|| mType.equals("DESede/ECB/PKCS7Padding")
				|| mType.equals("DESede/CBC/PKCS7Padding")
				|| mType.equals("SM2_RAW") || mType.equals("SF33_CBC")
				|| mType.equals("AES/CBC/PKCS7Padding")
				|| mType.equals("AES/ECB/PKCS7Padding")
				|| mType.equals("SM4_ECB") || mType.equals("SM4_CBC")
				|| mType.equals("SCB2_CBC") || mType.equals("SCB2_ECB")
				|| mType.equals("CKM_RSA_RAW")) {
		} else {
			throw new PKIException("8191",
					"解密操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);

		CBCParam cbcParam = (CBCParam) mechanism.getParam();
		byte[] cbcIv = null;
		if (cbcParam != null) {
			cbcIv = cbcParam.getIv();
		}

		JHandle encHandle = null;
		byte[] decInit = null;

		// RSA_PKCS keys go by ID or as custom bytes; CKM_RSA_RAW and SM2_RAW keys with bytes go as
		// custom bytes; every other case, an SM2_RAW key held by ID included, sends getKey() raw.
		if ((mechType == RSA_PKCS) && (deKey.getKey() == null)) {
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Long.toString(deKey.getKeyID()).getBytes(), cbcIv, tag
							.getBytes());
		} else if ((mechType == RSA_PKCS) && (deKey.getKey() != null)) {
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Parser.softKey2HardCustomKey(deKey.getKeyType(), deKey
							.getKey()), cbcIv, tag.getBytes());
		} else if (mechType == CKM_RSA_RAW && deKey.getKey() != null) {
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Parser.softKey2HardCustomKey(deKey.getKeyType(), deKey
							.getKey()), cbcIv, tag.getBytes());
		} else if (mechType == SW_SM2_RAW && deKey.getKey() != null) {
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					Parser.softKey2HardCustomKey(deKey.getKeyType(), deKey
							.getKey()), cbcIv, tag.getBytes());
		} else {
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey.getKeyType()),
					deKey.getKey(), cbcIv, tag.getBytes());
		}

		ByteArrayInputStream in = new ByteArrayInputStream(decInit);

		Properties recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8191", "解密操作失败", e);

		}

		String recvDecInit = recvData.getProperty("SessInfo");
		String error = recvData.getProperty("Error");

		if (error.equals("0") && recvDecInit != null) {

			// The session number becomes a JHandle, which decryptUpdate and decryptFinal hand back
			// as hSess.
			encHandle = new JHandle(Long.parseLong(recvDecInit), null);
			return encHandle;

		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8191", "解密操作失败", e);
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#decryptUpdate(cn.com.talvevo.ida.util.pki.cipher.JHandle, cn.com.talvevo.ida.util.pki.cipher.Mechanism, byte[])
	 */
	public byte[] decryptUpdate(JHandle handle, Mechanism mechanism,
			byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SF33_ECB") || mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("DES/ECB/PKCS7Padding")
				|| mType.equals("DES/CBC/PKCS7Padding")
				|| mType.equals("DESede/ECB/PKCS7Padding")
				|| mType.equals("DESede/CBC/PKCS7Padding")
				|| mType.equals("SM2_RAW") || mType.equals("SF33_CBC")
				|| mType.equals("AES/CBC/PKCS7Padding")
				|| mType.equals("AES/ECB/PKCS7Padding")
				|| mType.equals("SM4_ECB") || mType.equals("SM4_CBC")
				|| mType.equals("SCB2_CBC") || mType.equals("SCB2_ECB")
				|| mType.equals("CKM_RSA_RAW")) {
		} else {
			throw new PKIException("8191",
					"解密操作失败 本操作不支持此种机制类型 " + mType);
		}

		JavaToJNIMechanismType(mType);

		byte[] decData = null;


		// The bytes are sent as given, with no padding handling or block check; the plaintext
		// comes back hex under DecData.
		decData = decryptUpdate(handle.getHardLibHandle(), sourceData, tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(decData);

		Properties recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8191", "解密操作失败", e);
		}

		String recvDec = recvData.getProperty("DecData");
		String error = recvData.getProperty("Error");

		if (error.equals("0") && recvDec != null) {
			Hex hex = new Hex();
			byte[] dec = hex.decode(recvDec);
			return dec;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8191", "解密操作失败", e);
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#encryptFinal(cn.com.talvevo.ida.util.pki.cipher.JHandle, cn.com.talvevo.ida.util.pki.cipher.Mechanism, byte[])
	 */
	public byte[] encryptFinal(JHandle handle, Mechanism mechanism,
			byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SF33_ECB") || mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("DES/ECB/PKCS7Padding")
				|| mType.equals("DES/CBC/PKCS7Padding")
				|| mType.equals("DESede/ECB/PKCS7Padding")
				|| mType.equals("DESede/CBC/PKCS7Padding")
				|| mType.equals("SM2_RAW") || mType.equals("SF33_CBC")
				|| mType.equals("AES/CBC/PKCS7Padding")
				|| mType.equals("AES/ECB/PKCS7Padding")
				|| mType.equals("SM4_ECB") || mType.equals("SM4_CBC") 
				|| mType.equals("SCB2_CBC") || mType.equals("SCB2_ECB")
				|| mType.equals("CKM_RSA_RAW")) {
		} else {
			throw new PKIException("8190",
					"加密操作失败 本操作不支持此种机制类型 " + mType);
		}

		JavaToJNIMechanismType(mType);

		byte[] encData = null;
		// Padding is applied here, so pieces sent to encryptUpdate before must already be
		// block-aligned; null stays null.
		if (mechanism.isPad()) {
			sourceData = getPaddingData(mechanism, sourceData);
		}

		byte[] tmpenc = null;
		// The padded last piece is encrypted through encryptUpdate on the same handle, which
		// checks alignment; 452 bytes under SM4 become 464 padded bytes before that call.
		if (sourceData != null) {
			tmpenc = encryptUpdate(handle, mechanism, sourceData);
			if (tmpenc == null) {
				throw new PKIException("8190", "加密操作失败");
			}
		}

		encData = encryptFinal(handle.getHardLibHandle(), tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(encData);

		Properties recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8190", "加密操作失败", e);
		}

		String error = recvData.getProperty("Error");

		// The ciphertext returned is the output of that update; the native final reply is used
		// only for its Error.
		if (error.equals("0")) {
			return tmpenc;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8190", "加密操作失败", e);

	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#encryptInit(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey)
	 */
	public JHandle encryptInit(Mechanism mechanism, JKey enKey)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SF33_ECB") || mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("DES/ECB/PKCS7Padding")
				|| mType.equals("DES/CBC/PKCS7Padding")
				|| mType.equals("DESede/ECB/PKCS7Padding")
				|| mType.equals("DESede/CBC/PKCS7Padding")
				|| mType.equals("SM2_RAW") || mType.equals("SF33_CBC")
				|| mType.equals("AES/CBC/PKCS7Padding")
				|| mType.equals("AES/ECB/PKCS7Padding")
				|| mType.equals("SM4_ECB") || mType.equals("SM4_CBC")
				|| mType.equals("SCB2_CBC") || mType.equals("SCB2_ECB")
				|| mType.equals("CKM_RSA_RAW")) {
		} else {
			throw new PKIException("8190",
					"加密操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);

		JHandle encHandle = null;
		byte[] encInit = null;

		CBCParam cbcParam = (CBCParam) mechanism.getParam();
		byte[] cbcIv = null;
		if (cbcParam != null) {
			cbcIv = cbcParam.getIv();
		}

		// RSA and SM2_RAW keys are always converted from their bytes, with no key-ID branch as in
		// encrypt; other mechanisms send the raw key bytes and the CBC IV.
		if (mechType == RSA_PKCS) {
			encInit = encryptInit(mechType, JavaToJNIKeyType(enKey.getKeyType()),
					Parser.softKey2HardCustomKey(enKey.getKeyType(), enKey
							.getKey()), cbcIv, tag.getBytes());
		} else if (mechType == SW_SM2_RAW) {
			encInit = encryptInit(mechType, JavaToJNIKeyType(enKey.getKeyType()),
					Parser.softKey2HardCustomKey(enKey.getKeyType(), enKey
							.getKey()), cbcIv, tag.getBytes());
		} else {
			encInit = encryptInit(mechType, JavaToJNIKeyType(enKey.getKeyType()),
					enKey.getKey(), cbcIv, tag.getBytes());

		}

		ByteArrayInputStream in = new ByteArrayInputStream(encInit);

		Properties recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8190", "加密操作失败", e);

		}

		String recvEncInit = recvData.getProperty("SessInfo");
		String error = recvData.getProperty("Error");

		if (error.equals("0") && recvEncInit != null) {

			encHandle = new JHandle(Long.parseLong(recvEncInit), null);
			return encHandle;

		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8190", "加密操作失败", e);

	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#encryptUpdate(cn.com.talvevo.ida.util.pki.cipher.JHandle, cn.com.talvevo.ida.util.pki.cipher.Mechanism, byte[])
	 */
	public byte[] encryptUpdate(JHandle handle, Mechanism mechanism,
			byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SF33_ECB") || mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("DES/ECB/PKCS7Padding")
				|| mType.equals("DES/CBC/PKCS7Padding")
				|| mType.equals("DESede/ECB/PKCS7Padding")
				|| mType.equals("DESede/CBC/PKCS7Padding")
				|| mType.equals("SM2_RAW") || mType.equals("SF33_CBC")
				|| mType.equals("AES/CBC/PKCS7Padding")
				|| mType.equals("AES/ECB/PKCS7Padding")
				|| mType.equals("SM4_ECB") || mType.equals("SM4_CBC")
				|| mType.equals("SCB2_CBC") || mType.equals("SCB2_ECB")
				|| mType.equals("CKM_RSA_RAW")) {
		} else {
			throw new PKIException("8190",
					"加密操作失败 本操作不支持此种机制类型 " + mType);
		}

		JavaToJNIMechanismType(mType);
		// Rejects data that is not whole blocks, 16 bytes for SF33, SCB2, AES and SM4 and 8
		// otherwise: 1000 bytes under AES fail since 1000 % 16 is 8, while 1024 pass. Null data
		// fails too.
		if (!isDataEnough(mechanism, sourceData)) {
			throw new PKIException("8190", "加密操作失败 source need padding enough");
		}

		byte[] encData = null;

		
		encData = encryptUpdate(handle.getHardLibHandle(), sourceData, tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(encData);

		Properties recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8190", "加密操作失败", e);
		}

		String recvEnc = recvData.getProperty("EncData");
		String error = recvData.getProperty("Error");

		if (error.equals("0") && recvEnc != null) {
			Hex hex = new Hex();
			byte[] enc = hex.decode(recvEnc);
			return enc;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8190", "加密操作失败", e);
	}

	/**
	 * 返回配置文件中定制（tag）的名称
	 * @return 配置文件中定制（tag）的名称
	 * @throws PKIException
	 *             操作失败时抛出异常
	 * @see <i>无</i>
	 */
	public String getCfgTagName() throws PKIException {
		return tag;
	}

	/**
	 * 设置密码库的配置信息
	 * @param cfg
	 *            密码库的配置信息
	 * @throws PKIException
	 *             操作失败时抛出异常
	 * @see <i>无</i>
	 */
	public void setCfgTag(PKIToolConfig cfg) throws PKIException {
		// Replacing the configuration also replaces tag with its name, so later native calls
		// address that section; Initialize afterwards skips loading because CfgTag is no longer
		// null.
		this.CfgTag = cfg;
		this.tag = cfg.getTagName();
	}

	/**
	 * 返回密码库的配置信息
	 * @return 密码库的配置信息
	 * @throws PKIException
	 *             操作失败时抛出异常
	 * @see <i>无</i>
	 */
	public PKIToolConfig getCfgTag() throws PKIException {
		return CfgTag;
	}

	private Mechanism encMech2genMech(Mechanism encMech) throws PKIException {
		// Maps a cipher mechanism to its key-generation mechanism, e.g. SM4_CBC to SM4 and
		// RSA/ECB/PKCS1PADDING to RSA; null input or an unlisted name gives null.
		if (encMech == null) {
			return null;
		}
		String mech = encMech.getMechanismType();
		if (mech.equals("SF33_ECB") || mech.equals("SF33_CBC")) {
			return new Mechanism("SF33");
		} else if (mech.equals("DES/ECB/PKCS7Padding")
				|| mech.equals("DES/CBC/PKCS7Padding")) {
			return new Mechanism("DES");
		} else if (mech.equals("DESede/ECB/PKCS7Padding")
				|| mech.equals("DESede/CBC/PKCS7Padding")) {
			return new Mechanism("DESede");
		} else if (mech.equals("AES/ECB/PKCS7Padding")
				|| mech.equals("AES/CBC/PKCS7Padding")) {
			return new Mechanism("AES");
		} else if (mech.equals("SCB2_ECB") || mech.equals("SCB2_CBC")) {
			return new Mechanism("SCB2");
		} else if (mech.equals("RSA/ECB/PKCS1PADDING")) {
			return new Mechanism("RSA");
		} else if (mech.equals("SM2_RAW")) {
			return new Mechanism("SM2");
		} else if (mech.equals("SM4_ECB") || mech.equals("SM4_CBC")) {
			return new Mechanism("SM4");
		} else {
			return null;
		}
	}

	private String encMech2KeyType(Mechanism encMech) throws PKIException {
		// Same mapping for symmetric ciphers only, giving a key type name; updateKeyPairEx uses it
		// to type the decrypted symmetric key, and RSA or SM2 names give null.
		if (encMech == null) {
			return null;
		}
		String mech = encMech.getMechanismType();
		if (mech.equals("SF33_ECB") || mech.equals("SF33_CBC")) {
			return "SF33";
		} else if (mech.equals("DES/ECB/PKCS7Padding")
				|| mech.equals("DES/CBC/PKCS7Padding")) {
			return "DES";
		} else if (mech.equals("DESede/ECB/PKCS7Padding")
				|| mech.equals("DESede/CBC/PKCS7Padding")) {
			return "DESede";
		} else if (mech.equals("AES/ECB/PKCS7Padding")
				|| mech.equals("AES/CBC/PKCS7Padding")) {
			return "AES";
		} else if (mech.equals("SCB2_ECB") || mech.equals("SCB2_CBC")) {
			return "SCB2";
		} else if (mech.equals("SM4_ECB") || mech.equals("SM4_CBC")) {
			return "SM4";
		} else {
			return null;
		}
	}

	/**
	 * Encrypts data under a symmetric key and wraps that key with a public key in one native call,
	 * returning a list whose element 0 is the decoded EncData and element 1 the decoded
	 * WrapedSysKey.
	 */
	public List WrapKeyEnc(JKey pubKey, JKey sysKey, Mechanism pubEncMech,
			Mechanism sysEncMech, byte[] data) throws PKIException {
		String pubEncType = pubEncMech.getMechanismType();
		String sysEnctype = sysEncMech.getMechanismType();

		// The symmetric mechanism must be one of these block ciphers and the public one
		// RSA/ECB/PKCS1PADDING or SM2_RAW, checked before anything is sent.
		if (sysEnctype.equals("SF33_ECB")
				|| sysEnctype.equals("DES/CBC/PKCS7Padding")
				|| sysEnctype.equals("DES/ECB/PKCS7Padding")
				|| sysEnctype.equals("DESede/ECB/PKCS7Padding")
				|| sysEnctype.equals("AES/ECB/PKCS7Padding")
				|| sysEnctype.equals("AES/CBC/PKCS7Padding")
				|| sysEnctype.equals("DESede/CBC/PKCS7Padding") 
				|| sysEnctype.equals("SCB2_CBC")
				|| sysEnctype.equals("SCB2_ECB")
				|| sysEnctype.equals("SM4_CBC")
				|| sysEnctype.equals("SM4_ECB")) {
		} else {
			throw new PKIException("8190",
					"加密操作失败 本操作不支持此种机制类型 " + sysEnctype);
		}

		if (pubEncType.equals("RSA/ECB/PKCS1PADDING")
				|| pubEncType.equals("SM2_RAW")) {
		} else {
			throw new PKIException("8190",
					"加密操作失败 本操作不支持此种机制类型 " + pubEncType);
		}

		CBCParam cbcParam = (CBCParam) sysEncMech.getParam();
		byte[] cbcIv = null;
		if (cbcParam != null) {
			cbcIv = cbcParam.getIv();
		}

		// With isPad on, data is padded to the symmetric block size first, so 64 bytes under
		// SM4_ECB gain a whole 16-byte block; WrapPriKey turns padding off to keep its 64 bytes.
		if (sysEncMech.isPad()) {
			data = getPaddingData(sysEncMech, data);
		}

		byte[] encData = null;

		long lpubEncType = JavaToJNIMechanismType(pubEncType);
		long lsysEncType = JavaToJNIMechanismType(sysEnctype);
		// A null sysKey sends null for the symmetric key argument, otherwise its raw bytes are
		// sent; the public key always goes as custom-format bytes.
		if (sysKey == null) {
			encData = wrapKeyEnc(Parser.softKey2HardCustomKey(
					pubKey.getKeyType(), pubKey.getKey()), null, lpubEncType,
					lsysEncType, data, cbcIv, tag.getBytes());
		} else {
			encData = wrapKeyEnc(Parser.softKey2HardCustomKey(
					pubKey.getKeyType(), pubKey.getKey()), sysKey.getKey(),
					lpubEncType, lsysEncType, data, cbcIv, tag.getBytes());
		}

		// 检查并获取查询信息
		ByteArrayInputStream in = new ByteArrayInputStream(encData);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8190", "加密操作失败", e);
		}

		String recvEnc = recvData.getProperty("EncData");
		String error = recvData.getProperty("Error");
		String outKey = recvData.getProperty("WrapedSysKey");
		List ls = new ArrayList();
		if (error.equals("0") && recvEnc != null) {
			Hex hex = new Hex();
			ls.add(hex.decode(recvEnc));
			ls.add(hex.decode(outKey));
			return ls;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8190", "加密操作失败", e);
	}

	private byte[] getPaddingData(Mechanism mech, byte[] data)
			throws PKIException {
		// Null input stays null, which lets encryptFinal skip its update when there is no final
		// piece.
		if (data == null) {
			return null;
		}
		String mType = mech.getMechanismType();
		// RSA, SM2_RAW and RC4 are not block-padded here.
		if (mType.equals("RSA/ECB/PKCS1PADDING") || mType.equals("SM2_RAW")
				|| mType.equals("RC4")) {
			return data;
		}
		byte[] ret = null;
		int pad = 0;
		// Padding always adds at least one byte and a whole block when the length is already
		// aligned: with 16-byte blocks, 20 bytes get 12 bytes of value 12 and 32 bytes get 16 of
		// value 16; other mechanisms use 8, so 5 bytes get 3 of value 3.
		if (mType.equals("SF33_ECB") || mType.equals("SF33_CBC")
				|| mType.equals("SCB2_ECB") || mType.equals("SCB2_CBC")
				|| mType.equals("AES/ECB/PKCS7Padding")
				|| mType.equals("AES/CBC/PKCS7Padding")
				|| mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
			if ((data.length % 16) == 0) {
				pad = 16;
			} else {
				pad = 16 - (data.length % 16);
			}
		} else {
			if ((data.length % 8) == 0) {
				pad = 8;
			} else {
				pad = 8 - (data.length % 8);
			}
		}

		ret = new byte[data.length + pad];
		System.arraycopy(data, 0, ret, 0, data.length);
		for (int i = 0; i < pad; i++) {
			// Each pad byte holds the pad length, which paddingDrop later reads from the last
			// byte.
			ret[data.length + i] = (byte) pad;
		}
		return ret;
	}

	private boolean isDataEnough(Mechanism mech, byte[] data)
			throws PKIException {
		// Null input is never enough. RSA, SM2_RAW and RC4 accept any length, block ciphers need a
		// multiple of 16 or 8 as in getPaddingData, and an empty array counts as aligned.
		if (data == null) {
			return false;
		}
		String mType = mech.getMechanismType();
		if (mType.equals("RSA/ECB/PKCS1PADDING") || mType.equals("SM2_RAW")
				|| mType.equals("RC4")) {
			return true;
		}

		if (mType.equals("SF33_ECB") || mType.equals("SF33_CBC")
				|| mType.equals("SCB2_ECB") || mType.equals("SCB2_CBC") 
				|| mType.equals("AES/ECB/PKCS7Padding")
				|| mType.equals("AES/CBC/PKCS7Padding")
				|| mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
			if ((data.length % 16) == 0) {
				return true;
			}
		} else {
			if ((data.length % 8) == 0) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Reads until the buffer is full or the stream ends, and returns the number of bytes read.
	 */
	private static int readFull(InputStream in, byte[] buf) throws IOException {
		int n = 0;
		int r;
		// A single read may return fewer bytes than asked, so the loop keeps reading until the
		// buffer is full or read returns 0 or -1; reads of 600 and 424 bytes together fill 1024.
		while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) {
			n += r;
		}
		return n;
	}

	private byte[] paddingDrop(Mechanism mech, byte[] data)
			throws PKIException {
		String mType = mech.getMechanismType();
		if (mType.equals("RSA/ECB/PKCS1PADDING") || mType.equals("SM2_RAW")
				|| mType.equals("RC4")) {
			return data;
		}
		// The last byte is the pad count and must lie between 1 and the data length, else "drop
		// padding error..." is thrown; 16 bytes ending in 6 give 10 bytes. A last byte of 0x80 or
		// more reads as negative and fails, and empty data throws ArrayIndexOutOfBoundsException.
		int pad = data[data.length - 1];
		if (pad < 1 || pad > data.length) {
			throw new PKIException("drop padding error...");
		}
		byte[] ret = new byte[data.length - pad];
		System.arraycopy(data, 0, ret, 0, data.length - pad);
		return ret;
	}

	public String getSessVersion() throws PKIException {
		byte[] version = null;

		// Calls the MRTD native with null file name and tag, and reads the reply's version entry
		// rather than Mrtd_version.
		version = getMRTDVision(null, null);

		ByteArrayInputStream in = new ByteArrayInputStream(version);

		Properties recvData = new Properties();

		try {
			recvData.load(in);

		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
		}

		String error = recvData.getProperty("Error");
		String recvVersion = recvData.getProperty("version");

		if (error.equals("0")) {
			return recvVersion;
		}
		PKIException ex = new PKIException(error, errorDesc(error));
		throw new PKIException("819", ex);
	}

	private byte[] getSM2EnvedKey(Mechanism sysEncMech, byte encedSysKey[], byte pubkey[], byte encedPriKey[]) throws PKIException{
		// Only ECB symmetric mechanisms get an OID: SM4_ECB gives gm_SM4, SCB2_ECB gives gm_SM1
		// and SF33_ECB gives gm_SSF33; anything else throws 8190.
		DERObjectIdentifier oid = null;
		if (sysEncMech.getMechanismType().equals("SM4_ECB")) {
			oid = PKCSObjectIdentifiers.gm_SM4;
		} else if (sysEncMech.getMechanismType().equals("SCB2_ECB")) {
			oid = PKCSObjectIdentifiers.gm_SM1;
		} else if (sysEncMech.getMechanismType().equals("SF33_ECB")) {
			oid = PKCSObjectIdentifiers.gm_SSF33;
		} else if (sysEncMech.getMechanismType().equals("SM4_ECB")) {
			oid = PKCSObjectIdentifiers.gm_SM4;
		} else {
			throw new PKIException("8190",
						"加密操作失败 本操作不支持此种机制类型 "
								+ sysEncMech.getMechanismType()); 
		}

		// The AlgorithmIdentifier names the symmetric cipher, with NULL parameters.
		AlgorithmIdentifier algo = new AlgorithmIdentifier(oid,new DERNull());
		ByteArrayInputStream bis = new ByteArrayInputStream(encedSysKey);
		ASN1InputStream ais = new ASN1InputStream(bis);
		ASN1EncodableVector v = null;
		try {
			// encedSysKey must decode as an ASN.1 SEQUENCE; another ASN.1 type fails the cast with
			// ClassCastException, and a decoding error becomes 8190.
			ASN1Sequence sysKey = (ASN1Sequence) ais.readObject();
			DERBitString bitPriKey = new DERBitString(encedPriKey);
			DERBitString bitPubKey = new DERBitString(pubkey);
			// Element order is fixed and read back by updateKeyPairEx_sm2wraped: algorithm,
			// wrapped symmetric key, public point, encrypted private key.
			v = new ASN1EncodableVector();
			v.add(algo);
			v.add(sysKey);
			v.add(bitPubKey);
			v.add(bitPriKey);
		} catch (IOException e) {
			throw new PKIException("8190","加密操作失败");
		}
		return Parser.writeDERObj2Bytes(new BERSequence(v));
	}

	/**
	 * Exports a private key as an SM2 envelope: the scalar is encrypted under a symmetric key,
	 * that key is wrapped with pubKey, and everything is packed with a public point derived from
	 * the scalar.
	 */
	public byte[] WrapPriKey(JKey pubKey, JKey sysKey, Mechanism pubEncMech, Mechanism sysEncMech, JKey priKey) throws PKIException 
	{
		BigInteger sftd;
		try {
			// Both conversions run before any native call, so a key that cannot be converted fails
			// with 8190 and the conversion's own message.
			Util.hardKey2SoftPubKey(pubKey);
			sftd = Util.hardKey2SoftPrivKey(priKey);
		} catch (Exception ex) {
			throw new PKIException("8190", ex.getMessage());
		}
		if (null == sftd) {
			throw new PKIException("8190hardKey2SoftPrivKey error");
		}
		// byteconvert32 returns the scalar as bytes; the copy below takes exactly 32 of them.
		byte data[] = Util.byteconvert32(sftd);
		if (null == data) {
			throw new PKIException("8190data convert error");
		}
		// 前32字节补零，后接32字节私钥值
		byte tmp[] = new byte[32 + data.length];
		for (int i = 0; i < 32;i++){
			tmp[i] = 0;
		}
		// The result is 64 bytes, a multiple of every block size in use, so padding can be turned
		// off; updateKeyPairEx later drops the first 32 bytes again.
		System.arraycopy(data, 0, tmp, 32, 32);
		// setPad(false) changes the caller's sysEncMech object, which stays unpadded after this
		// call returns.
		sysEncMech.setPad(false);
		List ls = WrapKeyEnc(pubKey, sysKey, pubEncMech, sysEncMech, tmp);
		byte encedPriKey[] = (byte[]) ls.get(0); 
		byte encedSysKey[] = (byte[]) ls.get(1);

		SM2 sm2 = SM2.Instance();
		ECPoint ecpub  = null;
    	// The public point is recomputed as the generator multiplied by the scalar on the curve
    	// from SM2.Instance and encoded uncompressed, not taken from pubKey.
    	ecpub = sm2.ecc_point_g.multiply(sftd);
		return getSM2EnvedKey(sysEncMech, encedSysKey, ecpub.getEncoded(false), encedPriKey);
	}

	/**
	 * Installs an imported key pair at device position hardPos: a private key opens the symmetric
	 * key, the symmetric key opens the private key, and both halves go to the updateKeyPair native
	 * with configured labels.
	 */
	public boolean updateKeyPairEx(JKey pubKey, byte[] encedPrvkey, String PrvkeyType, Mechanism prvEncMech, byte[] encedSyskey,Mechanism sysEncMech, JKey decPrvkey,int hardPos, boolean isSignKey) throws PKIException{
		if (null == pubKey || null == encedPrvkey || null == encedSyskey) {
			throw new PKIException("8198195","替换密钥对失败 参数不完整");
		}
		// Only RSA_Private and SM2_Private are accepted; the check is exact and case-sensitive.
		if (!PrvkeyType.equals("RSA_Private") && !PrvkeyType.equals("SM2_Private")) {
			throw new PKIException("8198195","替换密钥对失败 本操作不支持此种机制类型 " + PrvkeyType);
		}
		// 未指定解密私钥时，从硬件中取出对应位置的密钥对
		if (null == decPrvkey) {
			// The lookup goes through generateKeyPair with isExport false, keyNum hardPos and
			// isSign 1, so an SM2 pair is found under the signing labels; position 2 with prefix P
			// looks up P2.
			GenKeyAttribute attr = new GenKeyAttribute();
			attr.setIsExport(false);
			attr.setKeyNum(hardPos);
			attr.setIsSign(1);
			Mechanism mech;
			if (PrvkeyType.equals("RSA_Private")) {
				mech = new Mechanism("RSA");
			} else {
				mech = new Mechanism("SM2");
			}
			mech.setParam( attr );
        	JKeyPair hardKeyPair = generateKeyPair(mech, 0);
        	decPrvkey = hardKeyPair.getPrivateKey();
		}

		// The symmetric key is recovered through the byte-array decrypt with decPrvkey, so
		// prvEncMech's own padding setting applies; for SM2_RAW the plaintext is returned
		// unchanged.
		byte decedSyskey[] = decrypt(prvEncMech, decPrvkey, encedSyskey);
		if (null == decedSyskey) {
			throw new PKIException("8198195","替换密钥对失败 decrypt syskey error.");
		}
		// The symmetric key is typed from sysEncMech, e.g. SM4_ECB gives SM4, so JavaToJNIKeyType
		// later maps it to the symmetric code.
		String sysType = encMech2KeyType(sysEncMech);
		if (null == sysType) {
			throw new PKIException("8198195","替换密钥对失败 unkown syskey type.");
		}
		JKey sysKey = new JKey(sysType, decedSyskey);
		
		long mechType;
		if (PrvkeyType.equals("RSA_Private")) {
			mechType = RSA;
		} else {
			mechType = SW_SM2;
		}
		// Padding is turned off to match WrapPriKey, and the caller's sysEncMech keeps that
		// setting afterwards.
		sysEncMech.setPad(false);
		byte decedPrvkey[] = decrypt(sysEncMech, sysKey, encedPrvkey);


		byte[] pubData;
		byte[] prvData;
		byte[] pubLabel;
		byte[] prvLabel;
		byte[] id;
		// For RSA the decrypted bytes are the private key itself, converted to custom format, and
		// the RSA labels and pair label come from the configuration.
		if (PrvkeyType.equals("RSA_Private")) {
			pubData = Parser.softKey2HardCustomKey(
				pubKey.getKeyType(), pubKey
				.getKey());
			prvData = Parser.softKey2HardCustomKey(
				"RSA_Private", decedPrvkey);

			pubLabel = CfgTag.getNoExportRSAPubKeyValue()
					.getBytes();
			prvLabel = CfgTag.getNoExportRSAPriKeyValue()
						.getBytes();
			id = CfgTag.getNoExportRSAKeyValue()
						.getBytes();
		} else {
			pubData = Parser.softKey2HardCustomKey(
				pubKey.getKeyType(), pubKey
				.getKey());
			// For SM2 the first 32 bytes are dropped, so a 64-byte plaintext gives its last 32
			// bytes as the private value; the encryption labels are used while the pair label is
			// the RSA one.
			prvData = new byte[32];
			System.arraycopy(decedPrvkey, 32, prvData, 0, decedPrvkey.length - 32);

			pubLabel = CfgTag
							.getNoExportECDSAEncPubKeyValue()
							.getBytes();
			prvLabel = CfgTag
						.getNoExportECDSAEncPriKeyValue()
						.getBytes();
			id = CfgTag
				.getNoExportRSAKeyValue()
				.getBytes();
		}
		byte prvKey[];
		if (PrvkeyType.equals("RSA_Private")) {
			// prvData already holds the RSA private key in the device's custom format.
			prvKey = prvData;
		} else {
			byte pubEcPoint[];
			try{
				// The public key is converted by Util, then its first byte is dropped before the
				// point is combined with the private value into an SM2 key.
				byte tmp[] = Util.hardKey2SoftPubKey(pubKey);
				pubEcPoint = new byte[tmp.length - 1];
				System.arraycopy(tmp, 1, pubEcPoint, 0, tmp.length - 1);
			}catch(Exception ex){
				throw new PKIException("8198195","替换密钥对失败 get ecpoint error",ex);
			}
			prvKey = ECDSAParser.customData2SoftECPrivKey(pubEcPoint, prvData);
			// The SM2 branch sends an SM2_Private custom key built from the EC point and prvData.
			prvKey = Parser.softKey2HardCustomKey("SM2_Private", prvKey);
		}
		// hardPos selects where the pair is written; only Error "0" returns true, every other
		// result throws.
		byte[] returnData = updateKeyPair(mechType,pubData, prvKey, hardPos, pubLabel, prvLabel, id, tag.getBytes());
		// 检查并获取查询信息
		ByteArrayInputStream in = new ByteArrayInputStream(returnData);
		Properties recvData = new Properties();
		try {
			recvData.load(in);

		} catch (Exception ex) {

			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8198195", "替换密钥对失败", e);
		}
		String error = recvData.getProperty("Error");
		if (error.equals("0")) {
			return true;
		} else {
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8198195", "替换密钥对失败", e);
		}
	}


	/**
	 * Unpacks a four-element envelope in the layout getSM2EnvedKey writes and installs its key at
	 * hardPos, opening the symmetric key with the pair already stored at that position.
	 */
	public boolean updateKeyPairEx_sm2wraped(JKey pubKey, byte[] wrapedData,int hardPos, boolean isSignKey) throws PKIException{
		if (null == wrapedData) {
			throw new PKIException("8198195","替换密钥对失败 参数不完整");
		}

		// The bytes must decode as one SEQUENCE of exactly four elements.
		ASN1Sequence seq = DERSequence.getInstance(Parser.writeBytes2DERObj(wrapedData));
		if (seq.size() != 4) {
			throw new PKIException("8198195","替换密钥对失败 unkown wrapedData");
		}
		AlgorithmIdentifier algo = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
		String oid = algo.getObjectId().getId();
		Mechanism sysEnc;
		JKey sysKey1 = new JKey();
		// The algorithm OID picks the ECB mechanism and key type: gm_SM4 gives SM4_ECB, gm_SM1
		// gives SCB2_ECB and gm_SSF33 gives SF33_ECB; any other OID throws.
		if (oid.equals(PKCSObjectIdentifiers.gm_SM4.getId())) {
			sysEnc = new Mechanism("SM4_ECB");
			sysKey1.setKeyType("SM4");
		} else if (oid.equals(PKCSObjectIdentifiers.gm_SM1.getId())){
			sysEnc = new Mechanism("SCB2_ECB");
			sysKey1.setKeyType("SCB2");
		} else if (oid.equals(PKCSObjectIdentifiers.gm_SSF33.getId())) {
			sysEnc = new Mechanism("SF33_ECB");
			sysKey1.setKeyType("SF33");
		} else {
			throw new PKIException("8198195","替换密钥对失败 unsupported sys encrypt mech");
		}
		
		// Element 1 is re-encoded as the wrapped symmetric key and element 3's bit string holds
		// the encrypted private key; element 2, the public point, is not read, and pubKey is used
		// instead.
		byte encedSysKey[] = Parser.writeDERObj2Bytes(seq.getObjectAt(1));
		byte encedPriKey[] = ((DERBitString) seq.getObjectAt(3)).getBytes();

		if (null == encedSysKey || null == encedPriKey) {
			throw new PKIException("8198195","替换密钥对失败 unkown wrapedData");
		}

		// SM2_RAW with a null decryption key makes updateKeyPairEx fetch the stored pair at
		// hardPos to open the symmetric key.
		Mechanism encMech = new Mechanism("SM2_RAW");
		return updateKeyPairEx(pubKey, encedPriKey, "SM2_Private",encMech, 
			encedSysKey, sysEnc, null, hardPos, isSignKey);
	}


	/**
	 * Opens a native signing session and returns it as a JHandle for SignUpdate and SignFinal;
	 * unlike sign, RSA/ECB/PKCS1PADDING is not accepted here.
	 */
	public JHandle SignInit(Mechanism mechanism, JKey prvKey) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("MD5withRSAEncryption")
				|| mType.equals("SHA1withRSAEncryption")
				|| mType.equals("SHA1withECDSA")
				|| mType.equals("SHA224withECDSA")
				|| mType.equals("SHA256withECDSA") || mType.equals("SHA1withDSA")
				|| mType.equals("SHA224withDSA")
				|| mType.equals("SHA256withDSA")
				|| mType.equals("SM3withSM2Encryption")
				|| mType.equals("SHA224withRSAEncryption")
				|| mType.equals("SHA256withRSAEncryption")
				|| mType.equals("SHA384withRSAEncryption")
				|| mType.equals("SHA512withRSAEncryption")) {
		} else {
			throw new PKIException("8195",
					"签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		byte[] signData = null;
		byte[] sessionInfo = null;
		byte[] key = null;
		// Key bytes go in custom format; a key without bytes is sent as its ID in decimal text.
		if (prvKey.getKey() != null) {
			key = Parser.softKey2HardCustomKey(prvKey.getKeyType(), prvKey
					.getKey());
		} else {
			key = Long.toString(prvKey.getKeyID()).getBytes();
		}
		sessionInfo = SignInit(mechType, JavaToJNIKeyType(prvKey.getKeyType()), key, null,
				tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(sessionInfo);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8195", "签名操作失败", e);
		}
		String info = recvData.getProperty("SessInfo");
		String error = recvData.getProperty("Error");
		long hSess = 0;
		if (error.equals("0") && (info != null)) {
			// The session number is parsed as int and stored as the handle's hardware session for
			// the later calls.
			hSess = Integer.parseInt(info);
			JHandle hd = new JHandle();
			hd.setHardLibHandle(hSess);
			return hd;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8195", "签名操作失败", e);
	}

	public void SignUpdate(JHandle handle, byte[] sourceData) throws PKIException {
		long hSess = handle.getHardLibHandle();
		// A handle whose session number is below 1, such as a JHandle that never went through
		// SignInit, is rejected before any native call.
		if (hSess < 1) {
			throw new PKIException("8195", "invalid handle");
		}
		try {
			int rv = SignUpdate(hSess, sourceData, tag.getBytes());
			if (0 != rv) {
				String error=String.valueOf(rv);
				PKIException e = new PKIException(error,
						JHARDLib.errorDesc(error));
				throw new PKIException("8195", "签名操作失败", e);
			}
		} catch (Exception ex) {
			// The catch also takes the PKIException thrown just above, so the native status sits
			// two causes deep.
			throw new PKIException("8195", "签名操作失败", ex);
		}
	}

	public byte[] SignFinal(JHandle handle) throws PKIException {
		// Delegates with a length of 0.
		return SignFinal(handle, 0);
	}

	public byte[] SignFinal(JHandle handle, int signDataLen) throws PKIException {
		long hSess = handle.getHardLibHandle();
		if (hSess < 1) {
			throw new PKIException("8195", "invalid handle");
		}

		// SignFinal ends the native session; the signature comes back hex under SignData.
		byte[] signData = SignFinal(hSess, tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(signData);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8195", "签名操作失败", e);
		}
		String recvSign = recvData.getProperty("SignData");
		String error = recvData.getProperty("Error");

		if (error.equals("0") && recvSign != null) {
			Hex hex = new Hex();
			byte[] sign = hex.decode(recvSign);
			return sign;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8195", "签名操作失败", e);
	}

	/**
	 * Opens a native verify session; the key must carry bytes, since it is always converted to
	 * custom format.
	 */
	public JHandle VerifyInit(Mechanism mechanism, JKey pubKey) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("MD5withRSAEncryption")
				|| mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("SHA1withRSAEncryption")
				|| mType.equals("SHA1withECDSA")
				|| mType.equals("SHA224withECDSA")
				|| mType.equals("SHA256withECDSA") || mType.equals("SHA1withDSA")
				|| mType.equals("SHA224withDSA")
				|| mType.equals("SHA256withDSA")
				|| mType.equals("SM3withSM2Encryption")
				|| mType.equals("SHA224withRSAEncryption")
				|| mType.equals("SHA256withRSAEncryption")
				|| mType.equals("SHA384withRSAEncryption")
				|| mType.equals("SHA512withRSAEncryption")) {
		} else {
			throw new PKIException("8196",
					"验证签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		byte[] sessionInfo = null;
		byte[] key = null;

		key = Parser.softKey2HardCustomKey(pubKey.getKeyType(), pubKey.getKey());

		sessionInfo = VerifyInit(mechType, JavaToJNIKeyType(pubKey.getKeyType()), key, null,
				tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(sessionInfo);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8196", "验证签名操作失败", e);
		}
		String info = recvData.getProperty("SessInfo");
		String error = recvData.getProperty("Error");
		long hSess = 0;
		if (error.equals("0") && (info != null)) {
			hSess = Integer.parseInt(info);
			JHandle hd = new JHandle();
			hd.setHardLibHandle(hSess);
			return hd;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8196", "验证签名操作失败", e);
	}

	public void VerifyUpdate(JHandle handle, byte[] sourceData) throws PKIException {
		long hSess = handle.getHardLibHandle();
		if (hSess < 1) {
			throw new PKIException("8196", "invalid handle");
		}
		try {
			int rv = VerifyUpdate(hSess, sourceData, tag.getBytes());
			if (0 != rv) {
				String error=String.valueOf(rv);
				PKIException e = new PKIException(error,
						JHARDLib.errorDesc(error));
				throw new PKIException("8196", "签名操作失败", e);
			}
		} catch (Exception ex) {
			throw new PKIException("8196", "签名操作失败", ex);
		}
	}

	public boolean VerifyFinal(JHandle handle, byte[] signData) throws PKIException {
		long hSess = handle.getHardLibHandle();
		if (hSess < 1) {
			throw new PKIException("8196", "invalid handle");
		}

		// 0 means valid and 192, JIT_CKR_SIGNATURE_INVALID, means invalid; any other status throws
		// with its description.
		int rv = VerifyFinal(hSess, signData, tag.getBytes());
		if (0 == rv) {
			return true;
		} else if (192 == rv) {
			return false;
		}
		String error=String.valueOf(rv);
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8196", "验证签名操作失败", e);
	}

	public JHandle DigestInit(Mechanism mechanism) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("MD2") || mType.equals("MD5") || mType.equals("SM3")
				|| mType.equals("SHA1") || mType.equals("SHA224")
				|| mType.equals("SHA256") || mType.equals("SHA384")
				|| mType.equals("SHA512")) {
		} else {
			throw new PKIException("8192",
					"文摘操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		byte[] digest = null;
		byte[] sessionInfo = null;
		// No key is needed and the reserved argument is null; SessInfo gives the session number
		// for DigestUpdate and DigestFinal.
		sessionInfo = DigestInit(mechType, null, tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(sessionInfo);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			throw new PKIException("8192", "文摘操作失败", ex);
		}
		String info = recvData.getProperty("SessInfo");
		String error = recvData.getProperty("Error");
		long hSess = 0;
		if (error.equals("0") && (info != null)) {
			hSess = Integer.parseInt(info);
			JHandle hd = new JHandle();
			hd.setHardLibHandle(hSess);
			return hd;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8192", "文摘操作失败", e);

	}

	public void DigestUpdate(JHandle handle, byte[] sourceData) throws PKIException {
		long hSess = handle.getHardLibHandle();
		if (hSess < 1) {
			throw new PKIException("8192", "invalid handle");
		}
		try {
			int rv = DigestUpdate(hSess, sourceData, tag.getBytes());
			if (0 != rv) {
				String error=String.valueOf(rv);
				PKIException e = new PKIException(error,
						JHARDLib.errorDesc(error));
				throw new PKIException("8192", "文摘操作失败", e);
			}
		} catch (Exception ex) {
			throw new PKIException("8192", "文摘操作失败", ex);
		}
	}

	public byte[] DigestFinal(JHandle handle) throws PKIException {
		long hSess = handle.getHardLibHandle();
		if (hSess < 1) {
			throw new PKIException("8192", "invalid handle");
		}

		// DigestFinal ends the session; the digest comes back hex under DigestData and is decoded
		// when Error is "0".
		byte[] digest = DigestFinal(hSess, tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(digest);
		Properties recvData = new Properties();
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8192", "文摘操作失败", e);
		}
		String recvDig = recvData.getProperty("DigestData");
		String error = recvData.getProperty("Error");
		if (error.equals("0") && recvDig != null) {
			Hex hex = new Hex();
			byte[] dig = hex.decode(recvDig);
			return dig;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8192", "文摘操作失败", e);
	}

	
	
}
