/*
 * Connects the Session crypto operations to a native device library through JNI, keeping one
 * instance and one open session handle in static fields. initHardProvider must run before any
 * operation: it loads the library, initializes the device and stores the handle that each crypto
 * call passes down; finalizeHardProvider closes that handle and then finalizes the device. Each
 * crypto operation that reaches the device checks the mechanism name, maps it and the key type
 * name to numeric codes and calls a native method. Byte replies are loaded as Properties and
 * accepted only when Error is "0" and the result field exists; int replies must be 0. Failures
 * become a PKIException with an operation code, wrapping one that carries the device status and
 * its description from hardException.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.util.Properties;

/**
 * Only one instance exists at a time, created by initHardProvider through the private constructor;
 * the static lifecycle helpers and the static session handle are shared by all code that reaches
 * that instance through getInstance.
 */
public class JHARDLib implements Session {

    /**
     * Success status as it appears in reply text. Replies are compared with String.equals, so only
     * the exact text "0" counts as success; int statuses from native calls are compared with 0
     * instead.
     */
    private static final String JIT_CKR_OK = "0";

    /**
     * Error codes are kept as decimal strings so that reply text and int statuses can both be
     * matched: an int status such as -30 is turned into "-30" with Integer.toString and then
     * looked up in hardException.
     */
    private static final String JIT_CKR_GENERAL_ERROR = "-1";

    private static final String JIT_CKR_MEMORY_ERROR = "-2";

    // Init Device Error
    private static final String JIT_CKR_SLOT_ID_INVALID = "-3";

    private static final String JIT_CKR_NOT_PARALLEL = "-4";

    private static final String JIT_CKR_BUFFER_TOO_SMALL = "-5";

    private static final String JIT_CKR_MUTEX_BAD = "-6";

    private static final String JIT_CKR_NOT_SETOPTION = "-7";

    private static final String JIT_CKR_NOT_FUNCTION = "-8";

    private static final String JIT_CKR_CRYPTOKI_NOT_INITIALIZED = "-10";

    private static final String JIT_CKR_CRYPTOKI_ALREADY_INITIALIZED = "-11";

    private static final String JIT_CKR_CRYPTOKI_ERROR_INITIALIZED = "-12";

    // Input Data Error

    private static final String JIT_CKR_DATA_INVALID = "-20";

    private static final String JIT_CKR_DATA_LEN_RANGE = "-21";

    // DEVICE ERROR

    private static final String JIT_CKR_DEVICE_ERROR = "-30";

    private static final String JIT_CKR_DEVICE_NOT_ACTIVE = "-32";

    // Cipher Error

    private static final String JIT_CKR_ENCRYPTED_DATA_INVALID = "-40";

    private static final String JIT_CKR_ENCRYPTED_DATA_LEN_RANGE = "-41";

    private static final String JIT_CKR_DECRYPTED_DATA_INVALID = "-50";

    private static final String JIT_CKR_DECRYPTED_DATA_LEN_RANGE = "-51";

    // KEY ERROR

    private static final String JIT_CKR_KEY_INVALID = "-60";

    private static final String JIT_CKR_KEY_SIZE_RANGE = "-61";

    private static final String JIT_CKR_KEY_TYPE_INCONSISTENT = "-62";

    // Mechanism ERROR

    private static final String JIT_CKR_MECHANISM_INVALID = "-70";

    private static final String JIT_CKR_MECHANISM_PARAM_INVALID = "-71";

    // MAC ERROR

    private static final String JIT_CKR_MAC_INVALID = "-81";

    private static final String JIT_CKR_MAC_LEN_RANGE = "-82";

    private static final String JIT_CKR_GENERATE_KEY = "-91";

    private static final String JIT_CKR_GENERATE_KEYPAIR = "-92";

    // PIN ERROR

    private static final String JIT_CKR_PIN_INVALID = "-100";

    private static final String JIT_CKR_PIN_LEN_RANGE = "-101";

    // SESSION ERROR

    private static final String JIT_CKR_SESSION_CLOSED = "-110";

    private static final String JIT_CKR_SESSION_COUNT = "-111";

    private static final String JIT_CKR_SESSION_HANDLE_INVALID = "-113";

    private static final String JIT_CKR_SESSION_EXISTS = "-114";

    // SIGNATURE ERROR

    private static final String JIT_CKR_SIGNATURE_INVALID = "-120";

    private static final String JIT_CKR_SIGNATURE_LEN_RANGE = "-121";

    // VERIFY ERROR

    private static final String JIT_CKR_VERIFY_INVALID = "-130";

    private static final String JIT_CKR_VERIFY_LEN_RANGE = "-131";

    // USER ERROR

    private static final String JIT_CKR_ALREADY_LOGGED_IN = "-140";

    private static final String JIT_CKR_NOT_LOGGED_IN = "-141";

    private static final String JIT_CKR_PIN_LOGGED_IN_ERROR = "-142";

    // OTHER ERROR

    private static final String JIT_CKR_IMPORTKEY_OUTROOM = "-150";

    private static final String JIT_CKR_LOAD_DLL = "-151";

    /**
     * Each operation builds this code itself when Properties.load throws on a reply, so the inner
     * exception of such a parse failure always carries it.
     */
    private static final String JIT_PARSE_FAIL = "-161";

    // KEY TYPE
    private static final String CKC_KEYTYPE_SYMMETRY = "145";

    /**
     * Key type codes are held as text because generated-key replies carry lType, pubType and
     * priType as text; JNIToJavaKeyType matches that text, and JavaToJNIKeyType parses these
     * strings with Integer.parseInt for native arguments, so "RSA_Private" becomes 2.
     */
    private static final String CKC_KEYTYPE_RSA_PUBLICKEY = "1";

