package cn.com.talvevo.ida.ocsptoolkit;

import cn.com.talvevo.ida.IDAException;

/**
 * Exception for the OCSP toolkit; codes live in module "85" with base "8500", and each error pairs
 * a four-digit code with a description.
 */
public class OcspToolkitException extends IDAException {
	/** OCSP Toolkit error module code */
    public static final String OCSPTOOLKIT_MODULE   = "85";
    /** OCSP Toolkit error base code */
    public static final String OCSPTOOLKIT_BB       = OCSPTOOLKIT_MODULE + "00";
    /** OCSP Toolkit error base code description */
    public static final String OCSPTOOLKIT_BB_DESC  = "OCSPTOOLKIT API";

    /**
     * error code of construct request info
     */
    public static final String REQUEST_ERR              = "01";

    /**
     * error description of construct request info
     */
    public static final String REQUEST_ERR_DESC         = "请求信息的封装: ";

    /**
     * error code of http communication
     */
    public static final String HTTP_ERR                 = "02";

    /**
     * error description of http communication
     */
    public static final String HTTP_ERR_DESC            = "HTTP通信: ";

    /**
     * error code of response info parse
     */
    public static final String RESPONSE_ERR             = "03";

    /**
     * error description of response info parse
     */
    public static final String RESPONSE_ERR_DESC        = "响应信息的解析: ";


    /**
     * error code of other errs
     */
    public static final String OTHERS_ERR   = "07";

    /**
     * error description of other errs
     */
    public static final String OTHERS_ERR_DES   = "其他错误: ";

    /**
     * error code of init gm error
     */
    public static final String INIT_ERR   = "0701";

    /**
     * error description of init gm error
     */
    public static final String INIT_ERR_DESC    = OTHERS_ERR_DES +
                                "初始化加密设备失败";
    //创建请求信息发生错误
     /**
     * error code of request generation error
     */
    public static final String REQUEST_GEN_ERR = "0101";

    /**
     * error description of request generation error
     */
    public static final String REQUEST_GEN_ERR_DESC    = REQUEST_ERR_DESC +
                                "生成请求信息错误";
    //创建请求信息时，封装目标证书信息错误
    public static final String REQUEST_CERTID_ERR = "0102";
    /**
     * Full codes join a two-digit group with a two-digit detail, so the leading digits say which
     * stage failed, for example "0102" is in request group "01".
     */
    public static final String REQUEST_CERTID_ERR_DESC = REQUEST_ERR_DESC +
                                                       "封装目标证书信息失败";

    public static final String REQUEST_CHAIN_NULL_ERR = "0103";
    /**
     * Each description starts with its group prefix, so the message text names the stage before
     * the detail.
     */
    public static final String REQUEST_CHAIN_NULL_ERR_DESC = REQUEST_ERR_DESC+
                                                           "客户端证书为空";

    public static final String REQUEST_TARGET_NULL_ERR = "0104";
    public static final String REQUEST_TARGET_NULL_ERR_DESC = REQUEST_ERR_DESC+
                                                           "目标证书为空";

    //连接OCSP服务器失败
    public static final String HTTP_CONNECT_ERR = "0201";
    public static final String HTTP_CONNECT_ERR_DESC = HTTP_ERR_DESC +
                                                       "连接OCSP服务器失败";

    //OCSP服务器内部错误
    public static final String HTTP_INNER_ERR = "0202";
    public static final String HTTP_INNER_ERR_DESC = HTTP_ERR_DESC +
                                                              "OCSP服务器内部错误";
    //解析响应信息发生错误
    public static final String RESPONSE_PARSE_ERR = "0301";
    /**
     * Parse failures use group "03" with the response prefix, distinct from transport failures
     * under "02".
     */
    public static final String RESPONSE_PARSE_ERR_DESC = RESPONSE_ERR_DESC +
                                                       "解析响应信息失败";
    //解析响应信息，OCSP服务器不被信任
    public static final String RESPONSE_TRUST_ERR = "0302";
    public static final String RESPONSE_TRUST_ERR_DESC = RESPONSE_ERR_DESC +
                                                       "OCSP服务器不被信任";



	/**
	 * Wraps a lower-level exception under a toolkit code, keeping the cause.
	 */
	public OcspToolkitException(String _errCode, Exception _history) {
		super(_errCode, _history);
	}

	/**
	 * Code plus explicit description, with no cause attached.
	 */
	public OcspToolkitException(String _errCode, String _errDesc) {
		super(_errCode, _errDesc);
	}

	/**
	 * Code, description and cause together, for when both context and origin matter.
	 */
	public OcspToolkitException(String _errCode, String _errDesc,
			Exception _history) {
		super(_errCode, _errDesc, _history);
	}

	/**
	 * Code only; any description comes from the superclass.
	 */
	public OcspToolkitException(String errorCode) {
		super(errorCode);
	}

}
