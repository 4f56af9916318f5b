package cn.com.talvevo.ida.util.pki.asn1.icao;

import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/**
 * ICAO 对象标识符：BouncyCastle 的全部标识符（asn1 模块中重定位为
 * cn.com.talvevo.ida.util.pki.bc.asn1.icao.ICAOObjectIdentifiers），加上文档类型列表扩展（ICAO 9303）
 */
public interface ICAOObjectIdentifiers extends
		cn.com.talvevo.ida.util.pki.bc.asn1.icao.ICAOObjectIdentifiers {

	/** 文档类型列表 */
	DERObjectIdentifier id_icao_documentTypeList = new DERObjectIdentifier(id_icao_mrtd_security.getId() + ".4");
}
