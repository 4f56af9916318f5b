/*
 * Wraps a GeneralNamesExt that holds a list of typed general names and exposes it as an extension
 * value. Each typed helper passes its type constant to addGeneralName, and names are read back by
 * index through the count, type and value getters. PKIException from the wrapped object is
 * rethrown as IllegalArgumentException when adding and as DerCodeException when encoding. Only
 * getDERObject lets the checked exception through.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.extension.GeneralNamesExt;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

/**
 * GeneralNames 扩展项（主题/颁发者替换名、分发点名称）的封装类，名称类型同 GeneralNamesExt
 */
public class GenNames extends AbstractExten {

	private static final long serialVersionUID = 1L;

	private GeneralNamesExt names = null;

	public GenNames() {
		names = new GeneralNamesExt();
	}

	/**
	 * Starts from the names already in an ASN.1 sequence instead of an empty list.
	 */
	public GenNames(ASN1Sequence seq) {
		names = new GeneralNamesExt(seq);
	}

	/**
	 * How the name string is read depends on type; any rejection by GeneralNamesExt surfaces as
	 * IllegalArgumentException with the original message and cause.
	 */
	public void addGeneralName(int type, String name) {
		try {
			names.addGeneralName(type, name);
		} catch (PKIException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public void addOtherName_UPN(String name) {
		addGeneralName(GeneralNamesExt.OTHERNAME_UPN, name);
	}

	public void addOtherName_GUID(String name) {
		addGeneralName(GeneralNamesExt.OTHERNAME_GUID, name);
	}

	public void addIPAddress(String name) {
		addGeneralName(GeneralNamesExt.IPADDRESS, name);
	}

	public void addRFC822Name(String name) {
		addGeneralName(GeneralNamesExt.RFC822NAME, name);
	}

	public void addDNSName(String name) {
		addGeneralName(GeneralNamesExt.DNSNAME, name);
	}

	public void addUniformResourceIdentifier(String name) {
		addGeneralName(GeneralNamesExt.UNIFORMRESOURCEIDENTIFIER, name);
	}

	public void addRegisteredID(String name) {
		addGeneralName(GeneralNamesExt.REGISTEREDID, name);
	}

	public void addDirectoryName(String name) {
		addGeneralName(GeneralNamesExt.DIRECTORYNAME, name);
	}

	/**
	 * EDI party names carry two strings, the party name and the name assigner, each with its own
	 * tag number, so they cannot go through the single-string addGeneralName.
	 */
	public void addEDIPartyName(int tagNo_PartyName, String str_PartyName,
			int tagNo_NameAssigner, String str_NameAssigner) {
		try {
			names.addEDIPartyName(tagNo_PartyName, str_PartyName, tagNo_NameAssigner, str_NameAssigner);
		} catch (PKIException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public int getGeneralNameCount() {
		return names.getGeneralNameCount();
	}

	/**
	 * The index is passed straight to GeneralNamesExt; valid values run from 0 to
	 * getGeneralNameCount() minus one.
	 */
	public int getGeneralNameType(int i) {
		return names.getGeneralNameType(i);
	}

	public String getGeneralName(int i) {
		return names.getGeneralName(i);
	}

	public String getEDIPartyNameToNameAsSigner(int i) {
		return names.getEDIPartyNameToNameAsSigner(i);
	}

	public String getEDIPartyNameToPartyName(int i) {
		return names.getEDIPartyNameToPartyName(i);
	}

	/**
	 * Unlike derEncode, this passes PKIException through unchanged.
	 */
	public DERObject getDERObject() throws PKIException {
		return names.getDERObject();
	}

	public byte[] derEncode() {
		try {
			return names.encode();
		} catch (PKIException e) {
			// The failure becomes the unchecked DerCodeException, with the cause attached.
			throw new DerCodeException("derEncode failure!", e);
		}
	}
}
