/*
 * Builds and checks a self-signed RSA X.509 certificate through a series of JUnit 3 test methods
 * that share static state. A static initializer registers the BouncyCastle provider and creates
 * the software key library, the RSA mechanism and one generator. Each testSet method then puts one
 * setting into that shared generator: names, validity dates, serial, unique IDs, public key,
 * signature algorithm or an extension list built by the gen helpers. testGenerateX509Cert signs
 * with the private key made in testSetPublicKey, writes the encoded bytes to the temp folder,
 * parses them back and verifies the signature with the matching public key. The tests therefore
 * depend on run order: the setters and testSetPublicKey must run before generation, and
 * testX509CertGenerator discards whatever was set earlier.
 */
package garveto;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.extension.AuthorityInformationAccessExt;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.CRLDistPointExt;
import cn.com.talvevo.ida.util.pki.extension.CRLNumberExt;
import cn.com.talvevo.ida.util.pki.extension.CasteCodeExt;
import cn.com.talvevo.ida.util.pki.extension.CertificatePoliciesExt;
import cn.com.talvevo.ida.util.pki.extension.DistributionPointExt;
import cn.com.talvevo.ida.util.pki.extension.ExtendedKeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.Extension;
import cn.com.talvevo.ida.util.pki.extension.ICRegistrationNumberExt;
import cn.com.talvevo.ida.util.pki.extension.IdentifyCodeExt;
import cn.com.talvevo.ida.util.pki.extension.InsuranceNumberExt;
import cn.com.talvevo.ida.util.pki.extension.IssuerAlternativeNamesExt;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.NameConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.NetscapeCertTypeExt;
import cn.com.talvevo.ida.util.pki.extension.OrganizationCodeExt;
import cn.com.talvevo.ida.util.pki.extension.PolicyConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.PolicyMappingsExt;
import cn.com.talvevo.ida.util.pki.extension.SelfDefExtension;
import cn.com.talvevo.ida.util.pki.extension.StationCodeExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectAltNameExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectDirectoryAttributesExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.TaxationNumberExt;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.Security;
import java.util.Date;
import java.util.Vector;

import junit.framework.TestCase;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * JUnit 3 creates a new instance for every test method, so anything one test leaves for another
 * has to live in the static fields below.
 */
public class TestX509CertGenerator extends TestCase 
{

