/*
 * Integer codes shared across the SVS classes. There are request type numbers 0 to 18, which
 * SVSType wraps as DER integers, and status and error codes built as offsets from one error base.
 * There are also selectors for certificate fields, extensions and name parts, and identifiers for
 * signing algorithms. Every member is a compile-time int constant, so referencing code gets the
 * value inlined and needs a rebuild if a number here changes.
 */
package cn.com.talvevo.ida.util.pki.svs.v1;

public class SVSConstant {
	/**
	 * SVSRequest and SVSRespond copy this into their version field when built from an object,
	 * while their encode methods write Version.getDefault(), which is also 0.
	 */
	public static final int VERSION = 0x00;

	/**
	 * Request type codes run without gaps from 0 to 18, one per operation, and each has a matching
	 * DERInteger in SVSType.
	 */
	public static final int ExportCert = 0;

	public static final int ParseCert = 1;

	public static final int ValidateCert = 2;

	public static final int SignData = 3;

	public static final int VerifySignedData = 4;

	/**
	 * The Init, Update and Final codes for each streamed operation are three consecutive numbers,
	 * here 5, 6 and 7.
	 */
	public static final int SignDataInit = 5;

	public static final int SignDataUpdate = 6;

	public static final int SignDataFinal = 7;

	public static final int VerifySignedDataInit = 8;

	public static final int VerifySignedDataUpdate = 9;

	public static final int VerifySignedDataFinal = 10;

	public static final int SignMessage = 11;

	public static final int VerifySignedMessage = 12;

	public static final int SignMessageInit = 13;

	public static final int SignMessageUpdate = 14;

	public static final int SignMessageFinal = 15;

	public static final int VerifySignedMessageInit = 16;

	public static final int VerifySignedMessageUpdate = 17;

	public static final int VerifySignedMessageFinal = 18;

	/**
	 * Zero means success, so any non-zero status is a failure code.
	 */
	public static final int SVS_SUCCESS = 0x00000000;

	/**
	 * Each error code is this base plus a small offset, so SVS_ERROR_CERT_ID is 0x04000000 + 0x01
	 * = 0x04000001 and SVS_SYSTEM_FAILURE is 0x0400000E.
	 */
	public static final int SVS_ERROR_BASE = 0x04000000;

	public static final int SVS_ERROR_CERT_ID = SVS_ERROR_BASE + 0x01;

	public static final int SVS_ERROR_CERT_INFO_TYPE = SVS_ERROR_BASE + 0x02;

	public static final int SVS_ERROR_SERVER_CONNECT = SVS_ERROR_BASE + 0x03;

	public static final int SVS_ERROR_SIGN_METHOD = SVS_ERROR_BASE + 0x04;

	public static final int SVS_ERROR_KEY_INDEX = SVS_ERROR_BASE + 0x05;

	public static final int SVS_ERROR_KEY_VALUE = SVS_ERROR_BASE + 0x06;

	public static final int SVS_ERROR_CERT = SVS_ERROR_BASE + 0x07;

	public static final int SVS_ERROR_CERT_DECODE = SVS_ERROR_BASE + 0x08;

	public static final int SVS_ERROR_CERT_INVALID_AF = SVS_ERROR_BASE + 0x09;

	public static final int SVS_ERROR_CERT_INVALID_BF = SVS_ERROR_BASE + 0x0A;

	public static final int SVS_ERROR_CERT_REMOVED = SVS_ERROR_BASE + 0x0B;

	public static final int SVS_INVALID_SIGNATURE = SVS_ERROR_BASE + 0x0C;

	public static final int SVS_INVALID_DATA_FORMAT = SVS_ERROR_BASE + 0x0D;

	public static final int SVS_SYSTEM_FAILURE = SVS_ERROR_BASE + 0x0E;


	/**
	 * Plain return values, kept apart from the SVS status codes above.
	 */
	public static final int OK = 0;

	public static final int ERROR = -1;


	/**
	 * Certificate field selectors. The numbering skips 3 and 4, so these values cannot be used as
	 * contiguous array indices.
	 */
	public static final int SGD_CERT_VERSION = 1;

	public static final int SGD_CERT_SERIAL = 2;

	public static final int SGD_CERT_ISSUER = 5;

	public static final int SGD_CERT_VALID_TIME = 6;

	public static final int SGD_CERT_SUBJECT = 7;

	public static final int SGD_CERT_DER_PUBLIC_KEY = 8;

	public static final int SGD_CERT_DER_EXTENSIONS = 9;


	/**
	 * Extension selectors take the block 17 to 28.
	 */
	public static final int SGD_EXT_AUTHORITYKEYIDENTIFIER_INFO = 17;

	public static final int SGD_EXT_SUBJECTKEYIDENTIFIER_INFO = 18;

	public static final int SGD_EXT_KEYUSAGE_INFO = 19;

	public static final int SGD_EXT_PRIVATEKEYUSAGEPERIOD_INFO = 20;

	public static final int SGD_EXT_CERTIFICATEPOLICIES_INFO = 21;

	public static final int SGD_EXT_POLICYMAPPINGS_INFO = 22;

	public static final int SGD_EXT_BASICCONSTRAINTS_INFO = 23;

	public static final int SGD_EXT_POLICYCONSTRAINTS_INFO = 24;

	public static final int SGD_EXT_EXTKEYUSAGE_INFO = 25;

	public static final int SGD_EXT_CRLDISTRIBUTIONPOINTS_INFO = 26;

	public static final int SGD_EXT_NETSCAPE_CERT_TYPE_INFO = 27;

	public static final int SGD_EXT_SELFDEFINED_EXTENSION_INFO = 28;

	/**
	 * Issuer name parts use 33 to 35, and subject name parts and validity times use 49 to 54.
	 */
	public static final int SGD_CERT_ISSUER_CN = 33;

	public static final int SGD_CERT_ISSUER_O = 34;

	public static final int SGD_CERT_ISSUER_OU = 35;

	public static final int SGD_CERT_SUBJECT_CN = 49;

	public static final int SGD_CERT_SUBJECT_O = 50;

	public static final int SGD_CERT_SUBJECT_OU = 51;

	public static final int SGD_CERT_SUBJECT_EMAIL = 52;

	public static final int SGD_CERT_NOTBEFORE_TIME = 53;

	public static final int SGD_CERT_NOTAFTER_TIME = 54;

	/**
	 * The three RSA identifiers share 0x0001 in the upper 16 bits, while SGD_SM3_SM2 has 0x0002
	 * there.
	 */
	public static final int SGD_SM3_RSA = 0x00010001;

	public static final int SGD_SHA1_RSA = 0x00010002;
	public static final int SGD_SHA256_RSA = 0x00010004;
	public static final int SGD_SM3_SM2 = 0x00020201;

}
