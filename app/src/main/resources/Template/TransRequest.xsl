<?xml version="1.0" encoding="UTF-8"?>
<!--
  属性证书签发请求的转换模板，X509AttCertGenerator.generateX509AttCerts 从工作目录下的
  Template/TransRequest.xsl 读取。请求已是签发程序读取的形式，本模板原样复制并去掉空白文本节点，
  把每个 AttributeCertificateInfo 的 serialNumber 换成空元素（签发时填入随机序列号）。

  每个 AttributeCertificateInfo（可有多个，位置不限）的子元素：
    Version                 整数
    Holder                  EntityName 和/或 IssuerSerial（issuer、serial 十六进制、issuerUID）
    Issuer                  V2Form，其下 issuerName 和/或 IssuerSerial
    Signature               OID（1.2.840.113549.1.1.5 即 SHA1withRSAEncryption）、name
    AttrCertValidityPeriod  notBeforeTime、notAfterTime，GeneralizedTime，如 20260101000000Z
    Attributes              attribute*，其下 type（OID）和 attrvalues：RoleAttribute
                            （RoleAuthority、RoleName，后者的 type 属性和文本同 GeneralName）、GroupAttribute（PolicyAuthority、
                            IetfValue type="1|2|3" 下的 value*）、ClearanceAttribute（PolicyId、
                            ClassList 0 至 5、SecurityCategories 下的 SecurityCategory：SecType、
                            SecValue 十六进制）
    issuerUniqueID          可选
    Extensions              可选：ACRLDPExtension、ACTargetingExtension、NoRevocationExtension、
                            AuditIdentity
  名字均以 GeneralName 元素给出：type 属性为类型编号（0 其他名、2 DNS、4 目录名、6 URI、7 IP），
  文本为值。
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:strip-space elements="*"/>

	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()"/>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="AttributeCertificateInfo">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()[not(self::serialNumber)]"/>
			<serialNumber/>
		</xsl:copy>
	</xsl:template>
</xsl:stylesheet>
