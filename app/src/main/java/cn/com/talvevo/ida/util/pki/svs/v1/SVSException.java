/*
 * Defines the exception for the SVS request and respond layer, along with a catalogue of
 * eight-character error codes and a localized description for each code. Each code is assembled
 * from prefixes the class also exposes. Two characters give the side (REQUEST "01" or RESPOND
 * "02"), two more give the message group, and four digits give a serial number within that group.
 * For example, REQUEST_SignData_SIZE_ERR "01030002" begins with the SignData group "0103". The
 * constructors take a code, optionally a description and an underlying Exception, and pass them
 * unchanged to IDAException. The version, type and time fields are not set by any constructor;
 * they stay 0, 0 and null until their setters are called.
 */
package cn.com.talvevo.ida.util.pki.svs.v1;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.ida.Messages;

import java.util.Date;

/**
 * Extends IDAException, so handlers for that type also catch it. Every code and description is a
 * static constant, so callers can read them without creating an exception.
 */
public class SVSException extends IDAException {
	/**
	 * Holds the default 0 until setVersion is called. It is not transient, so it is serialized
	 * together with the exception.
	 */
	private int version;
	/**
	 * Like version, this is an int that defaults to 0 and is changed only through setType. No
	 * constructor reads or validates it.
	 */
	private int type;
	/**
	 * Null until setTime is called. java.util.Date is Serializable, so the value travels with the
	 * exception when it is serialized.
	 */
	private Date time;
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
	 * the serialized fields stay compatible. Changing this number makes instances written earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -2284099591342408690L;


	/**
	 * This code starts with neither REQUEST "01" nor RESPOND "02", so it sits outside the
	 * side/group/serial scheme. The code strings are compile-time constants, so javac copies their
	 * values into every class that uses them. After changing a value, recompile those classes or
	 * they keep the old one.
	 */
	public static final String  Encode_ERR =  "00000001";
	/**
	 * Unlike the codes, each _DESC value comes from a Messages.getString call, so it is not a
	 * compile-time constant. It is read once, in declaration order, when the class initializes,
	 * and the final field keeps that text afterwards. Each description is paired with the code
	 * declared directly above it only by name. The bundle key number cannot be derived from the
	 * code, so keep the two in step by hand.
	 */
	public static final String  Encode_ERR_DESC =  Messages.getString("SVSException.1"); //$NON-NLS-1$
	/**
	 * Also outside the REQUEST/RESPOND scheme, with the leading four characters "0001". Its serial
	 * is 0001, the same as Encode_ERR; only the first four characters tell the two apart.
	 */
	public static final String  Decode_ERR =  "00010001";
	public static final String  Decode_ERR_DESC =  Messages.getString("SVSException.3"); //$NON-NLS-1$
	/**
	 * The first two characters of every request-side code. For example, the ExportCert group
	 * "0100" and its code REQUEST_ExportCert_ERR "01000001" both start with it.
	 */
	public static final String  REQUEST =  "01"; //$NON-NLS-1$
	/**
	 * The first two characters of the response-side codes, such as the RESPONDBASIC group "0299"
	 * and the codes 02000001 to 02000003 further down.
	 */
	public static final String  RESPOND =  "02"; //$NON-NLS-1$
	
	///RESPONDBASIC
	public static final String RESPONDBASIC 		   		  =  "0299"; //$NON-NLS-1$
	/**
	 * The RESPONDBASIC group "0299" is RESPOND "02" followed by "99", and its codes run from
	 * 02990001 to 02990003. To add one, take the next serial, 02990004, and declare its _DESC
	 * right below it.
	 */
	public static final String RESPOND_BASIC_CLASSCASE_ERR    =  "02990001"; //$NON-NLS-1$
	public static final String RESPOND_BASIC_CLASSCASE_ERR_DESC    =  Messages.getString("SVSException.8"); //$NON-NLS-1$
	/**
	 * RESPOND_BASIC_SIZE_ERR has serial 0002 here, while REQUEST_BASIC_SIZE_ERR further down is
	 * 01990007. Codes with matching names are not aligned across groups, so compare whole strings,
	 * never the serial alone.
	 */
	public static final String RESPOND_BASIC_SIZE_ERR 		  =  "02990002"; //$NON-NLS-1$
	public static final String RESPOND_BASIC_SIZE_ERR_DESC 		  =  Messages.getString("SVSException.10"); //$NON-NLS-1$
	/**
	 * Serial 0003 in the response group. The request group's TIME_PASER code is 01990002, which is
	 * another reason not to match on the last four characters alone.
	 */
	public static final String RESPOND_BASIC_TIME_PASER_ERR 	  =  "02990003"; //$NON-NLS-1$
	public static final String RESPOND_BASIC_TIME_PASER_ERR_DESC 	  =  Messages.getString("SVSException.12"); //$NON-NLS-1$
	