    private static final String CKC_KEYTYPE_RSA_PRIVATEKEY = "2";

    private static final String CKC_KEYTYPE_RSA_PUBLICKEYID = "16";

    private static final String CKC_KEYTYPE_RSA_PRIVATEKEYID = "32";

    private static final String CKC_KEYTYPE_MASTERKEYID = "153";

    /**
     * Rows are {code, description}. errorDesc scans them in order and takes the first row whose
     * code equals the given string; the descriptions become the message of the inner PKIException
     * built on each device failure.
     */
    private static final String[][] hardException = { { JIT_CKR_OK, "成功" },
            { JIT_CKR_GENERAL_ERROR, "一般的错误" }, { JIT_CKR_MEMORY_ERROR, "内存错误" },
            { JIT_CKR_SLOT_ID_INVALID, "SLOTID" },
            { JIT_CKR_NOT_PARALLEL, "不能并行" },
            { JIT_CKR_BUFFER_TOO_SMALL, "分配的空间小" },
            { JIT_CKR_MUTEX_BAD, "互斥体坏" },
            { JIT_CKR_NOT_SETOPTION, "设置对数错误" },
            { JIT_CKR_NOT_FUNCTION, "函数发生错误" },
            { JIT_CKR_CRYPTOKI_NOT_INITIALIZED, "加密库未初始化" },
            { JIT_CKR_CRYPTOKI_ALREADY_INITIALIZED, "加密库已经初始化" },
            { JIT_CKR_CRYPTOKI_ERROR_INITIALIZED, "加密机初始化失败" },
            { JIT_CKR_DATA_INVALID, "数据无效" },
            { JIT_CKR_DATA_LEN_RANGE, "数据长度错误" },
            { JIT_CKR_DEVICE_ERROR, "设备错误" },
            { JIT_CKR_DEVICE_NOT_ACTIVE, "设备未激活" },
            { JIT_CKR_ENCRYPTED_DATA_INVALID, "加密的数据无效" },
            { JIT_CKR_ENCRYPTED_DATA_LEN_RANGE, "加密的数据长度错误" },
            { JIT_CKR_DECRYPTED_DATA_INVALID, "解密的数据无效" },
            { JIT_CKR_DECRYPTED_DATA_LEN_RANGE, "解密的数据长度错误" },
            { JIT_CKR_KEY_INVALID, "无效的密钥" },
            { JIT_CKR_KEY_SIZE_RANGE, "密钥的长度错误" },
            { JIT_CKR_KEY_TYPE_INCONSISTENT, "密钥类型矛盾" },
            { JIT_CKR_MECHANISM_INVALID, "无效的机制" },
            { JIT_CKR_MECHANISM_PARAM_INVALID, "无效的机制参数" },
            { JIT_CKR_PIN_INVALID, "无效的PIN" },
            { JIT_CKR_PIN_LEN_RANGE, "无效的PIN的长度" },
            { JIT_CKR_SESSION_CLOSED, "会话已经关闭" },
            { JIT_CKR_SESSION_COUNT, "会话超出总数" },
            { JIT_CKR_SESSION_HANDLE_INVALID, "无效的会话句柄" },
            { JIT_CKR_SESSION_EXISTS, "会话已经存在" },
            { JIT_CKR_SIGNATURE_INVALID, "签名无效" },
            { JIT_CKR_SIGNATURE_LEN_RANGE, "签名长度无效" },
            { JIT_CKR_VERIFY_INVALID, "验证无效" },
            { JIT_CKR_VERIFY_LEN_RANGE, "验证长度无效" },
            { JIT_CKR_MAC_INVALID, "MAC无效" },
            { JIT_CKR_MAC_LEN_RANGE, "MAC的长度无效" },
            { JIT_CKR_GENERATE_KEY, "产生KEY错误" },
            { JIT_CKR_GENERATE_KEYPAIR, "产生KEYP" },
            { JIT_CKR_IMPORTKEY_OUTROOM, "导入密钥超出空间" },
            { JIT_CKR_LOAD_DLL, "载入dll失败" },
            { JIT_PARSE_FAIL, "解析加密机返回数据失败" } };

    // Mechanism Type
    private static final int RSA = 0x0000;

    /**
     * Mechanism codes handed to native methods as mechType. Each operation maps its accepted names
     * onto these: "MD5withRSAEncryption" becomes 5, "RSA/ECB/PKCS1PADDING" becomes 1, and "RSA"
     * for key-pair generation becomes 0.
     */
    private static final int RSA_PKCS = 0x0001;

    private static final int MD5_RSA_PKCS = 0x0005;

    private static final int SHA1_RSA_PKCS = 0x0006;

    private static final int DES_KEY = 0x0120;

    private static final int DES_ECB = 0x0121;

    private static final int DES_CBC = 0x0122;

    private static final int MD2 = 0x0200;

    private static final int MD2_HMAC = 0x0201;

    private static final int MD5 = 0x0210;

    private static final int MD5_HMAC = 0x0211;

    private static final int SHA1 = 0x0220;

    private static final int SHA1_HMAC = 0x0221;

    private static final int RC2_KEY = 0x0100;

    private static final int RC2_ECB = 0x0100;

    private static final int RC2_CBC = 0x0102;

    private static final int RC4_KEY = 0x0110;

    private static final int RC4 = 0x0111;

    private static final int DES3_KEY = 0x0131;

    private static final int DES3_ECB = 0x0132;

