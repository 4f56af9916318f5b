package cn.com.talvevo.ida.util.pki.cms;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.BERConstructedOctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable;
import cn.com.talvevo.ida.util.pki.asn1.cms.CMSAttributes;
import cn.com.talvevo.ida.util.pki.asn1.cms.CMSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.cms.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignerIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cms.CMSAttributeTableGenerator;
import cn.com.talvevo.ida.util.pki.cms.CMSException;
import cn.com.talvevo.ida.util.pki.cms.CMSProcessable;
import cn.com.talvevo.ida.util.pki.cms.CMSProcessableByteArray;
import cn.com.talvevo.ida.util.pki.cms.DefaultSignedAttributeTableGenerator;
import cn.com.talvevo.ida.util.pki.cms.SignerInformation;
import cn.com.talvevo.ida.util.pki.cms.SignerInformationStore;
import cn.com.talvevo.ida.util.pki.cms.SimpleAttributeTableGenerator;

/**
 * Builds CMS SignedData where each new signature is produced by the Session rather than a JCA
 * Signature. Signers already held in _signers are copied in unchanged.
 */
public class JITCMSSignedDataGenerator extends CMSSignedGenerator {

	Session session;

	List signerInfs = new ArrayList();

	public JITCMSSignedDataGenerator(Session session) {
		super();

		this.session = session;
	}

	public JITCMSSignedDataGenerator(SecureRandom rand, Session session) {
		super(rand);

		this.session = session;
	}

	/**
	 * add a signer - no attributes other than the default ones will be
	 * provided here.
	 * 
	 * @param prvkey the signing key to use
	 * @param cert the certificate corresponding to the Signer
	 * @param digestOID digest algorithm OID to use for the signature
	 */
	public void addSigner(JKey prvkey, X509Certificate cert, String digestOID)
			throws IllegalArgumentException, PKIException {
		// The encryption OID is derived from the JCA form of the key, so a key that Parser cannot
		// convert fails here, before anything is added.
		addSigner(prvkey, cert, getEncOID(
				Parser.convertPrivateKey(prvkey), digestOID), digestOID);
	}

	/**
	 * add a signer - no attributes other than the default ones will be
	 * provided here. use a split enc/digest algorithm for the sig generation.
	 * 
	 * @param prvkey the signing key to use
	 * @param cert the certificate corresponding to the Signer
	 * @param encOID encryption algorithm OID to use for the signature
	 * @param digestOID digest algorithm OID to use for the signature
	 */
	public void addSigner(JKey prvkey, X509Certificate cert, String encOID,
			String digestOID) throws IllegalArgumentException {
		// A null signed-table base means toSignerInfo has nothing to fall back on when
		// signedAttrExist is false, and the content itself gets signed.
		signerInfs.add(new SignerInf(prvkey, getSignerIdentifier(cert),
				digestOID, encOID, new DefaultSignedAttributeTableGenerator(),
				null, null));
	}

	/**
	 * add a signer - no attributes other than the default ones will be
	 * provided here.
	 * 
	 * @param prvkey the signing key to use
	 * @param cert the encoded certificate corresponding to the Signer
	 * @param digestOID digest algorithm OID to use for the signature
	 */
	public void addSigner(JKey prvkey, byte[] cert, String digestOID)
			throws IllegalArgumentException, PKIException {
		addSigner(prvkey, cert, getEncOID(Parser.convertPrivateKey(prvkey),
				digestOID), digestOID);

	}

	/**
	 * add a signer - no attributes other than the default ones will be
	 * provided here.
	 * 
	 * @param prvkey the signing key to use
	 * @param cert the encoded certificate corresponding to the Signer
	 * @param encOID encryption algorithm OID to use for the signature
	 * @param digestOID digest algorithm OID to use for the signature
	 */
	public void addSigner(JKey prvkey, byte[] cert, String encOID,
			String digestOID) throws IllegalArgumentException {
		signerInfs.add(new SignerInf(prvkey, getSignerIdentifier(cert),
				digestOID, encOID, new DefaultSignedAttributeTableGenerator(),
				null, null));
	}

	/**
	 * add a signer with extra signed/unsigned attributes.
	 * 
	 * @param prvkey the signing key to use
	 * @param cert the certificate corresponding to the Signer
	 * @param digestOID digest algorithm OID to use for the signature
	 * @param signedAttr attributes to be included in signature
	 * @param unsignedAttr attributes to be included as unsigned
	 */
	public void addSigner(JKey prvkey, X509Certificate cert,
			String digestOID, AttributeTable signedAttr,
			AttributeTable unsignedAttr) throws IllegalArgumentException,
			PKIException {
		addSigner(prvkey, cert, getEncOID(Parser
				.convertPrivateKey(prvkey), digestOID), digestOID, signedAttr,
				unsignedAttr);
	}

