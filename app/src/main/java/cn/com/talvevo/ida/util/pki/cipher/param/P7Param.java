/*
 * Gathers the inputs for signing, enveloping, or both: keys, mechanisms, certificates, CRLs and
 * the authData and unauthData arrays. It also stores results that are set later through plain
 * setters: source data, encrypted data, p7signInfo, p7digInfo and p7recInfo values, and a TSTInfo.
 * Each SetSignParam, SetEnvParam and SetSignEnvParam overload fills its own group of fields and
 * keeps two views of the certificates in step. Given X509Cert arrays, it wraps each certificate in
 * a p7CertInfo. Given p7CertInfo arrays, it rebuilds the X509Cert arrays from the entries that
 * carry a certificate. Each call overwrites only the fields it touches. The single-field setters
 * never resynchronise the two views.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.asn1.tsp.TSTInfo;

public class P7Param {
	
	/**
	 * Signing key, set only by the SetSignParam and SetSignEnvParam overloads and read back
	 * through GetPrvKey.
	 */
	private JKey prvKey = null;
	
	/**
	 * Holds the key passed as encKey to SetEnvParam or SetSignEnvParam; GetEncKey returns it.
	 */
	private JKey sysKey = null;
	
	private Mechanism encMech = null;
	private Mechanism signMech = null;
	
	/**
	 * SetEnvParam stores the caller's array as given, while every SetSignEnvParam overload
	 * replaces it with a new one-element array holding its single envMech.
	 */
	private Mechanism[] envMech = null;
	
	private X509Cert[] signCerts = null;
	private X509Cert[] encCerts =null;
	private X509CRL[] crls =null;
	
	private DERObject[] authData = null;
	private DERObject[] unauthData = null;
	
	private byte[] data = null;
	private byte[] encedData = null;
	private p7signInfo[] signInfos =null;
	private p7digInfo digInfo = null;
	private p7recInfo[] recInfos = null;
	
	private TSTInfo tstInfo = null;
	
	/**
	 * The SetSignParam and SetSignEnvParam overloads keep this parallel to signCerts, and
	 * encCertInfos mirrors encCerts in the same way.
	 */
	private p7CertInfo[] signCertInfos = null;
	private  p7CertInfo[] encCertInfos = null;
	
	public void P7Param(){
	}
	
	/**
	 * signCerts must be non-null because its length is read. Each certificate is wrapped in a
	 * fresh p7CertInfo, so signCertInfos has the same length and order. The encryption-side fields
	 * keep their earlier values.
	 */
	public void SetSignParam(JKey prvKey
			,Mechanism signMech,X509Cert[] signCerts
			,X509CRL[] crls,DERObject[] authData
			,DERObject[] unauthData){
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.signCerts = signCerts;
		this.crls = crls;
		this.authData = authData;
		this.unauthData = unauthData;
		
		signCertInfos =new p7CertInfo[signCerts.length];
		for(int i=0;i<signCerts.length;i++){
			signCertInfos[i] = new p7CertInfo(signCerts[i]);
		}
	}
	
	/**
	 * Stores the infos as given and derives signCerts from them. When signCertInfos is null,
	 * signCerts keeps whatever it held before.
	 */
	public void SetSignParam(JKey prvKey
			,Mechanism signMech,p7CertInfo[] signCertInfos
			,X509CRL[] crls,DERObject[] authData
			,DERObject[] unauthData){
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.signCertInfos = signCertInfos;
		this.crls = crls;
		this.authData = authData;
		this.unauthData = unauthData;
		if(signCertInfos!= null){
			// Works in two passes: first it counts the entries whose getCert() is non-null, then
			// it copies those certificates in order into an array of exactly that size. For infos
			// [A with a cert, B without, C with] the result is [certA, certC], length 2. Entries
			// holding only issuer, serial and key add nothing, and each array element must itself
			// be non-null.
			int iAddr = 0; 
			for(int i=0;i<signCertInfos.length;i++){
				if(signCertInfos[i].getCert()!=null){
					iAddr++;
				}
			}
			signCerts =new X509Cert[iAddr];
			int iIndex = 0;
			for(int i=0;i<signCertInfos.length;i++){
				if(signCertInfos[i].getCert()!=null){
					signCerts[iIndex++] = signCertInfos[i].getCert();
				}
			}
		}
	}
	
	
	/**
	 * Enveloping counterpart of the X509Cert SetSignParam. encCerts must be non-null, and each
	 * certificate is wrapped into encCertInfos. The signing fields keep their earlier values.
	 */
	public void SetEnvParam(JKey encKey
			,Mechanism encMech,X509Cert[] encCerts
			,Mechanism[] envMech){
		this.sysKey = encKey;
		this.encMech = encMech;
		this.encCerts = encCerts;
		this.envMech = envMech;
		
		encCertInfos =new p7CertInfo[encCerts.length];
		for(int i=0;i<encCerts.length;i++){
			encCertInfos[i] = new p7CertInfo(encCerts[i]);
		}
	}

	/**
	 * Derives encCerts from the entries that carry a certificate, using the same count-then-copy
	 * passes as the p7CertInfo SetSignParam. A null encCertInfos leaves encCerts unchanged.
	 */
	public void SetEnvParam(JKey encKey
			,Mechanism encMech,p7CertInfo[] encCertInfos
			,Mechanism[] envMech){
		this.sysKey = encKey;
		this.encMech = encMech;
		this.encCertInfos = encCertInfos;
		this.envMech = envMech;
		if(encCertInfos!= null){
			int iAddr = 0; 
			for(int i=0;i<encCertInfos.length;i++){
				if(encCertInfos[i].getCert()!=null){
					iAddr++;
				}
			}
			encCerts =new X509Cert[iAddr];
			int iIndex = 0;
			for(int i=0;i<encCertInfos.length;i++){
				if(encCertInfos[i].getCert()!=null){
					encCerts[iIndex++] = encCertInfos[i].getCert();
				}
			}
		}
	}
	
	
	/**
	 * Uses the one encCerts array as both signCerts and encCerts, so GetSignCerts and GetEncCerts
	 * return the same array. The two p7CertInfo arrays are distinct objects but wrap the same
	 * certificates. encCerts must be non-null.
	 */
	public void SetSignEnvParam(JKey prvKey
			,Mechanism signMech,X509Cert[] encCerts
			,X509CRL[] crls,DERObject[] authData
			,DERObject[] unauthData,JKey encKey
			,Mechanism encMech,Mechanism envMech){
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.encCerts = encCerts;
		this.signCerts = encCerts;
		this.crls = crls;
		this.authData = authData;
		this.unauthData = unauthData;
		this.sysKey = encKey;
		this.encMech = encMech;
		// Wraps the single envMech so that GetEnvMech returns a one-element array, the same array
		// form SetEnvParam accepts.
		this.envMech = new Mechanism[1];
		this.envMech[0] = envMech;
		
		signCertInfos =new p7CertInfo[encCerts.length];
		encCertInfos =new p7CertInfo[encCerts.length];
		for(int i=0;i<encCerts.length;i++){
			signCertInfos[i] = new p7CertInfo(encCerts[i]);
			encCertInfos[i] = new p7CertInfo(encCerts[i]);
		}
	}
	
	/**
	 * Shares one p7CertInfo array as both signCertInfos and encCertInfos. Only signCerts is
	 * rebuilt from it; the encCerts field is not reassigned in this overload.
	 */
	public void SetSignEnvParam(JKey prvKey
			,Mechanism signMech,p7CertInfo[] encCertInfos
			,X509CRL[] crls,DERObject[] authData
			,DERObject[] unauthData,JKey encKey
			,Mechanism encMech,Mechanism envMech){
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.encCertInfos = encCertInfos;
		this.signCertInfos = encCertInfos;
		this.crls = crls;
		this.authData = authData;
		this.unauthData = unauthData;
		this.sysKey = encKey;
		this.encMech = encMech;
		this.envMech = new Mechanism[1];
		this.envMech[0] = envMech;
		// signCertInfos here is the field just set from encCertInfos, because this overload has no
		// parameter of that name.
		if(signCertInfos!= null){
			int iAddr = 0; 
			for(int i=0;i<signCertInfos.length;i++){
				if(signCertInfos[i].getCert()!=null){
					iAddr++;
				}
			}
			signCerts =new X509Cert[iAddr];
			int iIndex = 0;
			for(int i=0;i<signCertInfos.length;i++){
				if(signCertInfos[i].getCert()!=null){
					signCerts[iIndex++] = signCertInfos[i].getCert();
				}
			}
		}
	}
	
	/**
	 * Takes separate signing and encryption certificate arrays. Both must be non-null, and each
	 * gets its own p7CertInfo wrapper array.
	 */
	public void SetSignEnvParam(JKey prvKey
			,Mechanism signMech,X509Cert[] encCerts
			,X509CRL[] crls,DERObject[] authData
			,DERObject[] unauthData,JKey encKey
			,Mechanism encMech,Mechanism envMech,X509Cert[] signCerts){
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.signCerts = signCerts;
		this.encCerts = encCerts ;
		this.crls = crls;
		this.authData = authData;
		this.unauthData = unauthData;
		this.sysKey = encKey;
		this.encMech = encMech;
		this.envMech = new Mechanism[1];
		this.envMech[0] = envMech;
		signCertInfos =new p7CertInfo[signCerts.length];
		for(int i=0;i<signCerts.length;i++){
			signCertInfos[i] = new p7CertInfo(signCerts[i]);
		}
		encCertInfos =new p7CertInfo[encCerts.length];
		for(int i=0;i<encCerts.length;i++){
			encCertInfos[i] = new p7CertInfo(encCerts[i]);
		}
	}
	
	
	
	/**
	 * Takes separate info arrays and rebuilds signCerts and encCerts from them independently. A
	 * null info array leaves its matching X509Cert array as it was.
	 */
	public void SetSignEnvParam(JKey prvKey
			,Mechanism signMech,p7CertInfo[] encCertInfos
			,X509CRL[] crls,DERObject[] authData
			,DERObject[] unauthData,JKey encKey
			,Mechanism encMech,Mechanism envMech,p7CertInfo[] signCertInfos){
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.signCertInfos = signCertInfos;
		this.encCertInfos = encCertInfos;
		this.crls = crls;
		this.authData = authData;
		this.unauthData = unauthData;
		this.sysKey = encKey;
		this.encMech = encMech;
		this.envMech = new Mechanism[1];
		this.envMech[0] = envMech;
		if(signCertInfos!= null){
			int iAddr = 0; 
			for(int i=0;i<signCertInfos.length;i++){
				if(signCertInfos[i].getCert()!=null){
					iAddr++;
				}
			}
			signCerts =new X509Cert[iAddr];
			int iIndex = 0;
			for(int i=0;i<signCertInfos.length;i++){
				if(signCertInfos[i].getCert()!=null){
					signCerts[iIndex++] = signCertInfos[i].getCert();
				}
			}
		}
		if(encCertInfos!= null){
			int iAddr = 0; 
			for(int i=0;i<encCertInfos.length;i++){
				if(encCertInfos[i].getCert()!=null){
					iAddr++;
				}
			}
			encCerts =new X509Cert[iAddr];
			int iIndex = 0;
			for(int i=0;i<encCertInfos.length;i++){
				if(encCertInfos[i].getCert()!=null){
					encCerts[iIndex++] = encCertInfos[i].getCert();
				}
			}
		}
	}
	
	
	
	//签名前
	public byte[] GetSource(){
		return data;
	}
	
	/**
	 * Returns signCerts and falls back to encCerts only when signCerts is null; a non-null but
	 * empty signCerts is still returned.
	 */
	public X509Cert[] GetCerts(){
		if(signCerts!=null){
			return signCerts;
		}else{
			return encCerts;
		}
	}
	public X509Cert[] GetSignCerts(){
		return signCerts;
	}
	//加密证书
	public X509Cert[] GetEncCerts(){
		return encCerts;
	}
	
	public X509CRL[] GetCrls(){
		return crls;
	}
	//签名者签名信息
	public p7signInfo[] GetSignInfos(){
		return signInfos;
	}
	
	//摘要信息
	public p7digInfo GetdigInfo(){
		return digInfo;
	}
	
	//加密后的数据
	public byte[] GetEncedData(){
		return encedData;
	}
		
	public Mechanism GetEncMech(){
		return encMech;
	}
	
	public p7recInfo[] GetRecInfos(){
		return recInfos;
	}
	
	public Mechanism[] GetEnvMech(){
		return envMech;
	}
	
	public void SetRecInfos(p7recInfo[] rec){
		recInfos = rec;
	}
	
	public void SetEncMech(Mechanism mech){
		encMech = mech;
	}
	public void SetEncedData(byte[] enc){
		encedData = enc;
	}
	public void SetDigInfo(p7digInfo info){
		digInfo = info;
	}
	public void SetSignInfos(p7signInfo[] info){
		signInfos = info;
	}
	
	public void SetSource(byte[] data){
		this.data = data;
	}
	
	/**
	 * Points both signCerts and encCerts at the same array, without rebuilding either p7CertInfo
	 * array.
	 */
	public void SetCerts(X509Cert[] certs){
		this.encCerts = certs;
		this.signCerts = certs;
	}
	public void SetSignCerts(X509Cert[] certs){
		this.signCerts = certs;
	}
	public void SetEncCerts(X509Cert[] certs){
		this.encCerts= certs;
	}
	
	public void SetCrls(X509CRL[] crls){
		this.crls = crls;
	}

	public JKey GetPrvKey() {
		return prvKey;
	}
	public Mechanism GetSignMech() {
		return signMech;
	}

	public void SetSignMech(Mechanism mech) {
		signMech = mech;
	}
	
	public DERObject[] GetAuthData(){
		return authData;
	}
	
	public DERObject[] GetunAuthData(){
		return unauthData;
	}
	
	public JKey GetEncKey(){
		return sysKey;
	}

	public TSTInfo getTstInfo() {
		return tstInfo;
	}

	public void setTstInfo(TSTInfo tstInfo) {
		this.tstInfo = tstInfo;
	}

	public p7CertInfo[] getSignCertInfos() {
		return signCertInfos;
	}

	/**
	 * Replaces only the info array; signCerts is not recomputed, so the two stay out of step until
	 * the next SetSignParam or SetSignEnvParam call.
	 */
	public void setSignCertInfos(p7CertInfo[] signCertInfos) {
		this.signCertInfos = signCertInfos;
	}

	public p7CertInfo[] getEncCertInfos() {
		return encCertInfos;
	}

	public void setEncCertInfos(p7CertInfo[] encCertInfos) {
		this.encCertInfos = encCertInfos;
	}
}