	/**
	 * Construct
	 *
	 * @param name
	 */
	public TestX509CertGenerator( String name ) throws Exception
	{
		// The name selects the test method this instance runs, because JUnit 3 dispatches on it.
		super( name );
	}
	/**
	 * Every testSet method changes this one generator and testGenerateX509Cert encodes it at the
	 * end; it is static so the settings outlast the per-test instances.
	 */
	private static X509CertGenerator x509CertGenerator = null;
	/**
	 * Stays null until testSetPublicKey runs; testGenerateX509Cert, genAuthKeyID and
	 * genSubjectKeyID dereference it, so they throw NullPointerException if they run first.
	 */
	private static JKeyPair keyPair = null;
	private static JSoftLib soft = null;
	private static Mechanism mechanism = null;
	static
	{
		// Runs once when the class loads, so the provider is registered before any key generation
		// or signing in the tests.
		Security.addProvider( new BouncyCastleProvider() );
		soft = new JSoftLib();
		// Key pairs from this mechanism are RSA, which fits the SHA1withRSAEncryption name set in
		// testSetSignatureAlg.
		mechanism = new Mechanism( "RSA" );
		x509CertGenerator = new X509CertGenerator();
	}
	
	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception
	{
		// No per-test setup is needed here because all state is static and carried from one test
		// to the next.
		super.setUp();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	public void testX509CertGenerator()
	{
		// Replaces the shared generator with an empty one, so if JUnit runs this after any testSet
		// method, those settings are gone before testGenerateX509Cert.
		x509CertGenerator = new X509CertGenerator();
	}

	public void testSetIssuer() throws PKIException
	{
		// The issuer equals the subject set in testSetSubject, and the certificate is signed with
		// the private key of its own pair, which makes it self-signed.
		String issuer = "CN=idaCert,C=CN";
		x509CertGenerator.setIssuer( issuer );
	}

	public void testSetNotAfter() throws PKIException
	{
		// 86400000 ms is 24 × 60 × 60 × 1000, so the certificate expires one day after this line
		// runs; with testSetNotBefore using the current time, validity lasts about one day.
		Date notAfter = new Date( System.currentTimeMillis() + 86400000 );
		x509CertGenerator.setNotAfter( notAfter );
	}

	public void testSetNotBefore() throws PKIException
	{
		Date notBefore = new Date();
		x509CertGenerator.setNotBefore( notBefore );
	}

	public void testSetPublicKey() throws PKIException
	{
		// Makes a fresh 1024-bit pair and stores it statically; testGenerateX509Cert signs with
		// its private half and verifies with its public half, so both halves must come from this
		// same call.
		keyPair = soft.generateKeyPair( mechanism, 1024 );
		JKey pubKey = keyPair.getPublicKey();
		x509CertGenerator.setPublicKey( pubKey );
	}

	public void testSetSignatureAlg() throws PKIException
	{
		// The algorithm name pairs SHA-1 with the RSA key from testSetPublicKey.
		String signatureAlgorithm = "SHA1withRSAEncryption";
		x509CertGenerator.setSignatureAlg( signatureAlgorithm );
	}

	public void testSetSubject() throws PKIException
	{
		String subject = "CN=idaCert,C=CN";
		x509CertGenerator.setSubject( subject );
	}

	public void testSetSerialNumber() throws Exception
	{
		// Parsed in base 16, the leading zeros drop, so the serial is the value 1.
		BigInteger sn = new BigInteger( "000000000000000000000001", 16 );
		x509CertGenerator.setSerialNumber( sn );
	}
	public void testSetIssuerUniqueID()
	{
		// getBytes uses the platform default charset; the string is only the digit 7, so on
		// ASCII-compatible charsets every byte is the code of that digit.
		byte[] issuerUniqueID = "777777777777777777777777777".getBytes();
		x509CertGenerator.setIssuerUniqueID( issuerUniqueID );
	}

	public void testSetSubjectUniqueID()
	{
		byte[] subjectUniqueID = "777777777777777777777777777".getBytes();
		x509CertGenerator.setSubjectUniqueID( subjectUniqueID );
	}
	/**
	 * Static and never cleared, so every run of testSetExtension within one class load appends
	 * another fourteen entries to the same list.
	 */
	private static Vector extensions = null;
	static
	{
		extensions = new Vector();
	}

	public void testSetExtension() throws PKIException
	{
		// Adds fourteen extension objects in a fixed order; the critical flag each helper sets
		// stays on its object when the list is handed over.
		extensions.add( genSubjectAltName() );
		extensions.add( GenCRLNumber() );
		extensions.add( GenTaxationNumber() );
		extensions.add( GenInsuranceNumber() );
		extensions.add( GenOrganizationCode() );
		extensions.add( GenICRegistrationNumber() );
		extensions.add( GenCasteCode() );
		extensions.add( GenStationCode() );
		extensions.add( GenIdentifyCode() );
		extensions.add( GenSubjectDirectoryAttribute() );
		extensions.add( GenNameConstraints() );
		extensions.add( GenIssuerAlternativeNames() );
		extensions.add( genCRLDP() );
		extensions.add( genCertPolicy() );
		// The static vector itself is passed; this method makes no copy of it.
		x509CertGenerator.setExtensiond( extensions );
	}

	/**
	 * Builds a critical subject alternative name that mixes DNS, directory, email, URI, IP,
	 * registered ID, other-name and EDI party entries, with the IP given once bare and once with a
	 * netmask.
	 */
	private Extension genSubjectAltName()
		throws PKIException
	{
		SubjectAltNameExt subjectAltName = new SubjectAltNameExt();
		subjectAltName.setCritical( true );
		subjectAltName.addDNSName( "pki.example" );
		subjectAltName.addDirectoryName( "cn=demo1,o=demo,c=cn" );
		subjectAltName.addRFC822Name( "sdfsdf" );
		subjectAltName.addUniformResourceIdentifier( "fdsfdsf" );
		subjectAltName.addIPAddress( "127.16.9.210" );
		subjectAltName.addIPAddress( "127.16.9.210/255.255.255.0" );
		subjectAltName.addRegisteredID( "12.69.36.789.2" );
		subjectAltName.addOtherName_GUID( "2abcde" );
		subjectAltName.addOtherName_UPN( "demo_ida_upn" );
		subjectAltName.addEDIPartyName( 201, "dsfafdaf", 201, "fdsafafd" );
		subjectAltName.setOtherName( "1.3.6.1.4.1.311.25.1", "2adb" );
		subjectAltName.setName( "2", "pki.example" );
		return subjectAltName;
	}

	/**
	 * Marks nine key usages, each named by string, on a non-critical extension.
	 */
	private Extension genKeyUsage()
	{
		KeyUsageExt keyUsage = new KeyUsageExt();
		keyUsage.setCritical( false );
		keyUsage.addKeyUsage( "cRLSign" );
		keyUsage.addKeyUsage( "dataEncipherment" );
		keyUsage.addKeyUsage( "decipherOnly" );
		keyUsage.addKeyUsage( "digitalSignature" );
		keyUsage.addKeyUsage( "encipherOnly" );
		keyUsage.addKeyUsage( "keyAgreement" );
		keyUsage.addKeyUsage( "keyCertSign" );
		keyUsage.addKeyUsage( "keyEncipherment" );
		keyUsage.addKeyUsage( "nonRepudiation" );
		return keyUsage;
	}

	public Extension genExtendedKeyUsage()
	{
		ExtendedKeyUsageExt extendedKU = new ExtendedKeyUsageExt();
		extendedKU.setCritical( false );
		extendedKU.addExtendedKeyUsage( ExtendedKeyUsageExt.CODE_SIGNING );
		// v holds only SERVER_AUTH and goes to setExtendedKeyUsage after the five
		// addExtendedKeyUsage calls, so the final usage set depends on how that setter treats
		// usages already added.
		Vector v = new Vector();
		v.add( ExtendedKeyUsageExt.SERVER_AUTH );
		extendedKU.addExtendedKeyUsage( ExtendedKeyUsageExt.IPSEC_USER );
		extendedKU.addExtendedKeyUsage( ExtendedKeyUsageExt.ENCRYPTED_FILE_SYSTEM );
		extendedKU.addExtendedKeyUsage( ExtendedKeyUsageExt.OCSP_SIGNING );
		extendedKU.addExtendedKeyUsage( ExtendedKeyUsageExt.TIME_STAMPING );
		extendedKU.setExtendedKeyUsage( v );
		return extendedKU;
	}
	public Extension genBC()
	{
		// The boolean goes straight to the constructor, and unlike most helpers this one never
		// calls setCritical.
		BasicConstraintsExt bc = new BasicConstraintsExt( true );
		return bc;
	}
	public Extension genAuthKeyID()
	{
		// Reads keyPair, so testSetPublicKey must have run; this and genSubjectKeyID are built
		// from the same public key.
		AuthorityKeyIdentifierExt authKeyID = new AuthorityKeyIdentifierExt( keyPair.getPublicKey() );
		authKeyID.setCritical( false );
		return authKeyID;
	}
	public Extension genSubjectKeyID()
	{
		SubjectKeyIdentifierExt subjectKeyID = new SubjectKeyIdentifierExt( keyPair.getPublicKey() );
		subjectKeyID.setCritical( false );
		return subjectKeyID;
	}
	public Extension genAuthInfoAccess()
	{
		AuthorityInformationAccessExt authInfoAccess = new AuthorityInformationAccessExt();
		authInfoAccess.setAccessMethod( AuthorityInformationAccessExt.METHOD_CA_ISSUERS );
		authInfoAccess.setAccessLocation( 4, "CN=DEMO IDA,C=CN" );
		return authInfoAccess;
	}
	public Extension genNSCertType()
	{
		NetscapeCertTypeExt nsCertType = new NetscapeCertTypeExt();
		nsCertType.addCertType( "objectSigning" );
		nsCertType.addCertType( "objectSigningCA" );
		nsCertType.addCertType( "smime" );
		nsCertType.addCertType( "smimeCA" );
		nsCertType.addCertType( "sslCA" );
		nsCertType.addCertType( "sslClient" );
		nsCertType.addCertType( "sslServer" );
		return nsCertType;
	}
	public Extension genSelfDefExtension()
		throws PKIException
	{
		SelfDefExtension selfDefExtension = new SelfDefExtension();
		// A self-defined extension takes its OID, an encoding name and a raw value string, all set
		// before it is returned.
		selfDefExtension.setOID( "1.3.8" );
		selfDefExtension.setEncoding( "IA5 String" );
		selfDefExtension.setExtensionValue( "63498690dfa)SZ(D9-(<><,.tir4ti-" );
		return selfDefExtension;
	}
	public Extension genCRLDP()
		throws PKIException
	{
		// Two distribution points are built the same way, differing only in URL and CRL issuer,
		// and then go into one CRLDistPointExt as a two-element array.
		DistributionPointExt cp = new DistributionPointExt();
		cp.setDistributionPointName( 6, "http://172.16.1.188/crl/democrl" );
		cp.addReasonFlags( "keyCompromise" );
		cp.setCRLIssuer( "CN=democrl,O=demo,C=CN" );
		DistributionPointExt cp1 = new DistributionPointExt();
		cp1.setDistributionPointName( 6, "http://172.16.1.188/crl/democrl2" );
		cp1.addReasonFlags( "keyCompromise" );
		cp1.setCRLIssuer( "CN=democrl2,O=demo,C=CN" );
		DistributionPointExt[] CPs = new DistributionPointExt[2];
		CPs[0] = cp;
		CPs[1] = cp1;
		CRLDistPointExt crlDP = new CRLDistPointExt();
		crlDP.setDistributionPointExts( CPs );
		return crlDP;
	}
	public Extension genCertPolicy()
		throws PKIException
	{
		// getPolicy takes an index that follows the order of the addPolicy calls.
		// Index 2 is read only after the third addPolicy call on line 300.
		CertificatePoliciesExt certPolicy = new CertificatePoliciesExt();
		certPolicy.addPolicy( "1.2.7.6.8" );
		certPolicy.addPolicy( "2.16.840.1.113733.1.7.1.1" );
		certPolicy.getPolicy( 0 ).addPolicyQualifierinfo( "http://www.pki.example/cps" );
		certPolicy.getPolicy( 0 ).addPolicyQualifierinfo( "http://www.pki.example/cps1" );
		certPolicy.getPolicy( 0 ).addPolicyQualifierinfo( "http://www.pki.example/cps2" );
		certPolicy.getPolicy( 1 ).addPolicyQualifierinfo( "http://www.pki.example/cps3" );
		// The same vNumbers instance, holding 1, 2 and 3, goes to both qualifier calls below, each
		// with its own organization and text strings.
		Vector vNumbers = new Vector();
		vNumbers.add( new Integer( 1 ) );
		vNumbers.add( new Integer( 2 ) );
		vNumbers.add( new Integer( 3 ) );
		certPolicy.getPolicy( 0 ).addPolicyQualifierinfo( "DEMO", vNumbers, "DEMO WPKI" );
		certPolicy.getPolicy( 1 ).addPolicyQualifierinfo( "DEMO1", vNumbers, "DEMO WPKI1" );
		certPolicy.addPolicy( "2.75.6.9" );
		certPolicy.getPolicy( 2 ).addPolicyQualifierinfo( "jjjjjj" );
		return certPolicy;
	}
	public Extension genPolicyMappings()
		throws PKIException
	{
		PolicyMappingsExt policyMappings = new PolicyMappingsExt();
		// 1.2.6.7.8 is the second argument of the first mapping and the first argument of the
		// second, so the two mappings share that OID.
		policyMappings.addPolicyMapping( "1.2.7.8.6", "1.2.6.7.8" );
		policyMappings.addPolicyMapping( "1.2.6.7.8", "1.2.7.8.9" );
		return policyMappings;
	}
	public Extension genPolicyConstraints()
		throws PKIException
	{
		// Both constructor arguments are plain ints passed through unchanged.
		PolicyConstraintsExt policyConstraints = new PolicyConstraintsExt( 7, 8 );

		return policyConstraints;
	}

	public void testGenerateX509Cert() throws Exception
	{
		// Signs with the private key from testSetPublicKey, using whatever the earlier tests left
		// in the shared generator.
		byte[] actualReturn = x509CertGenerator.generateX509Cert( keyPair.getPrivateKey(), soft );
		assertNotNull( actualReturn );
		// The encoded certificate is written to the temporary folder before it is parsed back.
		FileOutputStream fos = new FileOutputStream( new File( System.getProperty( "java.io.tmpdir" ), "IDACert.cer" ) );
		// FileOutputStream replaces any earlier IDACert.cer, so each run leaves only the newest
		// certificate on disk.
		fos.write( actualReturn );
		fos.flush();
		fos.close();
		// Parses the same bytes held in memory rather than the file, so the check does not depend
		// on the write above.
		X509Cert cert = new X509Cert( actualReturn );
		// Verifying with the public half of the signing pair checks the self-signature over the
		// encoded certificate.
		boolean verify = cert.verify( keyPair.getPublicKey(), soft );
		assertTrue( verify );
		// assertTrue has already failed the test on false, so this branch only ever prints the
		// success message.
		if ( verify )
		{
			System.out.println( "证书验证通过" );
		}
		System.out.println( "cert issuer: " + cert.getIssuer() );
	}

	public Extension GenCRLNumber()
		throws PKIException
	{
		CRLNumberExt crlnumberExt = new CRLNumberExt();
		// The OID is printed before the critical flag or value is set.
		System.out.println( crlnumberExt.getOID() );
		crlnumberExt.setCritical( true );
		// No radix is given, so the number is read as decimal 500.
		crlnumberExt.SetCRLNumber( new BigInteger( "500" ) );
		return crlnumberExt;

	}

	/**
	 * This and the five helpers after it each print their extension OID, mark the extension
	 * critical and store a single string value.
	 */
	public Extension GenTaxationNumber()
		throws PKIException
	{
		TaxationNumberExt taxationnumber = new TaxationNumberExt();
		System.out.println( taxationnumber.getOID() );
		taxationnumber.setCritical( true );
		taxationnumber.SetTaxationNumber( "TN758758" );
		return taxationnumber;
	}

	public Extension GenInsuranceNumber()
		throws PKIException
	{
		InsuranceNumberExt insurancenumber = new InsuranceNumberExt();
		System.out.println( insurancenumber.getOID() );
		insurancenumber.setCritical( true );
		insurancenumber.SetInsuranceNumber( "BX55667788" );
		return insurancenumber;
	}

	public Extension GenOrganizationCode()
		throws PKIException
	{
		OrganizationCodeExt organizationcode = new OrganizationCodeExt();
		System.out.println( organizationcode.getOID() );
		organizationcode.setCritical( true );
		organizationcode.SetOrganizationCode( "OC00512" );
		return organizationcode;
	}

	public Extension GenICRegistrationNumber()
		throws PKIException
	{
		ICRegistrationNumberExt icregistationnumber = new ICRegistrationNumberExt();
		System.out.println( icregistationnumber.getOID() );
		icregistationnumber.setCritical( true );
		icregistationnumber.SetICRegistationNumber( "ICRN658658" );
		return icregistationnumber;
	}

	public Extension GenCasteCode()
		throws PKIException
	{
		CasteCodeExt CasteCode = new CasteCodeExt();
		System.out.println( CasteCode.getOID() );
		CasteCode.setCritical( true );
		CasteCode.SetCasteCode( "GA458699439" );
		return CasteCode;
	}

	public Extension GenStationCode()
		throws PKIException
	{
		StationCodeExt StationCode = new StationCodeExt();
		System.out.println( StationCode.getOID() );
		StationCode.setCritical( true );
		StationCode.SetStationCode( "GA1233455" );
		return StationCode;
	}

	public Extension GenIdentifyCode()
		throws PKIException
	{
		IdentifyCodeExt IdentifyCode = new IdentifyCodeExt();
		System.out.println( IdentifyCode.getOID() );
		IdentifyCode.setCritical( true );
		// Unlike the single-value helpers, three identity numbers are set on this one extension.
		IdentifyCode.setMilitaryOfficerCardNumber( "jfj194981" );
		IdentifyCode.setPassportNumber( "CN454861278233" );
		IdentifyCode.setResidenterCardNumber( "11000019700101" );
		return IdentifyCode;
	}

	public Extension GenSubjectDirectoryAttribute()
		throws PKIException
	{
		SubjectDirectoryAttributesExt SubjectDirectoryAttributes = new SubjectDirectoryAttributesExt();
		System.out.println( SubjectDirectoryAttributes.getOID() );
		SubjectDirectoryAttributes.setCritical( true );
		// Two string values each go under 1.2.840.2.2 and 1.2.840.2.1, then a fifth call adds an
		// Integer under 1.2.840.2.1 through the other overload.
		SubjectDirectoryAttributes.addSubjectDirectoryAttribute( "1.2.840.2.2", "test1 for Subject Directory Atrributes", ( short ) 3 );
		SubjectDirectoryAttributes.addSubjectDirectoryAttribute( "1.2.840.2.2", "test2 for Subject Directory Atrributes", ( short ) 3 );
		SubjectDirectoryAttributes.addSubjectDirectoryAttribute( "1.2.840.2.1", "test1 for Subject Directory Atrributes", ( short ) 3 );
		SubjectDirectoryAttributes.addSubjectDirectoryAttribute( "1.2.840.2.1", "test2 for Subject Directory Atrributes", ( short ) 3 );
		SubjectDirectoryAttributes.addSubjectDirectoryAttribute( "1.2.840.2.1", new Integer( 10 ) );
		return SubjectDirectoryAttributes;
	}

	public Extension GenNameConstraints()
		throws PKIException
	{
		NameConstraintsExt NameConstraints = new NameConstraintsExt();
		System.out.println( NameConstraints.getOID() );
		NameConstraints.setCritical( true );
		// The four permitted entries share the same type and Integer pair and differ only in CN;
		// the excluded list mixes types, and two of its entries pass null for both Integer
		// arguments.
		NameConstraints.addPermitted( ( short ) 4, "CN=NameContstraints,O=Demo,C=cn", new Integer( 3 ), new Integer( 1 ) );
		NameConstraints.addPermitted( ( short ) 4, "CN=NameContstraints1,O=Demo,C=cn", new Integer( 3 ), new Integer( 1 ) );
		NameConstraints.addPermitted( ( short ) 4, "CN=NameContstraints2,O=Demo,C=cn", new Integer( 3 ), new Integer( 1 ) );
		NameConstraints.addPermitted( ( short ) 4, "CN=NameContstraints3,O=Demo,C=cn", new Integer( 3 ), new Integer( 1 ) );
		NameConstraints.addExcluded( ( short ) 4, "O=Entrust,C=cn", new Integer( 3 ), new Integer( 1 ) );
		NameConstraints.addExcluded( ( short ) 2, "ssssss8956", new Integer( 3 ), new Integer( 1 ) );
		NameConstraints.addExcluded( ( short ) 1, "ssssss3543", null, null );
		NameConstraints.addExcluded( ( short ) 6, "erewr555", null, null );
		// The excluded IP appears both with a netmask and as a bare address.
		NameConstraints.addExcluded( ( short ) 7, "203.0.113.210/255.255.255.0", new Integer( 3 ), new Integer( 1 ) );
		NameConstraints.addExcluded( ( short ) 7, "203.0.113.210", new Integer( 3 ), new Integer( 1 ) );
		return NameConstraints;
	}

	public Extension GenIssuerAlternativeNames()
		throws PKIException
	{
		// Follows genSubjectAltName for the issuer side, with different GUID and EDI party strings
		// and without the setOtherName and setName calls.
		IssuerAlternativeNamesExt IssuerAlternativeNames = new IssuerAlternativeNamesExt();
		IssuerAlternativeNames.setCritical( true );
		IssuerAlternativeNames.addDNSName( "pki.example" );
		IssuerAlternativeNames.addDirectoryName( "cn=demo1,o=demo,c=cn" );
		IssuerAlternativeNames.addRFC822Name( "sdfsdf" );
		IssuerAlternativeNames.addUniformResourceIdentifier( "fdsfdsf" );
		IssuerAlternativeNames.addIPAddress( "127.16.9.210" );
		IssuerAlternativeNames.addIPAddress( "127.16.9.210/255.255.255.0" );
		IssuerAlternativeNames.addRegisteredID( "12.69.36.789.2" );
		IssuerAlternativeNames.addOtherName_GUID( "313233" );
		IssuerAlternativeNames.addOtherName_UPN( "demo_ida_upn" );
		IssuerAlternativeNames.addEDIPartyName( 201, "ediPartyName", 201, "ediPartyName1" );
		return IssuerAlternativeNames;
	}
}
