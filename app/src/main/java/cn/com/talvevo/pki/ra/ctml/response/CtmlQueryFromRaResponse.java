/*
 * Response that carries a list of certificate templates, each with its audit policy, using only
 * text body entries. encodeBody writes ctmlCount and then one indexed pair per entry, and
 * decodeBody rebuilds a new list from those entries. Each Ctml is turned into bytes and Base64
 * text on the way out, and decoded back on the way in.
 */
package cn.com.talvevo.pki.ra.ctml.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.ra.ctml.vo.CtmlInfoBean;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * 证书模板查询响应：报文体只有文本项，模板列表展开为 ctmlCount、ctml.N（Base64 的模板 XML）与 auditPolicy.N
 */
public class CtmlQueryFromRaResponse extends Response {

	private static final String TAG_CTMLCOUNT = "ctmlCount";
	private static final String TAG_CTML = "ctml.";
	private static final String TAG_AUDITPOLICY = "auditPolicy.";

	private List<CtmlInfoBean> ctmlInfoBeanList = new ArrayList<CtmlInfoBean>();

	public CtmlQueryFromRaResponse() {
	}

	public CtmlQueryFromRaResponse(Object response) {
		super.convertObject(response);
	}

	protected void decodeBody(ICoder coder) {
		// A fresh list is made on each call, so decoding twice does not pile up entries.
		ctmlInfoBeanList = new ArrayList<CtmlInfoBean>();
		String count = coder.getBody(TAG_CTMLCOUNT);
		// A missing count gives an empty list; with a ctmlCount of 2, the loop reads ctml.0,
		// auditPolicy.0, ctml.1 and auditPolicy.1.
		for (int i = 0; count != null && i < Integer.parseInt(count); i++) {
			Ctml ctml = new Ctml();
			// A missing ctml.N entry passes null to the Base64 decoder, which throws.
			ctml.decode(Base64.getDecoder().decode(coder.getBody(TAG_CTML + i)));
			CtmlInfoBean bean = new CtmlInfoBean();
			bean.setCtml(ctml);
			bean.setAuditPolicy(coder.getBody(TAG_AUDITPOLICY + i));
			ctmlInfoBeanList.add(bean);
		}
	}

	protected void encodeBody(ICoder coder) {
		// The count is written first, from the list size, so decodeBody knows how many indexed
		// pairs follow.
		coder.putBody(TAG_CTMLCOUNT, String.valueOf(ctmlInfoBeanList.size()));
		for (int i = 0; i < ctmlInfoBeanList.size(); i++) {
			CtmlInfoBean bean = ctmlInfoBeanList.get(i);
			// Each template is encoded to bytes and then to Base64 text, because body values are
			// strings.
			coder.putBody(TAG_CTML + i, Base64.getEncoder().encodeToString(bean.getCtml().encode()));
			coder.putBody(TAG_AUDITPOLICY + i, bean.getAuditPolicy());
		}
	}

	public List<CtmlInfoBean> getCtmlInfoBeanList() {
		return ctmlInfoBeanList;
	}

	public void setCtmlInfoBeanList(List<CtmlInfoBean> ctmlInfoBeanList) {
		this.ctmlInfoBeanList = ctmlInfoBeanList;
	}
}