	/**
	 * add a signer with extra signed/unsigned attributes.
	 * 
	 * @param prvkey the signing key to use
	 * @param cert the certificate corresponding to the Signer
	 * @param encOID encryption algorithm OID to use for the signature
	 * @param digestOID digest algorithm OID to use for the signature
	 * @param signedAttr attributes to be included in signature
	 * @param unsignedAttr attributes to be included as unsigned
	 */
	public void addSigner(JKey prvkey, X509Certificate cert,
			String encOID, String digestOID, AttributeTable signedAttr,
			AttributeTable unsignedAttr) throws IllegalArgumentException {
		// The raw signedAttr table is also kept as the base, so it is used directly when signed
		// attributes are generated elsewhere.
		signerInfs.add(new SignerInf(prvkey, getSignerIdentifier(cert),
				digestOID, encOID, new DefaultSignedAttributeTableGenerator(
						signedAttr), new SimpleAttributeTableGenerator(
						unsignedAttr), signedAttr));
	}

	/**
	 * add a signer with extra signed/unsigned attributes.
	 * 
	 * @param prvkey the signing key to use
	 * @param cert the encoded certificate corresponding to the Signer
	 * @param digestOID digest algorithm OID to use for the signature
	 * @param signedAttr attributes to be included in signature
	 * @param unsignedAttr attributes to be included as unsigned
	 */
	public void addSigner(JKey prvkey, byte[] cert, String digestOID,
			AttributeTable signedAttr, AttributeTable unsignedAttr)
			throws IllegalArgumentException, PKIException {
		// This routes through the generator overload, so unlike the X509Certificate variant no
		// base signed table is kept.
		addSigner(prvkey, cert, getEncOID(Parser
				.convertPrivateKey(prvkey), digestOID), digestOID,
				new DefaultSignedAttributeTableGenerator(signedAttr),
				new SimpleAttributeTableGenerator(unsignedAttr));
	}

	/**
	 * add a signer with extra signed/unsigned attributes.
	 * 
	 * @param prvkey the signing key to use
	 * @param cert the encoded certificate corresponding to the Signer
	 * @param encOID encryption algorithm OID to use for the signature
	 * @param digestOID digest algorithm OID to use for the signature
	 * @param signedAttr attributes to be included in signature
	 * @param unsignedAttr attributes to be included as unsigned
	 */
	public void addSigner(JKey prvkey, byte[] cert,
			String encOID, String digestOID, AttributeTable signedAttr,
			AttributeTable unsignedAttr) throws IllegalArgumentException {
		signerInfs.add(new SignerInf(prvkey, getSignerIdentifier(cert),
				digestOID, encOID, new DefaultSignedAttributeTableGenerator(
						signedAttr), new SimpleAttributeTableGenerator(
						unsignedAttr), signedAttr));
	}

	/**
	 * add a signer, including signer specific attribute table generators.
	 * 
	 * @param prvkey the signing key to use
	 * @param cert the certificate corresponding to the Signer
	 * @param digestOID digest algorithm OID to use for the signature
	 * @param signedAttrGenerator generator for the signed attributes
	 * @param unsignedAttrGenerator generator for the unsigned attributes
	 */
	public void addSigner(JKey prvkey, X509Certificate cert,
			String digestOID, CMSAttributeTableGenerator signedAttrGenerator,
			CMSAttributeTableGenerator unsignedAttrGenerator)
			throws IllegalArgumentException, PKIException {
		addSigner(prvkey, cert, getEncOID(Parser
				.convertPrivateKey(prvkey), digestOID), digestOID,
				signedAttrGenerator, unsignedAttrGenerator);
	}

	/**
	 * add a signer, including signer specific attribute table generators.
	 * 
	 * @param prvkey the signing key to use
	 * @param cert the certificate corresponding to the Signer
	 * @param encOID encryption algorithm OID to use for the signature
	 * @param digestOID digest algorithm OID to use for the signature
	 * @param signedAttrGenerator generator for the signed attributes
	 * @param unsignedAttrGenerator generator for the unsigned attributes
	 */
	public void addSigner(JKey prvkey, X509Certificate cert,
			String encOID, String digestOID,
			CMSAttributeTableGenerator signedAttrGenerator,
			CMSAttributeTableGenerator unsignedAttrGenerator)
			throws IllegalArgumentException {
		// Caller-supplied generators get no base table, so with signedAttrExist false this signer
		// signs the raw content.
		signerInfs.add(new SignerInf(prvkey, getSignerIdentifier(cert),
				digestOID, encOID, signedAttrGenerator, unsignedAttrGenerator,
				null));
	}

