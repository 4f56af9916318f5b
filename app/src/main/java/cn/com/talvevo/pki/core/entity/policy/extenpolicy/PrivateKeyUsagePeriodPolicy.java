/*
 * Builds a private-key-usage-period extension whose start and end come from the certificate's
 * notBefore value and a day count held as a string. processExten parses notBefore as a
 * yyyyMMddHHmmssSSS digit string, shifts it by eight hours on a GMT+8 calendar, and adds the day
 * count to get the end. The day count defaults to "120" and is saved in the
 * PrivateKeyUsagePeriodDays XML attribute. validate accepts any object.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PrivateKeyUsagePeriodExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;
import cn.com.talvevo.pki.core.entity.policy.IValidate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 私钥使用期扩展项的证书策略。<br>
 * 
 * @see X509Extensions#PrivateKeyUsagePeriod
 * 
 */
public class PrivateKeyUsagePeriodPolicy extends ExtenPolicy implements
		IValidate {

	private static final long serialVersionUID = 6480152694247305631L;

	/** 证书私钥用法期策略 */
	public static final String POLICY_PRIVATEKEY_USAGEPERIOD = "PrivateKeyUsagePeriodPolicy";

	/** 私钥用法期天数 */
	public static final String PRIVATEKEY_USAGEPERIOD_DAYS = "PrivateKeyUsagePeriodDays";

	/**
	 * 证书天数，默认为120
	 */
	private String days = "120";

	/**
	 * 构造一个具有默认证书策略名称的证书策略对象。
	 * 
	 * @see #POLICY_PRIVATEKEY_USAGEPERIOD
	 */
	public PrivateKeyUsagePeriodPolicy() {
		super.setName(POLICY_PRIVATEKEY_USAGEPERIOD);
	}

	/**
	 * 带入证书私钥用法期天数。
	 */
	public PrivateKeyUsagePeriodPolicy(String days) {
		this.days = days;
	}

	/**
	 * 解码证书策略信息。
	 * 
	 * @param entry
	 *            节点元素
	 */
	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// The text is stored without checks. A non-numeric value fails only later, when
		// processExten parses it.
		days = entry.getAttribute(PRIVATEKEY_USAGEPERIOD_DAYS);
	}

	/**
	 * 将证书策略编码成XML格式的信息。
	 * 
	 * @param doc
	 *            Document
	 * @param entry
	 *            节点元素
	 */
	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(PRIVATEKEY_USAGEPERIOD_DAYS, days);
	}

	/**
	 * 校验对像，此策略不做任何校验。
	 * 
	 * @param object
	 *            被校验对象
	 */
	public void validate(Object object) {

	}

	protected IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {

		// The notBefore value must print in exactly this 17-digit form. No time zone is set on the
		// parser, so it reads the digits in the JVM default time zone, not in GMT+8.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

		try {
			calendar
					.setTime(sdf.parse(String.valueOf(certInfo.getNotBefore())));
		} catch (java.text.ParseException e) {
			// A value that does not parse becomes an unchecked exception, and the ParseException
			// is not kept as its cause.
			throw new RuntimeException("date format is error");
		}
		// 加8小时
		calendar.add(Calendar.HOUR_OF_DAY, 8);
		// getTime returns a new Date, so notBefore keeps the shifted start even though the
		// calendar is moved forward next. notAfter is that start plus days calendar days: with the
		// default "120" it falls 120 days after notBefore. A non-numeric days value throws
		// NumberFormatException.
		Date notBefore = calendar.getTime();
		// 取天数加
		calendar.add(Calendar.DATE, Integer.parseInt(days));
		Date notAfter = calendar.getTime();

		PrivateKeyUsagePeriodExtImpl ext = 
			new PrivateKeyUsagePeriodExtImpl(notBefore, notAfter);
		return ext;
	}

	/**
	 * @return the days
	 */
	public String getDays() {
		return days;
	}

	/**
	 * @param days
	 *            the days to set
	 */
	public void setDays(String days) {
		this.days = days;
	}
}
