/*
 * Keeps a list of short document type codes and encodes them as a DocumentTypeList under the ICAO
 * documentTypeList OID; the default constructor marks the extension non-critical. Codes come in
 * through addDocumentType, which filters them. They are added either directly or while reading an
 * existing ASN.1 DocumentTypeList in the sequence constructor. derEncode hands the whole list to
 * DocumentTypeList.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.icao.DocumentTypeList;
import cn.com.talvevo.ida.util.pki.asn1.icao.ICAOObjectIdentifiers;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档类型列表扩展
 */
public class DocumentTypeListExtPolicyImpl extends AbstractExten {
	private static final long serialVersionUID = 7860757784797692961L;
	List<String> docType = new ArrayList<String>();

	/**
	 * 构造函数，自动设置OID，扩展标识不为关键
	 */
	public DocumentTypeListExtPolicyImpl() {
		super.setOID(ICAOObjectIdentifiers.id_icao_documentTypeList.getId());
		super.setCritical(false);
	}
	/**
	 * Parsing errors from DocumentTypeList surface as PKIException, and parsed entries still pass
	 * through the filter in addDocumentType.
	 */
	public DocumentTypeListExtPolicyImpl(ASN1Sequence asn1Sequence) throws PKIException {
		DocumentTypeList doc = new DocumentTypeList(asn1Sequence);
		
		int num = doc.getDocumentTypeListCount();
		for(int i = 0;i < num;i ++) {
			addDocumentType(doc.getDocumentType(i));
		}
	}
	
	/**
	 * 添加一个文档类型，最大长度为2个字符
	 * @param type
	 */
	public void addDocumentType(String type) {
		// Null and empty codes are dropped without notice.
		if(type == null || "".equals(type)) {
			return;
		}
		// Codes longer than two characters are dropped without notice: "P" and "ID" are kept, but
		// "PAS" is not.
		if(type.length() > 2) {
			return;
		}
		docType.add(type);
	}
	public byte[] derEncode() {
		DocumentTypeList docTypeList = new DocumentTypeList();
		try {
			docTypeList.addDocumentTypes(docType);
		} catch (PKIException e) {
			e.printStackTrace();
		}

		DEROctetString octetStr = new DEROctetString(docTypeList
				.getDERObject());
		return octetStr.getOctets();
	}
	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<String> getDocType() {
		return docType;
	}

}