	/**
	 * add a signer, including signer specific attribute table generators.
	 * 
	 * @param prvkey the signing key to use
	 * @param cert the encoded certificate corresponding to the Signer
	 * @param digestOID digest algorithm OID to use for the signature
	 * @param signedAttrGenerator generator for the signed attributes
	 * @param unsignedAttrGenerator generator for the unsigned attributes
	 */
	public void addSigner(JKey prvkey, byte[] cert,
			String digestOID, CMSAttributeTableGenerator signedAttrGenerator,
			CMSAttributeTableGenerator unsignedAttrGenerator)
			throws IllegalArgumentException, PKIException {
		addSigner(prvkey, cert, getEncOID(Parser
				.convertPrivateKey(prvkey), digestOID), digestOID, signedAttrGenerator,
				unsignedAttrGenerator);
	}

	/**
	 * add a signer, including signer specific attribute table generators.
	 * 
	 * @param prvkey the signing key to use
	 * @param cert the encoded certificate corresponding to the Signer
	 * @param encOID encryption algorithm OID to use for the signature
	 * @param digestOID digest algorithm OID to use for the signature
	 * @param signedAttrGenerator generator for the signed attributes
	 * @param unsignedAttrGenerator generator for the unsigned attributes
	 */
	public void addSigner(JKey prvkey, byte[] cert,
			String encOID, String digestOID,
			CMSAttributeTableGenerator signedAttrGenerator,
			CMSAttributeTableGenerator unsignedAttrGenerator)
			throws IllegalArgumentException {
		signerInfs.add(new SignerInf(prvkey, getSignerIdentifier(cert),
				digestOID, encOID, signedAttrGenerator, unsignedAttrGenerator,
				null));
	}

	/**
	 * generate a signed object for a CMS Signed Data object, not
	 * encapsulating the content.
	 * 
	 * @param content the content to be signed
	 * @param session the session used for signing
	 * @return a CMSSignedData
	 */
	public CMSSignedData generate(CMSProcessable content, Session session)
			throws NoSuchAlgorithmException, CMSException, PKIException {
		// With no content type OID given, the detached content is typed as data.
		return generate(content, false, session);
	}

	/**
	 * generate a signed object for a CMS Signed Data object using the
	 * given content type.
	 * 
	 * @param contentOID content type OID
	 * @param content the content to be signed
	 * @param isEncapsulate true if the content should be encapsulated in the
	 *        signature, false otherwise
	 * @param session the session used for signing
	 * @return a CMSSignedData
	 */
	public CMSSignedData generate(String contentOID, CMSProcessable content,
			boolean isEncapsulate, Session session)
			throws NoSuchAlgorithmException, CMSException, PKIException {
		return generate(contentOID, content, isEncapsulate, session, true);
	}

