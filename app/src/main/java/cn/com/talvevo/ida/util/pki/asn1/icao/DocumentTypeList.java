/*
 * Keeps an ordered list of document-type strings and converts it to and from a DER SEQUENCE
 * holding a version INTEGER and then a SET of PrintableStrings. Parsing reads only the set, and
 * encoding always writes version 0.
 */
package cn.com.talvevo.ida.util.pki.asn1.icao;

import cn.com.talvevo.ida.util.pki.PKIException;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档类型列表（ICAO 9303）：
 * DocumentTypeListSyntax ::= SEQUENCE { version INTEGER (v0), docTypeList SET OF PrintableString }
 */
public class DocumentTypeList extends ASN1Encodable {
	private List<String> docTypes = new ArrayList<String>();

	public DocumentTypeList() {
	}

	public DocumentTypeList(ASN1Sequence seq) {
		// Element 0, the version, is neither checked nor kept, so re-encoding a parsed list always
		// writes version 0, whatever was read.
		ASN1Set set = ASN1Set.getInstance(seq.getObjectAt(1));
		for (int i = 0; i < set.size(); i++) {
			docTypes.add(DERPrintableString.getInstance(set.getObjectAt(i)).getString());
		}
	}

	public void addDocumentTypes(List<String> types) throws PKIException {
		// Appends in the given order without removing duplicates. Nothing in this method throws
		// PKIException, despite the declaration.
		docTypes.addAll(types);
	}

	public String getDocumentType(int index) {
		return docTypes.get(index);
	}

	public int getDocumentTypeListCount() {
		return docTypes.size();
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector set = new ASN1EncodableVector();
		for (String type : docTypes) {
			set.add(new DERPrintableString(type));
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		// The version is fixed at 0 (v0). The strings go into the SET in list order, and an empty
		// list gives an empty SET.
		v.add(new DERInteger(0));
		v.add(new DERSet(set));
		return new DERSequence(v);
	}
}
