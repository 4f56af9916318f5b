/*
 * Holds a certificate template entity together with its audit policy string; a plain bean that
 * stores both values as given, with no checks.
 */
package cn.com.talvevo.pki.ra.ctml.vo;

import cn.com.talvevo.pki.core.entity.Ctml;

/**
 * RA 上的证书模板及其审核策略（"Y" 表示 RA 自动审核）
 */
public class CtmlInfoBean {

	private Ctml ctml;

	private String auditPolicy;

	public Ctml getCtml() {
		return ctml;
	}

	public void setCtml(Ctml ctml) {
		this.ctml = ctml;
	}

	public String getAuditPolicy() {
		return auditPolicy;
	}

	public void setAuditPolicy(String auditPolicy) {
		this.auditPolicy = auditPolicy;
	}
}