	public CMSSignedData generate(String contentOID, CMSProcessable content,
			boolean isEncapsulate, Session session, boolean signedAttrExist)
			throws NoSuchAlgorithmException, CMSException, PKIException {

		ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
		ASN1EncodableVector signerInfos = new ASN1EncodableVector();

		// Digests are recomputed for every generate call, so old values must not leak into a new
		// result. Signers that share a digest OID overwrite each other's entry.
		this._digests.clear();

		// add the precalculated SignerInfo objects.
		for (Iterator it = _signers.iterator(); it.hasNext();) {
			SignerInformation signer = (SignerInformation) it.next();
			// Precomputed signers keep their stored signature; only their digest algorithm is
			// normalized for the set.
			digestAlgs.add(CMSSignedHelper.INSTANCE.fixAlgID(new AlgorithmIdentifier(
					signer.getDigestAlgOID())));
			signerInfos.add(signer.toSignerInfo());
		}

		// A null OID means plain data. In that case the content-type attribute is stripped from
		// each signer's signed attributes.
		boolean isData = contentOID == null;
		DERObjectIdentifier contentType = isData ? CMSObjectIdentifiers.data
				: new DERObjectIdentifier(contentOID);
		for (Iterator it = signerInfs.iterator(); it.hasNext();) {
			try {
				SignerInf signerInf = (SignerInf) it.next();
				digestAlgs.add(signerInf.getDigestAlgorithmID());
				signerInfos.add((signerInf.toSignerInfo(contentType, content,
						rand, session, signedAttrExist, isData)));
			} catch (IOException e) {
				throw new CMSException("encoding error.", e);
			} catch (InvalidKeyException e) {
				throw new CMSException("key inappropriate for signature.", e);
			} catch (SignatureException e) {
				throw new CMSException("error creating signature.", e);
			} catch (CertificateEncodingException e) {
				throw new CMSException("error creating sid.", e);
			}
		}

		ASN1Set certificates = null;

		// An empty certificate or CRL list yields an absent field rather than an empty set.
		if (_certs.size() != 0) {
			certificates = CMSUtils.createBerSetFromList(_certs);
		}

		ASN1Set certrevlist = null;

		if (_crls.size() != 0) {
			certrevlist = CMSUtils.createBerSetFromList(_crls);
		}

		ContentInfo encInfo = null;
		BERConstructedOctetString octs = null;
		// When not encapsulating, octs stays null, which gives a detached ContentInfo that carries
		// only the type. Null content encapsulates as an empty octet string.
		if (isEncapsulate) {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			if (content != null) {
				try {
					content.write(bOut);
				} catch (IOException e) {
					throw new CMSException("encapsulation error.", e);
				}
			}

			octs = new BERConstructedOctetString(bOut.toByteArray());
		}

		encInfo = new ContentInfo(contentType, octs);

		SignedData sd = new SignedData(new DERSet(digestAlgs), encInfo,
				certificates, certrevlist, new DERSet(signerInfos));

		ContentInfo contentInfo = new ContentInfo(
				CMSObjectIdentifiers.signedData, sd);

		// The content is passed in as well, so detached data can still be verified against the
		// result.
		return new CMSSignedData(content, contentInfo);
	}

	/**
	 * generate a signed object for a CMS Signed Data object with the default
	 * data content type.
	 * 
	 * @param content the content to be signed
	 * @param isEncapsulate true if the content should be encapsulated in the
	 *        signature, false otherwise
	 * @param session the session used for signing
	 * @return a CMSSignedData
	 */
	public CMSSignedData generate(CMSProcessable content,
			boolean isEncapsulate, Session session)
			throws NoSuchAlgorithmException, CMSException, PKIException {
		return generate(DATA, content, isEncapsulate, session);
	}

	/**
	 * generate a set of one or more SignerInformation object representing
	 * counter signatures on the passed in SignerInformation object.
	 * 
	 * @param signer the signer to be used as the basis for the counter
	 *        signatures
	 * @param session the session used for signing
	 * @return a store of SignerInformation representing the counter signatures.
	 */
	public SignerInformationStore generateCounterSigners(
			SignerInformation signer, Session session)
			throws NoSuchAlgorithmException, CMSException, PKIException {
		// A counter signature signs the other signer's signature bytes, typed as data and
		// detached.
		return generate(null, new CMSProcessableByteArray(signer.getSignature()),
				false, session).getSignerInfos();
	}

	/**
	 * default implementation of signerInf to provide extension points and
	 * avoid method signature leakage.
	 */
	private class SignerInf {

		private JKey prvkey;

		private PrivateKey key;

		private final SignerIdentifier signerIdentifier;

		private final String digestOID;

		private final String encOID;

		private final CMSAttributeTableGenerator sAttr;

		private final CMSAttributeTableGenerator unsAttr;

		private final AttributeTable baseSignedTable;

		SignerInf(JKey prvkey, SignerIdentifier signerIdentifier,
				String digestOID, String encOID,
				CMSAttributeTableGenerator sAttr,
				CMSAttributeTableGenerator unsAttr,
				AttributeTable baseSignedTable) {
			this.signerIdentifier = signerIdentifier;
			this.digestOID = digestOID;
			this.encOID = encOID;
			this.sAttr = sAttr;
			this.unsAttr = unsAttr;
			this.baseSignedTable = baseSignedTable;
			this.prvkey = prvkey;
			this.key = null;
		}

		AlgorithmIdentifier getDigestAlgorithmID() {
			return new AlgorithmIdentifier(new DERObjectIdentifier(digestOID),
					new DERNull());
		}

