/*
 * Builds and parses the ICAO document type list extension, keeping the types as a list of short
 * strings. Types enter only through addDocumentType. A caller can call it directly, or the
 * sequence constructor calls it for each entry of a decoded DocumentTypeList. Every call to encode
 * or getDERObject rebuilds a DocumentTypeList from the whole current list and refuses an empty
 * one.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.icao.DocumentTypeList;
import cn.com.talvevo.ida.util.pki.asn1.icao.ICAOObjectIdentifiers;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档类型列表扩展实现类
 */
public class DocumentTypeListExt extends AbstractStandardExtension {
	
	/**
	 * Types are kept in insertion order and duplicates are kept. getDocType hands out this same
	 * list, so additions made through it skip the checks in addDocumentType.
	 */
	List<String> docType = new ArrayList<String>();// 文档类型
	
	public DocumentTypeListExt() {

		this.critical = false;
		this.OID = ICAOObjectIdentifiers.id_icao_documentTypeList.getId();
	}
	public DocumentTypeListExt(ASN1Sequence sequence) throws PKIException {
		DocumentTypeList list = new DocumentTypeList(sequence);
		
		int num = list.getDocumentTypeListCount();
		for (int k=0;k<num;k++) {
			// Each decoded entry passes the same checks as a caller's entry, so an empty entry or
			// one longer than two characters makes the constructor throw PKIException.
			this.addDocumentType(list.getDocumentType(k));
		}
	}
	
	/**
	 * 添加文档类型
	 * @param type
	 * @throws PKIException
	 */
	public void addDocumentType(String type) throws PKIException {
		if (type == null || "".equals(type)) {
			throw new PKIException("8183" ,
					"The data field of the extended domain is empty");
		}
		// The limit counts Java chars: "P" and "ID" pass, while "IDL" has length 3 and is rejected
		// with code 8186.
		if (type.length() > 2) {
			throw new PKIException("8186" ,
					"The length of the extended domain is error");
		}
		docType.add(type);
	}
	/**
	 * 返回编码后的扩展值
	 * 
	 * @return 编码后的扩展值
	 * @throws PKIException
	 *             如果编码扩展值过程中出现错误
	 */
	public byte[] encode() throws PKIException {
		if (docType.isEmpty()) {
			throw new PKIException("8183",
					"The data field of the extended domain is empty");
		}
		DocumentTypeList documentTypeList = new DocumentTypeList();
		documentTypeList.addDocumentTypes(docType);
		// The list's DER object is wrapped in a DEROctetString, and the content octets of that
		// wrapper are returned as the extension value.
		return new DEROctetString(documentTypeList.getDERObject()).getOctets();
	}

	/**
	 * 返回扩展值的 DER 对象
	 * 
	 * @return 扩展值的 DER 对象
	 * @throws PKIException
	 *             如果编码扩展值过程中出现错误
	 */
	public DERObject getDERObject() throws PKIException {
		if (docType.isEmpty()) {
			throw new PKIException("8183",
					"The data field of the extended domain is empty");
		}
		DocumentTypeList documentTypeList = new DocumentTypeList();
		documentTypeList.addDocumentTypes(docType);
		return documentTypeList.getDERObject();
	}
	/**
	 * 返回关键性标识
	 */
	public boolean getCritical() {
		return critical;
	}
	/**
	 * 返回扩展的 OID
	 */
	public String getOID() {
		return OID;
	}


	/**
	 * 设置关键性标识
	 * 
	 * @param critical
	 *            关键性标识
	 */
	public void setCritical(boolean critical) {
		this.critical = critical;
	}
	
	/**
	 * 获得文档类型
	 * @return
	 */
	public List<String> getDocType() {
		return docType;
	}
}