    private static final int DES3_CBC = 0x0133;

    /**
     * The top bit is set, so as a Java int this is negative, -2147483600; it still reaches the
     * native layer as the same 32-bit pattern. generateKey selects it for the name "SF33".
     */
    private static final int SF33_KEY_GEN = 0x80000030;

    /**
     * Also negative as an int, -2147483599; encrypt and decrypt select it for the mechanism name
     * "SF33_ECB".
     */
    private static final int CKM_SF33_ECB = 0x80000031;

    /**
     * Stays null until initHardProvider runs; the static lifecycle helpers call the native methods
     * through this reference.
     */
    private static JHARDLib Instance = null;

    /**
     * Handle returned by openSession and passed as sessionId to each crypto native call; as a
     * static int it reads 0 until initHardProvider succeeds and is replaced by each later
     * successful initialization.
     */
    private static int sessionId;

    // 设备的ID
    private static int deviceId;

    /**
     * 本提供者的名称
     */

    public static final String PROVIDER = "HARDLIB";

    /**
     * System.loadLibrary resolves "SessionDll" through java.library.path using the platform's
     * library naming and throws UnsatisfiedLinkError if it cannot; the load must happen here,
     * before any native method of this class is called. Repeat loads of the same name in the same
     * class loader are ignored.
     */
    private JHARDLib() {
		System.loadLibrary("SessionDll");

    }

    /**
     * 是否加载Hard成功
     * @throws PKIException
     */
	public static void initHardProvider(int slot) throws PKIException {
        // Clearing the reference before construction means a failed library load leaves Instance
        // null instead of still pointing at an earlier instance.
        Instance = null;
        // The new instance must be stored before initProvider and newSession run, since both reach
        // the native methods only through Instance.
        Instance = new JHARDLib();
        setDeviceID(slot);
        // The device is initialized before a session is opened; if initialization fails,
        // PKIException 8190 is thrown here and sessionId keeps its previous value.
        initProvider();
        // Assigned only after openSession returns a non-negative handle; newSession throws for a
        // negative one, leaving the old value in place.
        sessionId = newSession(slot);
    }

    /**
     * 是否卸载Hard成功
     * @throws PKIException
     */
    public static void finalizeHardProvider() throws PKIException {
        // The session is closed before the device is finalized; if closeSession reports a nonzero
        // status, delSession throws and finalizeHardWare is not reached. Instance is not cleared
        // afterwards, so getInstance still returns it.
        delSession(sessionId);
        Instance.finalizeHardWare();

    }

    public static void setDeviceID(int slot) {

    }

    public static int getDeviceID() {
        return deviceId;
    }

    /**
     * Returns null until initHardProvider has completed its constructor step.
     */
    public static JHARDLib getInstance() {
        return Instance;
    }