	//REQUESTBASIC
	public static final String REQUESTBASIC 		   		   =  "0199"; //$NON-NLS-1$
	/**
	 * The REQUESTBASIC group "0199" is REQUEST "01" followed by "99", mirroring RESPONDBASIC
	 * "0299". It is the largest basic group, with serials 0001 through 0007.
	 */
	public static final String REQUEST_BASIC_CLASSCASE_ERR     =  "01990001"; //$NON-NLS-1$
	public static final String REQUEST_BASIC_CLASSCASE_ERR_DESC     =  Messages.getString("SVSException.15"); //$NON-NLS-1$
	/**
	 * Serial 0002 here, compared with serial 0003 for the respond-side parse error. Each group
	 * numbers its own codes from 0001 upward, independent of the others.
	 */
	public static final String REQUEST_BASIC_TIME_PASER_ERR    =  "01990002"; //$NON-NLS-1$
	public static final String REQUEST_BASIC_TIME_PASER_ERR_DESC    =  Messages.getString("SVSException.17"); //$NON-NLS-1$
	/**
	 * One of four request-basic checks, from 0003 to 0006, that have no counterpart in the
	 * RESPONDBASIC group above.
	 */
	public static final String REQUEST_BASIC_VERSION_ERR 	   =  "01990003"; //$NON-NLS-1$
	public static final String REQUEST_BASIC_VERSION_ERR_DESC 	   =  Messages.getString("SVSException.19"); //$NON-NLS-1$
	public static final String REQUEST_BASIC_REQTYPE_ERR 	   =  "01990004"; //$NON-NLS-1$
	public static final String REQUEST_BASIC_REQTYPE_ERR_DESC 	   =  Messages.getString("SVSException.21"); //$NON-NLS-1$
	public static final String REQUEST_BASIC_REQUEST_ERR 	   =  "01990005"; //$NON-NLS-1$
	public static final String REQUEST_BASIC_REQUEST_ERR_DESC 	   =  Messages.getString("SVSException.23"); //$NON-NLS-1$
	public static final String REQUEST_BASIC_TIME_ERR 	   =  "01990006"; //$NON-NLS-1$
	public static final String REQUEST_BASIC_TIME_ERR_DESC 	   =  Messages.getString("SVSException.25"); //$NON-NLS-1$
	/**
	 * The last serial in this group is 0007, so a new request-basic code would be 01990008.
	 */
	public static final String REQUEST_BASIC_SIZE_ERR 	   =  "01990007"; //$NON-NLS-1$
	public static final String REQUEST_BASIC_SIZE_ERR_DESC 	   =  Messages.getString("SVSException.27"); //$NON-NLS-1$
	//ExportCert
	public static final String ExportCert 		   		   =  "0100"; //$NON-NLS-1$
	/**
	 * ExportCert "0100" is the first per-operation request group, and it holds only serial 0001.
	 * Every operation group uses serial 0001 for its general _ERR code. All groups except this one
	 * use 0002 for a _SIZE_ERR code.
	 */
	public static final String REQUEST_ExportCert_ERR     =  "01000001"; //$NON-NLS-1$
	public static final String REQUEST_ExportCert_ERR_DESC     =  Messages.getString("SVSException.30"); //$NON-NLS-1$
	//ParseCert
	public static final String ParseCert 		   		   =  "0101"; //$NON-NLS-1$
	/**
	 * ParseCert "0101", serials 0001 to 0004. Operation groups count upward from 0100 in decimal:
	 * 0100, 0101, 0102 and so on.
	 */
	public static final String REQUEST_ParseCert_ERR     =  "01010001"; //$NON-NLS-1$
	public static final String REQUEST_ParseCert_ERR_DESC     =  Messages.getString("SVSException.33"); //$NON-NLS-1$
	public static final String REQUEST_ParseCert_SIZE_ERR     =  "01010002"; //$NON-NLS-1$
	public static final String REQUEST_ParseCert_SIZE_ERR_DESC     =  Messages.getString("SVSException.35"); //$NON-NLS-1$
	/**
	 * Serial 0003 here, between the size check at 0002 and the certificate check at 0004.
	 */
	public static final String REQUEST_ParseCert_INFOTYPE_ERR =  "01010003"; //$NON-NLS-1$
	public static final String REQUEST_ParseCert_INFOTYPE_ERR_DESC =  Messages.getString("SVSException.37"); //$NON-NLS-1$
	public static final String REQUEST_ParseCert_CERT_ERR     =  "01010004"; //$NON-NLS-1$
	public static final String REQUEST_ParseCert_CERT_ERR_DESC     =  Messages.getString("SVSException.39"); //$NON-NLS-1$
	//ValidateCert
	public static final String ValidateCert 		   		   =  "0102"; //$NON-NLS-1$
	/**
	 * ValidateCert "0102", serials 0001 to 0004. Its certificate error is 0003, one step earlier
	 * than ParseCert's 0004, because this group has no info-type code in between.
	 */
	public static final String REQUEST_ValidateCert_ERR     =  "01020001"; //$NON-NLS-1$
	public static final String REQUEST_ValidateCert_ERR_DESC     =  Messages.getString("SVSException.42"); //$NON-NLS-1$
	public static final String REQUEST_ValidateCert_SIZE_ERR     =  "01020002"; //$NON-NLS-1$
	public static final String REQUEST_ValidateCert_SIZE_ERR_DESC     =  Messages.getString("SVSException.44"); //$NON-NLS-1$
	public static final String REQUEST_ValidateCert_CERT_ERR =  "01020003"; //$NON-NLS-1$
	public static final String REQUEST_ValidateCert_CERT_ERR_DESC =  Messages.getString("SVSException.46"); //$NON-NLS-1$
	/**
	 * Serial 0004, the only OCSP-related code in the catalogue.
	 */
	public static final String REQUEST_ValidateCert_OCSP_ERR =  "01020004"; //$NON-NLS-1$
	public static final String REQUEST_ValidateCert_OCSP_ERR_DESC =  Messages.getString("SVSException.48"); //$NON-NLS-1$
	//SignData
	public static final String SignData 		   		   =  "0103"; //$NON-NLS-1$
	/**
	 * SignData "0103", serials 0001 to 0007. SignMessage "0111" later uses the same layout: 0003
	 * sign method, 0004 key index, 0005 key value, 0006 input length and 0007 input.
	 */
	public static final String REQUEST_SignData_ERR     =  "01030001"; //$NON-NLS-1$
	public static final String REQUEST_SignData_ERR_DESC     =  Messages.getString("SVSException.51"); //$NON-NLS-1$
	public static final String REQUEST_SignData_SIZE_ERR     =  "01030002"; //$NON-NLS-1$
	public static final String REQUEST_SignData_SIZE_ERR_DESC     =  Messages.getString("SVSException.53"); //$NON-NLS-1$
	public static final String REQUEST_SignData_SIGNMETHOD_ERR =  "01030003"; //$NON-NLS-1$
	public static final String REQUEST_SignData_SIGNMETHOD_ERR_DESC =  Messages.getString("SVSException.55"); //$NON-NLS-1$
	public static final String REQUEST_SignData_KEYINDEX_ERR     =  "01030004"; //$NON-NLS-1$
	public static final String REQUEST_SignData_KEYINDEX_ERR_DESC     =  Messages.getString("SVSException.57"); //$NON-NLS-1$
	public static final String REQUEST_SignData_KEYVALUE_ERR     =  "01030005"; //$NON-NLS-1$
	public static final String REQUEST_SignData_KEYVALUE_ERR_DESC     =  Messages.getString("SVSException.59"); //$NON-NLS-1$
	public static final String REQUEST_SignData_INDATALEN_ERR     =  "01030006"; //$NON-NLS-1$
	public static final String REQUEST_SignData_INDATALEN_ERR_DESC     =  Messages.getString("SVSException.61"); //$NON-NLS-1$
	public static final String REQUEST_SignData_INDATA_ERR     =  "01030007"; //$NON-NLS-1$
	public static final String REQUEST_SignData_INDATA_ERR_DESC     =  Messages.getString("SVSException.63"); //$NON-NLS-1$
	
