/*
 * Wraps a sequence of PKCS Attribute entries. It decodes each element into an Attribute and
 * encodes them back as a DER sequence in the same order.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.Attribute;

public class SubjectDirectoryAttributes implements DEREncodable {
	
	private Attribute[] attributes = null;
	
	public SubjectDirectoryAttributes(ASN1Sequence seq){
		attributes = new Attribute[seq.size()];
		for(int i = 0; i < attributes.length; i++){
			// Each element must be an ASN1Sequence. An empty input sequence gives a zero-length
			// array.
			attributes[i] = new Attribute((ASN1Sequence)(seq.getObjectAt(i)));
		}
	}
	
	public SubjectDirectoryAttributes(Attribute[] attributes){
		// The array is stored by reference, so later changes to its elements are seen by
		// getDERObject.
		this.attributes = attributes;
	}
	
	public Attribute[] getAttributes(){
		return this.attributes;
	}
	
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		
		for(int i = 0; i < attributes.length; i++){
			v.add(attributes[i].getDERObject());
		}
		
		return new DERSequence(v);
	}

}