    /**
     * Builds only the message of inner exceptions; takes a decimal status string, either from
     * reply text or from Integer.toString of an int status.
     */
    private static String errorDesc(String errCode) {
        String code = new String();
        // Linear scan that stops at the first matching row; when no row matches, the empty string
        // created above is returned, so an unlisted status like -999 yields an empty description
        // rather than an exception.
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
     * Calls initHardWare and turns any nonzero status into PKIException 8190.
     */
    private static void initProvider() throws PKIException {
        // Starts at -1 so that if the native call itself throws, the finally block still sees a
        // failure; an exception thrown from finally replaces the one in flight, so such a
        // throwable surfaces as PKIException 8190 with inner code -1.
        int lRet = -1;

        try {
            lRet = Instance.initHardWare();

        } finally {
            // The inner exception carries the raw status and its table description, the outer one
            // the fixed code 8190: a status of -32 gives inner code "-32" with the
            // device-not-active text.
            if (lRet != 0) {
                PKIException e = new PKIException(Integer.toString(lRet),
                        errorDesc(Integer.toString(lRet)));
                throw new PKIException("8190", "初始化加密设备失败", e);
            }
        }
    }

    private static void finalProvider() throws PKIException {
        int lRet = -1;
        try {
            lRet = Instance.finalizeHardWare();

        } finally {
            if (lRet != 0) {
                PKIException e = new PKIException(Integer.toString(lRet),
                        errorDesc(Integer.toString(lRet)));
                throw new PKIException("8191", "卸载加密设备失败", e);
            }
        }
    }

    /**
     * openSession returns a session handle on success and a negative status on failure, so 0 and
     * any positive value are accepted as handles.
     */
    private static int newSession(int slot) throws PKIException {
        int id = Instance.openSession(slot);
        // A negative handle such as -111 becomes the inner code, wrapped in 8190, the same outer
        // code initProvider uses.
        if (id < 0) {
            PKIException e = new PKIException(Integer.toString(id),
                errorDesc(Integer.toString(id)));
            throw new PKIException("8190", "初始化加密设备失败", e);
        }
        return id;
    }

    /**
     * closeSession reports 0 on success; any other value is taken as a status code and wrapped in
     * 8191.
     */
    private static void delSession(int sessionid) throws PKIException {
        int id = Instance.closeSession(sessionid);
        if (id != 0) {
            PKIException e = new PKIException(Integer.toString(id),
                errorDesc(Integer.toString(id)));
            throw new PKIException("8191", "卸载加密设备失败", e);
        }
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.ida.util.pki.cipher.Session#digest(cn.com.talvevo.ida.util.pki.cipher.Mechanism, byte[])
     */
    public byte[] digest(Mechanism mechanism, byte[] sourceData)
        throws PKIException {
        // 获取机制类型
        String mType = mechanism.getMechanismType();
        // Names are compared case-sensitively, so "sha1" or "SHA-1" are rejected here with 8192
        // before any native call.
        if (! (mType.equals("MD2") || mType.equals("MD5") ||
               mType.equals("SHA1"))) {
            throw new PKIException("8192",
                                   "文摘操作失败 本操作不支持此种机制类型 " + mType);
        }
        // 机制参数
        int mechType = 0;
        // Independent ifs rather than else-if; the check above guarantees exactly one of them sets
        // mechType, e.g. "MD5" gives 0x0210.
        if (mType.equals("MD2")) {
            mechType = MD2;
        }
        if (mType.equals("MD5")) {
            mechType = MD5;
        }
        if (mType.equals("SHA1")) {
            mechType = SHA1;
        }
        // The native reply is Properties text, not the digest itself; the overload called below is
        // the private native digest taking the int code and the session handle.
        byte[] digestData = null;
        // 调用JNI文摘方法
        digestData = digest(mechType, sessionId, sourceData);
        // 判断返回是否正确
        ByteArrayInputStream in = new ByteArrayInputStream(digestData);
        // 解析返回数据
        Properties recvData = new Properties();
        // Properties.load reads the reply as ISO-8859-1 key=value lines, so a reply with an Error
        // line and a DigestData line yields both fields; if load throws, the failure is reported
        // as JIT_PARSE_FAIL inside 8192.
        try {
            recvData.load(in);
        } catch (Exception ex) {
            PKIException e = new PKIException(JIT_PARSE_FAIL,
                                              errorDesc(JIT_PARSE_FAIL));
            throw new PKIException("8192", "文摘操作失败", e);
        }
        // getProperty returns null for a key the reply omits.
        String recvDigest = recvData.getProperty("DigestData");
        String error = recvData.getProperty("Error");

        // Success needs both the exact status "0" and a DigestData field; the field's text is
        // turned into the returned bytes by Hex.decode.
        if (error.equals(JIT_CKR_OK) && recvDigest != null) {
            Hex hex=new Hex();
            byte[] digest = hex.decode(recvDigest);
            return digest;
        } else {
            // Otherwise the reply's own Error text becomes the inner code, so a reply with Error=0
            // but no DigestData still fails, with inner code "0" and the success description.
            PKIException e = new PKIException(error, errorDesc(error));
            throw new PKIException("8192", "文摘操作失败", e);
        }
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.ida.util.pki.cipher.Session#mac(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, byte[])
     */
    public byte[] mac(Mechanism mechanism, JKey key, byte[] sourceData) throws
        PKIException {
        // Only the three HMac names are accepted, compared case-sensitively; anything else fails
        // with 8193 before the device is used.
        String mType = mechanism.getMechanismType();
        if (!(mType.equals("HMac-MD2") ||
              mType.equals("HMac-MD5") ||
              mType.equals("HMac-SHA1"))) {
            throw new PKIException("8193",
                                   "MAC操作失败 本操作不支持此种机制类型 " + mType);
        }

        // The native call below receives the key as its raw bytes from key.getKey() with the
        // numeric type from JavaToJNIKeyType; unlike sign, there is no Parser conversion and no
        // key-ID path.
        byte[] macData = null;
        int mechType = 0;
        // Sequential ifs map the validated name to one code, e.g. "HMac-SHA1" to 0x0221.
        if (mType.equals("HMac-MD2")) {
            mechType = MD2_HMAC;
        }
        if (mType.equals("HMac-MD5")) {
            mechType = MD5_HMAC;
        }
        if (mType.equals("HMac-SHA1")) {
            mechType = SHA1_HMAC;
        }
        // 调用JNI MAC方法
        macData = mac(mechType, sessionId,
                       JavaToJNIKeyType(key.getKeyType()), key.getKey(),
                       sourceData);
        // 判断返回是否正确
        ByteArrayInputStream in = new ByteArrayInputStream(macData);
        // 解析返回数据
        Properties recvData = new Properties();
        try {
            recvData.load(in);
        } catch (Exception ex) {
            PKIException e = new PKIException(JIT_PARSE_FAIL,
                                              errorDesc(JIT_PARSE_FAIL));
            throw new PKIException("8193", "MAC操作失败", e);
        }
        // Reply fields are Error and MacData; Error must be exactly "0" and MacData present for
        // the bytes to be returned.
        String recvMac = recvData.getProperty("MacData");
        String error = recvData.getProperty("Error");

        if (error.equals(JIT_CKR_OK) && recvMac != null) {
            Hex hex=new Hex();
            byte[] mac = hex.decode(recvMac);
            return mac;
        } else {
            PKIException e = new PKIException(error, errorDesc(error));
            throw new PKIException("8193", "MAC操作失败", e);
        }
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.ida.util.pki.cipher.Session#verifyMac(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, byte[], byte[])
     */
    public boolean verifyMac(Mechanism mechanism, JKey key, byte[] sourceData,
                             byte[] macData) throws PKIException {
        // Accepts the same three HMac names as mac, but every failure here uses code 8194.
        String mType = mechanism.getMechanismType();
        if (!(mType.equals("HMac-MD2") ||
              mType.equals("HMac-MD5") ||
              mType.equals("HMac-SHA1"))) {
            throw new PKIException("8194",
                                   "验证MAC操作失败 本操作不支持此种机制类型 " + mType);
        }

        int mechType = 0;
        if (mType.equals("HMac-MD2")) {
            mechType = MD2_HMAC;
        }
        if (mType.equals("HMac-MD5")) {
            mechType = MD5_HMAC;
        }
        if (mType.equals("HMac-SHA1")) {
            mechType = SHA1_HMAC;
        }
        // Starts at -1 and is overwritten by the native status; 0 means the MAC matched.
        int vrifyReulst = -1;
        vrifyReulst = verifyMac(mechType, sessionId,
                                JavaToJNIKeyType(key.getKeyType()), key.getKey(),
                                sourceData, macData);
        // Any nonzero status, including a plain mismatch such as -81, is thrown as 8194, so this
        // method returns true or throws and never returns false; callers detect a wrong MAC by
        // catching PKIException.
        if (vrifyReulst != 0) {
            String error = Integer.toString(vrifyReulst);
            PKIException e = new PKIException(error, errorDesc(error));
            throw new PKIException("8194", "验证MAC操作失败", e);
        } else {
            return true;
        }
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.ida.util.pki.cipher.Session#sign(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, byte[])
     */
    public byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData) throws
        PKIException {
        // Only the two RSA signature names are accepted; other names fail with 8195 before the key
        // is inspected.
        String mType = mechanism.getMechanismType();
        if (!(mType.equals("SHA1withRSAEncryption") ||
              mType.equals("MD5withRSAEncryption"))) {
            throw new PKIException("8195",
                                   "签名操作失败 本操作不支持此种机制类型 " + mType);
        }

        // -1 is only a starting value; after validation one of the two ifs below always replaces
        // it with 5 or 6.
        int mechType = -1;
        if (mType.equals("MD5withRSAEncryption")) {
            mechType = MD5_RSA_PKCS;
        }
        if (mType.equals("SHA1withRSAEncryption")) {
            mechType = SHA1_RSA_PKCS;
        }

        // When the JKey holds key material it is converted by Parser.softKey2HardKey for its key
        // type; when it holds none, the key ID is sent instead as decimal text.
        byte[] signData = null;
        // 调用JNI签名方法

        if (prvKey.getKey() != null) {
            signData = sign(mechType, sessionId,
                            JavaToJNIKeyType(prvKey.getKeyType()),
                            Parser.softKey2HardKey(prvKey.getKeyType(),
                                                   prvKey.getKey()), sourceData);
        } else {
            // Long.toString then getBytes turns a key ID such as 42 into the bytes of the text
            // "42", not a binary number.
            signData = sign(mechType, sessionId,
                            JavaToJNIKeyType(prvKey.getKeyType()),
                            Long.toString(prvKey.getKeyID()).getBytes(),
                            sourceData);
        }
        // 判断返回是否正确
        ByteArrayInputStream in = new ByteArrayInputStream(signData);
        // 解析返回数据
        Properties recvData = new Properties();
        try {
            recvData.load(in);
        } catch (Exception ex) {
            PKIException e = new PKIException(JIT_PARSE_FAIL,
                                              errorDesc(JIT_PARSE_FAIL));
            throw new PKIException("8195", "签名操作失败", e);
        }
        // Reply fields are Error and SignData; the signature bytes come from Hex.decode of
        // SignData.
        String recvSign = recvData.getProperty("SignData");
        String error = recvData.getProperty("Error");

        if (error.equals(JIT_CKR_OK) && recvSign != null) {
            Hex hex=new Hex();
            byte[] sign = hex.decode(recvSign);

            return sign;
        } else {
            // A failed reply carries its Error text into the inner exception, wrapped as 8195.
            PKIException e = new PKIException(error, errorDesc(error));
            throw new PKIException("8195", "签名操作失败", e);
        }
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.ida.util.pki.cipher.Session#verifySign(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, byte[], byte[])
     */
    public boolean verifySign(Mechanism mechanism, JKey pubKey,
                              byte[] sourceData, byte[] signData) throws
        PKIException {
        // Same two names as sign; every failure here uses 8196.
        String mType = mechanism.getMechanismType();
        if (!(mType.equals("SHA1withRSAEncryption") ||
              mType.equals("MD5withRSAEncryption"))) {
            throw new PKIException("8196",
                                   "验证签名操作失败 本操作不支持此种机制类型 " + mType);
        }
        int mechType = -1;
        if (mType.equals("MD5withRSAEncryption")) {
            mechType = MD5_RSA_PKCS;
        }
        if (mType.equals("SHA1withRSAEncryption")) {
            mechType = SHA1_RSA_PKCS;
        }
        // The public key always goes through Parser.softKey2HardKey; there is no key-ID branch as
        // in sign, so only the bytes from getKey() are used.
        int vrifyReulst = -1;
        vrifyReulst = verifySign(mechType, sessionId,
                                 JavaToJNIKeyType(pubKey.getKeyType()),
                                 Parser.softKey2HardKey(pubKey.getKeyType(),
            pubKey.getKey()),
                                 sourceData, signData);
        // As in verifyMac, a nonzero status, such as -120 for an invalid signature, throws 8196;
        // false is never returned.
        if (vrifyReulst != 0) {
            String error = Integer.toString(vrifyReulst);
            PKIException e = new PKIException(error, errorDesc(error));
            throw new PKIException("8196", "验证签名操作失败", e);
        } else {
            return true;
        }
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.ida.util.pki.cipher.Session#encrypt(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, byte[])
     */
    public byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData)
        throws PKIException {
        // Four names are accepted; rejection and each later failure reuse code 8190, the same
        // outer code as device initialization failure.
        String mType = mechanism.getMechanismType();
        if (!(mType.equals("DES/ECB/PKCS7Padding") ||
              mType.equals("DES/CBC/PKCS7Padding") ||
              mType.equals("SF33_ECB") ||
              mType.equals("RSA/ECB/PKCS1PADDING"))) {
            throw new PKIException("8190",
                                   "加密操作失败 本操作不支持此种机制类型 " + mType);
        }

        // 0 is a starting value; validation guarantees one of the ifs below replaces it.
        int mechType = 0;
        if (mType.equals("DES/ECB/PKCS7Padding")) {
            mechType = DES_ECB;
        }
        if (mType.equals("DES/CBC/PKCS7Padding")) {
            mechType = DES_CBC;
        }
        if (mType.equals("SF33_ECB")) {
            mechType = CKM_SF33_ECB;
        }
        if (mType.equals("RSA/ECB/PKCS1PADDING")) {
            mechType = RSA_PKCS;
        }

        // Branch order matters: an RSA mechanism takes the first branch whatever its key type, so
        // only DES and SF33 requests reach the MASTERKEY and raw-key branches.
        byte[] encData = null;
        // 调用JNI加密方法
        if (mechType == RSA_PKCS) {
            // RSA keys are converted with Parser.softKey2HardKey before the call; encrypt has no
            // key-ID path.
            encData = encrypt(mechType, sessionId,
                              JavaToJNIKeyType(enKey.getKeyType()),
                              Parser.softKey2HardKey(enKey.getKeyType(),
                                                     enKey.getKey()),
                              sourceData);

        } else if (enKey.getKeyType().equalsIgnoreCase("MASTERKEY")) {
            // For key type MASTERKEY the native call gets a null key and only the type code 153.
            encData = encrypt(mechType, sessionId,
                              JavaToJNIKeyType(enKey.getKeyType()),
                              null,
                              sourceData);

        } else {
            // Other symmetric keys are sent as their raw bytes without conversion.
            encData = encrypt(mechType, sessionId,
                              JavaToJNIKeyType(enKey.getKeyType()),
                              enKey.getKey(),
                              sourceData);
        }
        // 判断返回是否正确
        ByteArrayInputStream in = new ByteArrayInputStream(encData);
        // 解析返回数据
        Properties recvData = new Properties();
        try {
            recvData.load(in);
        } catch (Exception ex) {
            PKIException e = new PKIException(JIT_PARSE_FAIL,
                                              errorDesc(JIT_PARSE_FAIL));
            throw new PKIException("8190", "加密操作失败", e);
        }
        // Reply fields are Error and EncData; both must be present and Error exactly "0".
        String recvEnc = recvData.getProperty("EncData");
        String error = recvData.getProperty("Error");

        if (error.equals(JIT_CKR_OK) && recvEnc != null) {
            Hex hex=new Hex();
            byte[] enc = hex.decode(recvEnc);
            return enc;
        } else {
            PKIException e = new PKIException(error, errorDesc(error));
            throw new PKIException("8190", "加密操作失败", e);
        }
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.ida.util.pki.cipher.Session#decrypt(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, byte[])
     */
    public byte[] decrypt(Mechanism mechanism, JKey deKey, byte[] encryptedData)
        throws PKIException {
        String mType = mechanism.getMechanismType();
        if (!(mType.equals("DES/ECB/PKCS7Padding") ||
              mType.equals("DES/CBC/PKCS7Padding") ||
              mType.equals("RSA/ECB/PKCS1PADDING") ||
              mType.equals("SF33_ECB"))) {
            throw new PKIException("8191",
                                   "解密操作失败 本操作不支持此种机制类型 " + mType);
        }

        int mechType = 0;
        if (mType.equals("DES/ECB/PKCS7Padding")) {
            mechType = DES_ECB;
        }
        if (mType.equals("DES/CBC/PKCS7Padding")) {
            mechType = DES_CBC;
        }
        if (mType.equals("SF33_ECB")) {
            mechType = CKM_SF33_ECB;
        }
        if (mType.equals("RSA/ECB/PKCS1PADDING")) {
            mechType = RSA_PKCS;
        }
        // Branch choice: RSA with no key bytes sends the key ID as decimal text, RSA with key
        // bytes converts them with Parser.softKey2HardKey, MASTERKEY sends null, and other keys
        // send raw bytes. Unlike encrypt, an RSA key held only by ID can be used here.
        byte[] decData = null;
        // 调用JNI解密方法
        if (mechType == RSA_PKCS && deKey.getKey() == null) {
            decData = decrypt(mechType, sessionId,
                              JavaToJNIKeyType(deKey.getKeyType()),
                              Long.toString(deKey.getKeyID()).getBytes(),
                              encryptedData);
        } else if (mechType == RSA_PKCS && deKey.getKey() != null) {
            decData = decrypt(mechType, sessionId,
                              JavaToJNIKeyType(deKey.getKeyType()),
                              Parser.softKey2HardKey(deKey.getKeyType(),
                                                     deKey.getKey()),
                              encryptedData);
        } else if (deKey.getKeyType().equalsIgnoreCase("MASTERKEY")) {
            decData = decrypt(mechType, sessionId,
                              JavaToJNIKeyType(deKey.getKeyType()),
                              null,
                              encryptedData);
        } else {
            decData = decrypt(mechType, sessionId,
                              JavaToJNIKeyType(deKey.getKeyType()),
                              deKey.getKey(),
                              encryptedData);
        }
        // 判断返回是否正确
        ByteArrayInputStream in = new ByteArrayInputStream(decData);
        // 解析返回数据
        Properties recvData = new Properties();
        try {
            recvData.load(in);
        } catch (Exception ex) {
            PKIException e = new PKIException(JIT_PARSE_FAIL,
                                              errorDesc(JIT_PARSE_FAIL));
            throw new PKIException("8191", "解密操作失败", e);
        }
        // Reply fields are Error and DecData; DecData must be present even when Error is "0".
        String recvDec = recvData.getProperty("DecData");
        String error = recvData.getProperty("Error");

        if (error.equals(JIT_CKR_OK) && recvDec != null) {
            Hex hex=new Hex();
            byte[] dec = hex.decode(recvDec);
            return dec;
        } else {
            PKIException e = new PKIException(error, errorDesc(error));
            throw new PKIException("8191", "解密操作失败", e);
        }
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.ida.util.pki.cipher.Session#generateKey(cn.com.talvevo.ida.util.pki.cipher.Mechanism, int)
     */
    public JKey generateKey(Mechanism mechanism, int keyLength) throws
        PKIException {
        // Only "DES" and "SF33" are accepted; keyLength is passed to the native layer unchanged,
        // with no range check here.
        String mType = mechanism.getMechanismType();
        if (!(mType.equals("DES") || mType.equals("SF33"))) {
            throw new PKIException("8110",
                                   "产生对称密钥操作失败 本操作不支持此种机制类型 " + mType);
        }
        int mechType = 0;
        if (mType.equals("DES")) {
            mechType = DES_KEY;
        }
        if (mType.equals("SF33")) {
            mechType = SF33_KEY_GEN;
        }
        byte[] keyData = null;
        // 调用JNI方法
        keyData = generateKey(mechType, sessionId, keyLength);

        // 判断返回是否正确
        ByteArrayInputStream in = new ByteArrayInputStream(keyData);
        // 解析返回数据
        Properties recvData = new Properties();
        try {
            recvData.load(in);
        } catch (Exception ex) {
            PKIException e = new PKIException(JIT_PARSE_FAIL,
                                              errorDesc(JIT_PARSE_FAIL));
            throw new PKIException("8110", "产生对称密钥操作失败", e);
        }
        // The reply describes the key either by lKeyID, parsed as a long ID, or by pKey, decoded
        // into key bytes, plus lType for its type.
        String lType = recvData.getProperty("lType");
        String lKeyID = recvData.getProperty("lKeyID");
        String pKey = recvData.getProperty("pKey");
        String error = recvData.getProperty("Error");

        // Success needs Error "0" and at least one of lKeyID or pKey.
        if ( (lKeyID != null || pKey != null) && error.equals(JIT_CKR_OK)) {
            JKey key = null;
            // When both are present the ID wins, since only a missing lKeyID selects the key-bytes
            // branch. lType is mapped by JNIToJavaKeyType, which throws its own 8190 for an
            // unknown code instead of 8110.
            if (lKeyID == null) {
                Hex hex=new Hex();
                key = new JKey(JNIToJavaKeyType(lType), hex.decode(pKey));
            } else {
                key = new JKey(JNIToJavaKeyType(lType), Long.parseLong(lKeyID));
            }
            return key;
        } else {
            PKIException ex = new PKIException(error, errorDesc(error));
            throw new PKIException("8110", "产生对称密钥操作失败", ex);
        }

    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.ida.util.pki.cipher.Session#generateKeyPair(cn.com.talvevo.ida.util.pki.cipher.Mechanism, int)
     */
    public JKeyPair generateKeyPair(Mechanism mechanism, int keyLength) throws
        PKIException {
        // Only "RSA" is accepted; every failure uses 8111.
        String mType = mechanism.getMechanismType();
        if (! (mType.equals("RSA"))) {
            throw new PKIException("8111",
                                   "产生非对称密钥对失败 本操作不支持此种机制类型 " + mType);
        }

        int mechType = 0;
        if (mType.equals("RSA")) {
            mechType = RSA;
        }

        // Defaults used when the Mechanism has no parameter: isExport true and keyNum 0; a
        // parameter that is not a GenKeyAttribute makes the cast throw ClassCastException.
        boolean isExport = true;
        int keyNum = 0;
        if (mechanism.getParam() != null) {
            Object ob = mechanism.getParam();
            GenKeyAttribute keyAtt = (GenKeyAttribute) ob;
            isExport = keyAtt.getIsExport();
            keyNum = keyAtt.getKeyNum();
        }
        // isExport and keyNum are forwarded unchanged to the native generator along with
        // keyLength.
        byte[] keyData = null;
        // 调用JNI方法
        keyData = generateKeyPair(mechType, sessionId, keyLength, isExport,
                                   keyNum);

        // 判断返回是否正确
        ByteArrayInputStream in = new ByteArrayInputStream(keyData);
        // 解析返回数据
        Properties recvData = new Properties();
        try {
            recvData.load(in);
        } catch (Exception ex) {
            PKIException e = new PKIException(JIT_PARSE_FAIL,
                                              errorDesc(JIT_PARSE_FAIL));
            throw new PKIException("8111", "产生非对称密钥对失败", e);
        }
        // The public fields and Error are checked first; the private fields are read only after
        // that check passes.
        String error = recvData.getProperty("Error");
        String pubType = recvData.getProperty("pubType");
        String pubKeyID = recvData.getProperty("pubKeyID");
        String pubKey = recvData.getProperty("pubKey");
        if ( (pubKeyID != null || pubKey != null) && error.equals(JIT_CKR_OK)) {
            String priType = recvData.getProperty("priType");
            String priKeyID = recvData.getProperty("priKeyID");
            String priKey = recvData.getProperty("priKey");
            // A reply with a public key but neither priKeyID nor priKey fails with 8111 and no
            // inner exception.
            if (! (priKeyID != null || priKey != null)) {
                throw new PKIException("8111", "产生非对称密钥对失败");
            }
            // 非对称密钥产生
            JKeyPair keyPair = null;
            JKey publicKey = null;
            JKey privateKey = null;
            if (mType.equals("RSA")) {
                // Each half is handled like generateKey's result: an ID wins when present;
                // otherwise the text is decoded by Hex.decode and passed through
                // Parser.hardKey2SoftKey with the mapped type before being wrapped in a JKey.
                if (pubKeyID == null) {
                    Hex hex=new Hex();
                    publicKey = new JKey(JNIToJavaKeyType(pubType),
                                         Parser.hardKey2SoftKey(JNIToJavaKeyType(
                        pubType), hex.decode(pubKey)));

                } else {
                    publicKey = new JKey(JNIToJavaKeyType(pubType),
                                         Long.parseLong(pubKeyID));
                }
                // The private half follows the same rule independently, so a pair may mix an
                // ID-based public key with a byte-based private key or the reverse.
                if (priKeyID == null) {
                    Hex hex=new Hex();
                    privateKey = new JKey(JNIToJavaKeyType(priType),
                                          Parser.hardKey2SoftKey(JNIToJavaKeyType(
                        priType), hex.decode(priKey)));

                } else {
                    privateKey = new JKey(JNIToJavaKeyType(priType),
                                          Long.parseLong(priKeyID));

                }
            }
            // Both halves are set by this point, since the checks above guarantee each side has an
            // ID or key text.
            keyPair = new JKeyPair(publicKey, privateKey);
            return keyPair;
        } else {
            PKIException e = new PKIException(error, errorDesc(error));
            throw new PKIException("8111", "产生非对称密钥对失败", e);
        }

    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.ida.util.pki.cipher.Session#generatePBEKey(cn.com.talvevo.ida.util.pki.cipher.Mechanism, char[])
     */
    public JKey generatePBEKey(Mechanism mechanism, char[] password) throws
        PKIException {

        return null;
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.ida.util.pki.cipher.Session#generateRandom(cn.com.talvevo.ida.util.pki.cipher.Mechanism, int)
     */
    public byte[] generateRandom(Mechanism mechanism, int length) throws
        PKIException {
        return null;
    }

    private boolean isEqualArray(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i])
                return false;
        }
        return true;
    }

    /**
     * Converts a key type code from reply text to the name JKey uses; e.g. "153" becomes
     * "MASTERKEY". Any other text, such as "3", throws 8190.
     */
    private String JNIToJavaKeyType(String keyType) throws PKIException {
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
        } else {
            throw new PKIException("8190", "本操作不支持此种机制类型");
        }
    }

    /**
     * Reverse mapping for outgoing calls, case-insensitive on the name, so "rsa_public" gives 1;
     * an unknown type throws 8190 before the native call is made.
     */
    private int JavaToJNIKeyType(String keyType) throws PKIException {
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
        } else {
            throw new PKIException("8190", "本操作不支持此种机制类型");
        }

    }

    /**
     * Returns 0 on success; initProvider treats any other value as a status code.
     */
    private native int initHardWare();

    /**
     * Returns a non-negative session handle or a negative status; newSession relies on that sign
     * split.
     */
    private native int openSession(int slot);

    /**
     * Reply is Properties text holding Error and DigestData, not the raw digest.
     */
    private native byte[] digest(int mechType, int sessionId, byte[] sourceData);

    /**
     * Reply text holds Error plus pubType, pubKeyID or pubKey, and priType, priKeyID or priKey, as
     * read by generateKeyPair.
     */
    private native byte[] generateKeyPair(int mechType, int sessionId,
                                          int keyLength, boolean isExport,
                                          int keyNum);

    /**
     * Reply text holds Error, lType and either lKeyID or pKey.
     */
    private native byte[] generateKey(int mechType, int sessionId,
                                      int keyLength);

    /**
     * keyType is the numeric code from JavaToJNIKeyType; the reply text holds Error and MacData.
     */
    private native byte[] mac(int mechType, int sessionId, int keyType,
                              byte[] key, byte[] sourceData);

    /**
     * Returns 0 when the MAC matches and a nonzero status otherwise, as verifyMac reads it.
     */
    private native int verifyMac(int mechType, int sessionId, int keyType,
                                 byte[] key, byte[] sourceData, byte[] macData);

    /**
     * key may be null for MASTERKEY requests; the reply text holds Error and EncData.
     */
    private native byte[] encrypt(int mechType, int sessionId, int keyType,
                                  byte[] key, byte[] sourceData);

    /**
     * key may be null, key bytes or a decimal key ID, as decrypt chooses; the reply text holds
     * Error and DecData.
     */
    private native byte[] decrypt(int mechType, int sessionId, int keyType,
                                  byte[] key, byte[] encryptedData);

    private native byte[] generateRandom(int mechType, int sessionId,
                                         int length);

    /**
     * key holds either Parser-converted key bytes or the decimal key ID text, as sign chooses; the
     * reply text holds Error and SignData.
     */
    private native byte[] sign(int mechType, int sessionId, int keyType,
                               byte[] key, byte[] sourceData);

    /**
     * Returns 0 for a valid signature and a nonzero status otherwise.
     */
    private native int verifySign(int mechType, int sessionId, int keyType,
                                  byte[] key, byte[] sourceData,
                                  byte[] signData);

    private native byte[] generatePBEKey(int mechType, int sessionId, int param);

    /**
     * Returns 0 on success; delSession treats anything else as a status code.
     */
    private native int closeSession(int sessionId);

    /**
     * Called by finalizeHardProvider only after the session has been closed.
     */
    private native int finalizeHardWare();
}