	//VerifySignedData
	public static final String VerifySignedData 		  =  "0104"; //$NON-NLS-1$
	/**
	 * VerifySignedData "0104" has nine serials, 0001 to 0009. Its layout is not shared with
	 * VerifySignedMessage "0112", where serial 0003 is an input-length error rather than a type
	 * error.
	 */
	public static final String REQUEST_VerifySignedData_ERR     =  "01040001"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_ERR_DESC     =  Messages.getString("SVSException.66"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_SIZE_ERR     =  "01040002"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_SIZE_ERR_DESC     =  Messages.getString("SVSException.68"); //$NON-NLS-1$
	/**
	 * Serial 0003 in this group. In the VerifySignedDataFinal group the TYPE code is serial 0004
	 * instead, because a sign-method code takes 0003 there.
	 */
	public static final String REQUEST_VerifySignedData_TYPE_ERR =  "01040003"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_TYPE_ERR_DESC =  Messages.getString("SVSException.70"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_CERT_ERR     =  "01040004"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_CERT_ERR_DESC     =  Messages.getString("SVSException.72"); //$NON-NLS-1$
	/**
	 * The CERTSN error follows the CERT error directly, at 0004 and 0005. VerifySignedDataFinal
	 * repeats that adjacency at 0005 and 0006.
	 */
	public static final String REQUEST_VerifySignedData_CERTSN_ERR     =  "01040005"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_CERTSN_ERR_DESC     =  Messages.getString("SVSException.74"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_INDATALEN_ERR     =  "01040006"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_INDATALEN_ERR_DESC     =  Messages.getString("SVSException.76"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_INDATA_ERR     =  "01040007"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_INDATA_ERR_DESC     =  Messages.getString("SVSException.78"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_SIGNATURE_ERR     =  "01040008"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_SIGNATURE_ERR_DESC     =  Messages.getString("SVSException.80"); //$NON-NLS-1$
	/**
	 * TYPEVALUE was added at the end of this group as serial 0009, while VerifySignedDataFinal
	 * places it at 0007. Serial order differs between groups even for the same field.
	 */
	public static final String REQUEST_VerifySignedData_TYPEVALUE_ERR     =  "01040009"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedData_TYPEVALUE_ERR_DESC     =  Messages.getString("SVSException.82"); //$NON-NLS-1$
	
	//SignDataInitRequest
	public static final String SignDataInitRequest 		   		   =  "0105"; //$NON-NLS-1$
	/**
	 * SignDataInit "0105" has eight serials. All four Init groups (0105, 0108, 0113, 0116) share
	 * one layout: 0003 sign method, 0004 signer public key, 0005 signer-ID length, 0006 signer ID,
	 * 0007 input length and 0008 input.
	 */
	public static final String REQUEST_SignDataInit_ERR     =  "01050001"; //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_ERR_DESC     =  Messages.getString("SVSException.85"); //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_SIZE_ERR     =  "01050002"; //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_SIZE_ERR_DESC     =  Messages.getString("SVSException.87"); //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_SIGNMETHOD_ERR     =  "01050003"; //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_SIGNMETHOD_ERR_DESC     =  Messages.getString("SVSException.89"); //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_SIGNERPUBLICKEY_ERR     =  "01050004"; //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_SIGNERPUBLICKEY_ERR_DESC     =  Messages.getString("SVSException.91"); //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_SIGNERIDLEN_ERR     =  "01050005"; //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_SIGNERIDLEN_ERR_DESC     =  Messages.getString("SVSException.93"); //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_SIGNERID_ERR     =  "01050006"; //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_SIGNERID_ERR_DESC     =  Messages.getString("SVSException.95"); //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_INDATALEN_ERR     =  "01050007"; //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_INDATALEN_ERR_DESC     =  Messages.getString("SVSException.97"); //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_INDATA_ERR     =  "01050008"; //$NON-NLS-1$
	public static final String REQUEST_SignDataInit_INDATA_ERR_DESC     =  Messages.getString("SVSException.99"); //$NON-NLS-1$
	
	//SignDataUpdateRequest
	public static final String SignDataUpdateRequest 		   		   =  "0106"; //$NON-NLS-1$
	/**
	 * SignDataUpdate "0106". All four Update groups (0106, 0109, 0114, 0117) number their codes
	 * the same way: 0003 sign method, 0004 hash-value length, 0005 hash value, 0006 input length
	 * and 0007 input.
	 */
	public static final String REQUEST_SignDataUpdate_ERR     =  "01060001"; //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_ERR_DESC     =  Messages.getString("SVSException.102"); //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_SIZE_ERR     =  "01060002"; //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_SIZE_ERR_DESC     =  Messages.getString("SVSException.104"); //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_SIGNMETHOD_ERR     =  "01060003"; //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_SIGNMETHOD_ERR_DESC     =  Messages.getString("SVSException.106"); //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_HASHVALUELEN_ERR     =  "01060004"; //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_HASHVALUELEN_ERR_DESC     =  Messages.getString("SVSException.108"); //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_HASHVALUE_ERR     =  "01060005"; //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_HASHVALUE_ERR_DESC     =  Messages.getString("SVSException.110"); //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_INDATALEN_ERR     =  "01060006"; //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_INDATALEN_ERR_DESC     =  Messages.getString("SVSException.112"); //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_INDATA_ERR     =  "01060007"; //$NON-NLS-1$
	public static final String REQUEST_SignDataUpdate_INDATA_ERR_DESC     =  Messages.getString("SVSException.114"); //$NON-NLS-1$
	
	//SignDataFinalRequest
	public static final String SignDataFinalRequest 		   		   =  "0107"; //$NON-NLS-1$
	/**
	 * SignDataFinal "0107", serials 0001 to 0007. SignMessageFinal "0115" matches it: 0003 sign
	 * method, 0004 key index, 0005 key value, 0006 hash-value length and 0007 hash value.
	 */
	public static final String REQUEST_SignDataFinal_ERR     =  "01070001"; //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_ERR_DESC     =  Messages.getString("SVSException.117"); //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_SIZE_ERR     =  "01070002"; //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_SIZE_ERR_DESC     =  Messages.getString("SVSException.119"); //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_SIGNMETHOD_ERR     =  "01070003"; //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_SIGNMETHOD_ERR_DESC     =  Messages.getString("SVSException.121"); //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_KEYINDEX_ERR     =  "01070004"; //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_KEYINDEX_ERR_DESC     =  Messages.getString("SVSException.123"); //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_KEYVALUE_ERR     =  "01070005"; //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_KEYVALUE_ERR_DESC     =  Messages.getString("SVSException.125"); //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_HASHVALUELEN_ERR     =  "01070006"; //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_HASHVALUELEN_ERR_DESC     =  Messages.getString("SVSException.127"); //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_HASHVALUE_ERR     =  "01070007"; //$NON-NLS-1$
	public static final String REQUEST_SignDataFinal_HASHVALUE_ERR_DESC     =  Messages.getString("SVSException.129"); //$NON-NLS-1$
	
	//VerifySignedDataInitRequest
	public static final String VerifySignedDataInitRequest 		  =  "0108"; //$NON-NLS-1$
	/**
	 * VerifySignedDataInit "0108" follows the shared Init layout, so for example 01080006 is the
	 * signer-ID error, just as 01050006 is in SignDataInit.
	 */
	public static final String REQUEST_VerifySignedDataInit_ERR     =  "01080001"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_ERR_DESC     =  Messages.getString("SVSException.132"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_SIZE_ERR     =  "01080002"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_SIZE_ERR_DESC     =  Messages.getString("SVSException.134"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_SIGNMETHOD_ERR     =  "01080003"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_SIGNMETHOD_ERR_DESC     =  Messages.getString("SVSException.136"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_SIGNERPUBLICKEY_ERR     =  "01080004"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_SIGNERPUBLICKEY_ERR_DESC     =  Messages.getString("SVSException.138"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_SIGNERIDLEN_ERR     =  "01080005"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_SIGNERIDLEN_ERR_DESC     =  Messages.getString("SVSException.140"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_SIGNERID_ERR     =  "01080006"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_SIGNERID_ERR_DESC     =  Messages.getString("SVSException.142"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_INDATALEN_ERR     =  "01080007"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_INDATALEN_ERR_DESC     =  Messages.getString("SVSException.144"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_INDATA_ERR     =  "01080008"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataInit_INDATA_ERR_DESC     =  Messages.getString("SVSException.146"); //$NON-NLS-1$
	
	//VerifySignedDataUpdateRequest
	public static final String VerifySignedDataUpdateRequest 		   		   =  "0109"; //$NON-NLS-1$
	/**
	 * VerifySignedDataUpdate "0109" follows the shared Update layout. Its input error, 01090007,
	 * parallels 01060007 in SignDataUpdate.
	 */
	public static final String REQUEST_VerifySignedDataUpdate_ERR     =  "01090001"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_ERR_DESC     =  Messages.getString("SVSException.149"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_SIZE_ERR     =  "01090002"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_SIZE_ERR_DESC     =  Messages.getString("SVSException.151"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_SIGNMETHOD_ERR     =  "01090003"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_SIGNMETHOD_ERR_DESC     =  Messages.getString("SVSException.153"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_HASHVALUELEN_ERR     =  "01090004"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_HASHVALUELEN_ERR_DESC     =  Messages.getString("SVSException.155"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_HASHVALUE_ERR     =  "01090005"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_HASHVALUE_ERR_DESC     =  Messages.getString("SVSException.157"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_INDATALEN_ERR     =  "01090006"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_INDATALEN_ERR_DESC     =  Messages.getString("SVSException.159"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_INDATA_ERR     =  "01090007"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataUpdate_INDATA_ERR_DESC     =  Messages.getString("SVSException.161"); //$NON-NLS-1$
	
	//VerifySignedDataFinalRequest
	public static final String VerifySignedDataFinalRequest 		   		   =  "0110"; //$NON-NLS-1$
	/**
	 * VerifySignedDataFinal "0110" comes right after "0109", which shows that group numbers count
	 * in decimal rather than hex (not "010A"). At ten serials it is the largest group, and its
	 * order is its own: sign method, type, certificate, certificate SN, type value, hash length,
	 * hash, signature.
	 */
	public static final String REQUEST_VerifySignedDataFinal_ERR     =  "01100001"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_ERR_DESC     =  Messages.getString("SVSException.164"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_SIZE_ERR     =  "01100002"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_SIZE_ERR_DESC     =  Messages.getString("SVSException.166"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_SIGNMETHOD_ERR     =  "01100003"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_SIGNMETHOD_ERR_DESC     =  Messages.getString("SVSException.168"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_TYPE_ERR     =  "01100004"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_TYPE_ERR_DESC     =  Messages.getString("SVSException.170"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_CERT_ERR     =  "01100005"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_CERT_ERR_DESC     =  Messages.getString("SVSException.172"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_CERTSN_ERR     =  "01100006"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_CERTSN_ERR_DESC     =  Messages.getString("SVSException.174"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_TYPEVALUE_ERR     =  "01100007"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_TYPEVALUE_ERR_DESC     =  Messages.getString("SVSException.176"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_HASHVALUELEN_ERR     =  "01100008"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_HASHVALUELEN_ERR_DESC     =  Messages.getString("SVSException.178"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_HASHVALUE_ERR     =  "01100009"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_HASHVALUE_ERR_DESC     =  Messages.getString("SVSException.180"); //$NON-NLS-1$
	/**
	 * The tenth code in the group. Serials also count in decimal: 01100009 is followed by
	 * 01100010, so the next code added here would be 01100011.
	 */
	public static final String REQUEST_VerifySignedDataFinal_SIGNATURE_ERR     =  "01100010"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedDataFinal_SIGNATURE_ERR_DESC     =  Messages.getString("SVSException.182"); //$NON-NLS-1$
	
	//SignMessage
	public static final String SignMessage 		   		   =  "0111"; //$NON-NLS-1$
	/**
	 * SignMessage "0111", serials 0001 to 0007, in the same order as SignData "0103". For example,
	 * 01110004 and 01030004 are both key-index errors.
	 */
	public static final String REQUEST_SignMessage_ERR     =  "01110001"; //$NON-NLS-1$
	public static final String REQUEST_SignMessage_ERR_DESC     =  Messages.getString("SVSException.185"); //$NON-NLS-1$
	public static final String REQUEST_SignMessage_SIZE_ERR     =  "01110002"; //$NON-NLS-1$
	public static final String REQUEST_SignMessage_SIZE_ERR_DESC     =  Messages.getString("SVSException.187"); //$NON-NLS-1$
	public static final String REQUEST_SignMessage_SIGNMETHOD_ERR =  "01110003"; //$NON-NLS-1$
	public static final String REQUEST_SignMessage_SIGNMETHOD_ERR_DESC =  Messages.getString("SVSException.189"); //$NON-NLS-1$
	public static final String REQUEST_SignMessage_KEYINDEX_ERR     =  "01110004"; //$NON-NLS-1$
	public static final String REQUEST_SignMessage_KEYINDEX_ERR_DESC     =  Messages.getString("SVSException.191"); //$NON-NLS-1$
	public static final String REQUEST_SignMessage_KEYVALUE_ERR     =  "01110005"; //$NON-NLS-1$
	public static final String REQUEST_SignMessage_KEYVALUE_ERR_DESC     =  Messages.getString("SVSException.193"); //$NON-NLS-1$
	public static final String REQUEST_SignMessage_INDATALEN_ERR     =  "01110006"; //$NON-NLS-1$
	public static final String REQUEST_SignMessage_INDATALEN_ERR_DESC     =  Messages.getString("SVSException.195"); //$NON-NLS-1$
	public static final String REQUEST_SignMessage_INDATA_ERR     =  "01110007"; //$NON-NLS-1$
	public static final String REQUEST_SignMessage_INDATA_ERR_DESC     =  Messages.getString("SVSException.197"); //$NON-NLS-1$
	
	//VerifySignedMessageRequest
	public static final String VerifySignedMessageRequest 		  =  "0112"; //$NON-NLS-1$
	/**
	 * VerifySignedMessage "0112" has only five serials, and input length and input come first, at
	 * 0003 and 0004. Its last code, 0005, is the signed-message error.
	 */
	public static final String REQUEST_VerifySignedMessage_ERR     =  "01120001"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessage_ERR_DESC     =  Messages.getString("SVSException.200"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessage_SIZE_ERR     =  "01120002"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessage_SIZE_ERR_DESC     =  Messages.getString("SVSException.202"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessage_INDATALEN_ERR     =  "01120003"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessage_INDATALEN_ERR_DESC     =  Messages.getString("SVSException.204"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessage_INDATA_ERR     =  "01120004"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessage_INDATA_ERR_DESC     =  Messages.getString("SVSException.206"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessage_SIGNEDMESSAGE_ERR =  "01120005"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessage_SIGNEDMESSAGE_ERR_DESC =  Messages.getString("SVSException.208"); //$NON-NLS-1$
	
	//SignMessageInitRequest
	public static final String SignMessageInitRequest 		   		   =  "0113"; //$NON-NLS-1$
	/**
	 * SignMessageInit "0113", serials 0001 to 0008, using the same Init layout as "0105". For
	 * example, 01130004 is the signer-public-key error.
	 */
	public static final String REQUEST_SignMessageInit_ERR     =  "01130001"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_ERR_DESC     =  Messages.getString("SVSException.211"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_SIZE_ERR     =  "01130002"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_SIZE_ERR_DESC     =  Messages.getString("SVSException.213"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_SIGNMETHOD_ERR     =  "01130003"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_SIGNMETHOD_ERR_DESC     =  Messages.getString("SVSException.215"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_SIGNERPUBLICKEY_ERR     =  "01130004"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_SIGNERPUBLICKEY_ERR_DESC     =  Messages.getString("SVSException.217"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_SIGNERIDLEN_ERR     =  "01130005"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_SIGNERIDLEN_ERR_DESC     =  Messages.getString("SVSException.219"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_SIGNERID_ERR     =  "01130006"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_SIGNERID_ERR_DESC     =  Messages.getString("SVSException.221"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_INDATALEN_ERR     =  "01130007"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_INDATALEN_ERR_DESC     =  Messages.getString("SVSException.223"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_INDATA_ERR     =  "01130008"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageInit_INDATA_ERR_DESC     =  Messages.getString("SVSException.225"); //$NON-NLS-1$
	
	//SignMessageUpdateRequest
	public static final String SignMessageUpdateRequest 		   		   =  "0114"; //$NON-NLS-1$
	/**
	 * SignMessageUpdate "0114", serials 0001 to 0007, using the same Update layout as "0106".
	 */
	public static final String REQUEST_SignMessageUpdate_ERR     =  "01140001"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_ERR_DESC     =  Messages.getString("SVSException.228"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_SIZE_ERR     =  "01140002"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_SIZE_ERR_DESC     =  Messages.getString("SVSException.230"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_SIGNMETHOD_ERR     =  "01140003"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_SIGNMETHOD_ERR_DESC     =  Messages.getString("SVSException.232"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_HASHVALUELEN_ERR     =  "01140004"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_HASHVALUELEN_ERR_DESC     =  Messages.getString("SVSException.234"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_HASHVALUE_ERR     =  "01140005"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_HASHVALUE_ERR_DESC     =  Messages.getString("SVSException.236"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_INDATALEN_ERR     =  "01140006"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_INDATALEN_ERR_DESC     =  Messages.getString("SVSException.238"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_INDATA_ERR     =  "01140007"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageUpdate_INDATA_ERR_DESC     =  Messages.getString("SVSException.240"); //$NON-NLS-1$
	
	//SignMessageFinalRequest
	public static final String SignMessageFinalRequest 		   		   =  "0115"; //$NON-NLS-1$
	/**
	 * SignMessageFinal "0115", serials 0001 to 0007, with the same key-index and key-value
	 * positions as SignDataFinal "0107".
	 */
	public static final String REQUEST_SignMessageFinal_ERR     =  "01150001"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_ERR_DESC     =  Messages.getString("SVSException.243"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_SIZE_ERR     =  "01150002"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_SIZE_ERR_DESC     =  Messages.getString("SVSException.245"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_SIGNMETHOD_ERR     =  "01150003"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_SIGNMETHOD_ERR_DESC     =  Messages.getString("SVSException.247"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_KEYINDEX_ERR     =  "01150004"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_KEYINDEX_ERR_DESC     =  Messages.getString("SVSException.249"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_KEYVALUE_ERR     =  "01150005"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_KEYVALUE_ERR_DESC     =  Messages.getString("SVSException.251"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_HASHVALUELEN_ERR     =  "01150006"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_HASHVALUELEN_ERR_DESC     =  Messages.getString("SVSException.253"); //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_HASHVALUE_ERR     =  "01150007"; //$NON-NLS-1$
	public static final String REQUEST_SignMessageFinal_HASHVALUE_ERR_DESC     =  Messages.getString("SVSException.255"); //$NON-NLS-1$
	
	//VerifySignedMessageInitRequest
	public static final String VerifySignedMessageInitRequest 		  =  "0116"; //$NON-NLS-1$
	/**
	 * VerifySignedMessageInit "0116", serials 0001 to 0008, the last of the four groups that
	 * follow the shared Init layout.
	 */
	public static final String REQUEST_VerifySignedMessageInit_ERR     =  "01160001"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_ERR_DESC     =  Messages.getString("SVSException.258"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_SIZE_ERR     =  "01160002"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_SIZE_ERR_DESC     =  Messages.getString("SVSException.260"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_SIGNMETHOD_ERR     =  "01160003"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_SIGNMETHOD_ERR_DESC     =  Messages.getString("SVSException.262"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_SIGNERPUBLICKEY_ERR     =  "01160004"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_SIGNERPUBLICKEY_ERR_DESC     =  Messages.getString("SVSException.264"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_SIGNERIDLEN_ERR     =  "01160005"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_SIGNERIDLEN_ERR_DESC     =  Messages.getString("SVSException.266"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_SIGNERID_ERR     =  "01160006"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_SIGNERID_ERR_DESC     =  Messages.getString("SVSException.268"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_INDATALEN_ERR     =  "01160007"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_INDATALEN_ERR_DESC     =  Messages.getString("SVSException.270"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_INDATA_ERR     =  "01160008"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageInit_INDATA_ERR_DESC     =  Messages.getString("SVSException.272"); //$NON-NLS-1$
	
	//VerifySignedMessageUpdateRequest
	public static final String VerifySignedMessageUpdateRequest 		   		   =  "0117"; //$NON-NLS-1$
	/**
	 * VerifySignedMessageUpdate "0117", serials 0001 to 0007, the last of the four groups that
	 * follow the shared Update layout.
	 */
	public static final String REQUEST_VerifySignedMessageUpdate_ERR     =  "01170001"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_ERR_DESC     =  Messages.getString("SVSException.275"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_SIZE_ERR     =  "01170002"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_SIZE_ERR_DESC     =  Messages.getString("SVSException.277"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_SIGNMETHOD_ERR     =  "01170003"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_SIGNMETHOD_ERR_DESC     =  Messages.getString("SVSException.279"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_HASHVALUELEN_ERR     =  "01170004"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_HASHVALUELEN_ERR_DESC     =  Messages.getString("SVSException.281"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_HASHVALUE_ERR     =  "01170005"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_HASHVALUE_ERR_DESC     =  Messages.getString("SVSException.283"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_INDATALEN_ERR     =  "01170006"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_INDATALEN_ERR_DESC     =  Messages.getString("SVSException.285"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_INDATA_ERR     =  "01170007"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageUpdate_INDATA_ERR_DESC     =  Messages.getString("SVSException.287"); //$NON-NLS-1$
	
	//VerifySignedMessageFinalRequest
	public static final String VerifySignedMessageFinalRequest 		   		   =  "0118"; //$NON-NLS-1$
	/**
	 * VerifySignedMessageFinal "0118" has six serials. It has no key-index or key-value codes, so
	 * the hash codes move up to 0004 and 0005, and 0006 is the signed-message error.
	 */
	public static final String REQUEST_VerifySignedMessageFinal_ERR     =  "01180001"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageFinal_ERR_DESC     =  Messages.getString("SVSException.290"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageFinal_SIZE_ERR     =  "01180002"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageFinal_SIZE_ERR_DESC     =  Messages.getString("SVSException.292"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageFinal_SIGNMETHOD_ERR     =  "01180003"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageFinal_SIGNMETHOD_ERR_DESC     =  Messages.getString("SVSException.294"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageFinal_HASHVALUELEN_ERR     =  "01180004"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageFinal_HASHVALUELEN_ERR_DESC     =  Messages.getString("SVSException.296"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageFinal_HASHVALUE_ERR     =  "01180005"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageFinal_HASHVALUE_ERR_DESC     =  Messages.getString("SVSException.298"); //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageFinal_SIGNEDMESSAGE_ERR     =  "01180006"; //$NON-NLS-1$
	public static final String REQUEST_VerifySignedMessageFinal_SIGNEDMESSAGE_ERR_DESC     =  Messages.getString("SVSException.300"); //$NON-NLS-1$
	
	/**
	 * These three codes are RESPOND "02" followed by "00", serials 0001 to 0003. No group constant
	 * is declared for "0200", unlike "0299" above.
	 */
	public static final String RESPOND_ERR     =  "02000001"; //$NON-NLS-1$
	public static final String RESPOND_ERR_DESC     =  Messages.getString("SVSException.302"); //$NON-NLS-1$
	/**
	 * Serial 0002 in the "0200" range, between the general respond error at 0001 and the
	 * certificate error at 0003.
	 */
	public static final String RESPOND_PACKAGE_ERR     =  "02000002"; //$NON-NLS-1$
	public static final String RESPOND_PACKAGE_ERR_DESC     =  Messages.getString("SVSException.304"); //$NON-NLS-1$
	public static final String RESPOND_CERT_ERR     =  "02000003"; //$NON-NLS-1$
	public static final String RESPOND_CERT_ERR_DESC     =  Messages.getString("SVSException.306"); //$NON-NLS-1$
	
	//Factory
	public static final String Factory 		   		   =  "01FF"; //$NON-NLS-1$
	/**
	 * The Factory group "01FF" is REQUEST "01" followed by "FF". Its two codes end in "EEEE" and
	 * "FFFF" rather than in decimal serials, so a new code here cannot be found by adding one to
	 * the last.
	 */
	public static final String RequestFactory_ERR     =  "01FFEEEE"; //$NON-NLS-1$
	public static final String RequestFactory_ERR_DESC     =  Messages.getString("SVSException.309"); //$NON-NLS-1$
	/**
	 * Because it carries the Factory prefix "01FF", this code starts with REQUEST "01" even though
	 * its name says Respond. Code that sorts errors by their first two characters will file it
	 * with the requests.
	 */
	public static final String RespondFactory_ERR     =  "01FFFFFF"; //$NON-NLS-1$
	public static final String RespondFactory_ERR_DESC     =  Messages.getString("SVSException.311"); //$NON-NLS-1$
	
	
	
	/**
	 * Forwards the code and the underlying exception to IDAException and sets no description here.
	 * Version, type and time stay 0, 0 and null after every constructor.
	 */
	public SVSException(java.lang.String _errCode, Exception _history) {
    	super(_errCode,_history);
    }
	
	/**
	 * Forwards a code and a description, typically one of the code constants with its matching
	 * _DESC. Nothing checks that the two belong together.
	 */
	public SVSException(java.lang.String _errCode, String _errDesc) {
		super(_errCode,_errDesc);
	}
	
	/**
	 * The three-argument form passes code, description and underlying exception to IDAException in
	 * that order. It adds no checks of its own.
	 */
	public SVSException(java.lang.String _errCode, String _errDesc,Exception _history) {
		super(_errCode,_errDesc,_history);
	}
	
	/**
	 * Passes only the code to IDAException. Any description is left to the superclass, since this
	 * class does no lookup of its own.
	 */
	public SVSException(java.lang.String _errCode) {
		super(_errCode);
	}
	
	
	/**
	 * Returns 0 unless setVersion was called, because no constructor sets this field.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Stores the value as given, with no range check, so negative or zero versions are accepted.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Returns 0 until setType stores a value; this class never derives the type from the error
	 * code.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Stores any int unchanged. The value is not compared with the side or group encoded in the
	 * error code.
	 */
	public void setType(int type) {
		this.type = type;
	}

	
	/**
	 * Returns null if setTime was never called, so callers must handle null before formatting or
	 * comparing the time.
	 */
	public Date getTime() {
		return time;
	}

	/**
	 * Keeps the caller's Date object itself rather than a copy, so later changes to that object
	 * show through getTime. Passing null clears the field.
	 */
	public void setTime(Date time) {
		this.time = time;
	}

}