		SignerInfo toSignerInfo(DERObjectIdentifier contentType,
				CMSProcessable content, SecureRandom random, Session session,
				boolean signedAttrExist, boolean isData) throws IOException,
				SignatureException, InvalidKeyException,
				NoSuchAlgorithmException, CertificateEncodingException,
				CMSException, PKIException {
			// The key is converted on each call, which can throw PKIException. The JCA form is
			// only used to resolve algorithms, while signing uses prvkey through the session.
			this.key = Parser.convertPrivateKey(prvkey);
			AlgorithmIdentifier digestAlgorithmID = getDigestAlgorithmID();
			String digName = CMSSignedHelper.INSTANCE.getDigestAlgName(digestOID);
			String sigName = digName
					+ "with"
					+ CMSSignedHelper.INSTANCE.getEncryptionAlgName(encOID);
			// This Signature instance only supplies algorithm parameters for the encryption
			// AlgorithmIdentifier; it never signs.
			Signature s = CMSSignedHelper.INSTANCE.getSignatureInstance(sigName, null);
			MessageDigest digest = CMSSignedHelper.INSTANCE.getDigestInstance(digName, null);
			AlgorithmIdentifier encryptionAlgorithmID = getEncAlgorithmIdentifier(
					encOID, s);

			if (content != null) {
				content.write(new DigOutputStream(digest));
			}
			// The hash is computed even when there are no signed attributes, because it feeds the
			// digest map and the unsigned attribute parameters.
			byte[] hash = digest.digest();

			_digests.put(digestOID, hash.clone());

			AttributeTable signed = null;
			if (signedAttrExist) {

				Map parameters = getBaseParameters(contentType,
						digestAlgorithmID, hash);

				if (sAttr != null) {
					signed = sAttr
							.getAttributes(Collections.unmodifiableMap(parameters));
				}
			} else {
				// baseSignedTable is used as given, without message-digest or content-type being
				// added from the computed hash.
				signed = baseSignedTable;
			}

			ASN1Set signedAttr = null;
			byte[] ProcessData = null;
			if (signed != null) {
				if (isData) {
					// plain data content carries no content-type attribute
					Hashtable attrs = signed.toHashtable();
					attrs.remove(CMSAttributes.contentType);
					signed = new AttributeTable(attrs);
				}

				signedAttr = getAttributeSet(signed);
				// With signed attributes present, the DER encoding of the attribute SET is what
				// gets signed, as CMS requires.
				ProcessData = signedAttr.getEncoded("DER");
			} else {
				ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
				if (content != null) {
					content.write(bytesOut);
				}

				// Without signed attributes, the full content is handed to the session. Null
				// content signs an empty array.
				ProcessData = bytesOut.toByteArray();
			}

			// If GetSignMech returns null for an unknown algorithm, the Mechanism is built with a
			// null name.
			byte[] signature = session.sign(new Mechanism(GetSignMech(
					digName, sigName)), prvkey, ProcessData);

			ASN1Set unsignedAttr = null;
			if (unsAttr != null) {
				Map parameters = getBaseParameters(contentType,
						digestAlgorithmID, hash);
				// The signature is cloned so the generator cannot alter the bytes that go into the
				// SignerInfo.
				parameters.put("encryptedDigest", signature.clone()); //$NON-NLS-1$

				AttributeTable unsigned = unsAttr
						.getAttributes(Collections.unmodifiableMap(parameters));
				unsignedAttr = getAttributeSet(unsigned);
			}
			return new SignerInfo(signerIdentifier, digestAlgorithmID,
					signedAttr, encryptionAlgorithmID,
					new DEROctetString(signature), unsignedAttr);
		}

		/**
		 * Maps the signature algorithm name to the session mechanism name.
		 * 
		 * @return the mechanism name, or null if the algorithm is unknown
		 */
		String GetSignMech(String digName, String sigName) {
			String mech = null;
			String pre = digName + "with"; //$NON-NLS-1$
			// This relies on sigName being built as digName + "with" + the algorithm name; for
			// example, "SHA1withRSA" minus "SHA1with" leaves "RSA", which gives
			// "SHA1withRSAEncryption".
			String encAlg = sigName.substring(pre.length());
			if ("RSA".equals(encAlg)) { //$NON-NLS-1$
				mech = new String(pre + "RSAEncryption"); //$NON-NLS-1$
			} else if ("DSA".equals(encAlg)) { //$NON-NLS-1$
				mech = new String(pre + "DSA"); //$NON-NLS-1$
			} else if ("ECDSA".equals(encAlg)) { //$NON-NLS-1$
				mech = new String(pre + "ECDSA"); //$NON-NLS-1$
			}

			return mech;
		}
	}
}
