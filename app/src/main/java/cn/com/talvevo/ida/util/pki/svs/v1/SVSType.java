/*
 * DERInteger forms of every request type code in SVSConstant, built once when the class loads.
 * Encoders can put these prepared INTEGERs straight into DER sequences instead of creating new
 * ones for each message. Each field wraps the constant with the matching name, so a code changed
 * in SVSConstant is reflected here after recompiling.
 */
package cn.com.talvevo.ida.util.pki.svs.v1;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;

public class SVSType {

	/**
	 * For example, this wraps 0 and SignDataType wraps 3.
	 */
	public static final DERInteger ExportCertType = new DERInteger(
			SVSConstant.ExportCert);

	public static final DERInteger ParseCertType = new DERInteger(
			SVSConstant.ParseCert);

	public static final DERInteger ValidateCertType = new DERInteger(
			SVSConstant.ValidateCert);

	public static final DERInteger SignDataType = new DERInteger(
			SVSConstant.SignData);

	public static final DERInteger VerifySignedDataType = new DERInteger(
			SVSConstant.VerifySignedData);

	/**
	 * Streamed operations come in consecutive Init, Update and Final triples: 5–7 here, 8–10 for
	 * verifying data, 13–15 for signing messages and 16–18 for verifying messages.
	 */
	public static final DERInteger SignDataInitType = new DERInteger(
			SVSConstant.SignDataInit);

	public static final DERInteger SignDataUpdateType = new DERInteger(
			SVSConstant.SignDataUpdate);

	public static final DERInteger SignDataFinalType = new DERInteger(
			SVSConstant.SignDataFinal);

	public static final DERInteger VerifySignedDataInitType = new DERInteger(
			SVSConstant.VerifySignedDataInit);

	public static final DERInteger VerifySignedDataUpdateType = new DERInteger(
			SVSConstant.VerifySignedDataUpdate);

	public static final DERInteger VerifySignedDataFinalType = new DERInteger(
			SVSConstant.VerifySignedDataFinal);

	public static final DERInteger SignMessageType = new DERInteger(
			SVSConstant.SignMessage);

	public static final DERInteger VerifySignedMessageType = new DERInteger(
			SVSConstant.VerifySignedMessage);

	public static final DERInteger SignMessageInitType = new DERInteger(
			SVSConstant.SignMessageInit);

	public static final DERInteger SignMessageUpdateType = new DERInteger(
			SVSConstant.SignMessageUpdate);

	public static final DERInteger SignMessageFinalType = new DERInteger(
			SVSConstant.SignMessageFinal);

	public static final DERInteger VerifySignedMessageInitType = new DERInteger(
			SVSConstant.VerifySignedMessageInit);

	public static final DERInteger VerifySignedMessageUpdateType = new DERInteger(
			SVSConstant.VerifySignedMessageUpdate);

	public static final DERInteger VerifySignedMessageFinalType = new DERInteger(
			SVSConstant.VerifySignedMessageFinal);

}
