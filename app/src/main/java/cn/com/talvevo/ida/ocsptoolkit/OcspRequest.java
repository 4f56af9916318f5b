/*
 * Builds a binary OCSP request for one or more target certificates. The constructor opens a crypto
 * session, which setCertIDInfo, setCertIDInfoList and addCertID use to turn each issuer
 * certificate and target serial number into a SHA-1 CertificateID. Each ID is appended to certID,
 * and its issuer to issuerCerts. After the IDs and the signer chain are set, genOCSPRequest builds
 * the request, and getOCSPReq then returns its encoding.
 */
package cn.com.talvevo.ida.ocsptoolkit;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.ocsp.CertificateID;
import cn.com.talvevo.ida.util.pki.ocsp.OCSPReq;
import cn.com.talvevo.ida.util.pki.ocsp.OCSPReqGenerator;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;

import java.util.Vector;

public class OcspRequest {
	private String signatrueAlgorithm;//签名算法

	private byte[] chain;//证书链

	private JKey signkey;

	private CertIDInfo certidinfo;

	/**
	 * certID and issuerCerts are appended together, so the same index pairs an ID with its issuer;
	 * nothing removes entries, so repeated calls keep adding to both.
	 */
	private Vector certID = new Vector();//证书列表

	private Vector issuerCerts = new Vector();//目标证书的颁发者证书

	private OCSPReqGenerator gen;

	private OCSPReq ocspreq;

	private Session session;

	private JCrypto jcrypto;

	/**
	 * OcspRequest 构造函数
	 * 
	 * @throws OcspToolkitException
	 */
	public OcspRequest() throws OcspToolkitException {
		try {
			jcrypto = JCrypto.getInstance();
			jcrypto.initialize("JSOFT_LIB", null);
			// The session opened here is passed to every CertificateID constructor below, so IDs
			// can only be built after construction succeeds.
			session = jcrypto.openSession("JSOFT_LIB");
		} catch (PKIException ex) {

			throw new OcspToolkitException("85000701","其他错误: 初始化加密设备失败"
					, ex);
		}
		
	}

	/**
	 * 根据证书列表和证书链信息，生成相应的请求：需要先放入证书列表和证书链，最后调用本方法
	 * 
	 * @throws OcspToolkitException
	 */
	public void genOCSPRequest() throws OcspToolkitException {
		// A fresh generator on each call means calling again rebuilds the request from every ID
		// gathered so far.
		gen = new OCSPReqGenerator();
		if ( certID != null && certID.size() > 0 ) {
			for ( int i = 0; i < certID.size(); i++ ){
				gen.addRequest((CertificateID)certID.get(i));
			}
			try{
				if ( this.chain == null ){
					throw new OcspToolkitException("85000103",
							"请求信息的封装: 客户端证书为空");
				}
				P7B p7b = new P7B();
				// The chain bytes are parsed as a PKCS#7 bundle, and the requestor name is taken
				// from the subject of the first certificate in it.
				X509Cert[] signchain = p7b.parseP7b(this.chain);
				gen.setRequestorName(signchain[0].getSubject(), 4);
				ocspreq = gen.generateRequest();
			}catch(PKIException ex)
			{
				throw new OcspToolkitException("85000101", "请求信息的封装: 生成请求信息错误"
						, ex);
			}
		}
		else
		{
			// Reached when no target ID was added, for example when every CertIDInfo passed in was
			// null.
			throw new OcspToolkitException("85000104", "请求信息的封装: 目标证书为空");
		}
	}

	/**
	 * 封装单个目标证书信息
	 * 
	 * @param certidinfo
	 * @throws OcspToolkitException
	 */
	public void setCertIDInfo(CertIDInfo certidinfo)
			throws OcspToolkitException {
		try {
			// A null argument is ignored, with no entry added and no error raised.
			if ( certidinfo != null ){
				X509Cert issuerCert = new X509Cert(certidinfo.getIssuerCert());
				CertificateID certid = new CertificateID(CertificateID.HASH_SHA1, 
						issuerCert, certidinfo.getTargetCertSN(),
						session);
				certID.add(certid);
				issuerCerts.add(issuerCert);
			}
		} catch (Exception ex) {

			throw new OcspToolkitException("85000102", "请求信息的封装: 封装目标证书信息失败"
					,ex);
		}
	}

	/**
	 * 封装目标证书列表信息
	 * 
	 * @param certidinfolist
	 * @throws OcspToolkitException
	 */
	public void setCertIDInfoList(Vector certidinfolist)
			throws OcspToolkitException {
		try {
			if ( certidinfolist != null && certidinfolist.size() > 0 ) {
				for (int i = 0; i < certidinfolist.size(); i++ ) {
					CertIDInfo certidinfo = (CertIDInfo)certidinfolist.get(i);
					// Null list entries are skipped; if a later entry fails, the entries before it
					// stay in both lists.
					if ( certidinfo != null ) {
						X509Cert issuerCert = new X509Cert(certidinfo.getIssuerCert());
						CertificateID certid = new CertificateID(CertificateID.HASH_SHA1, 
								issuerCert,
								certidinfo.getTargetCertSN(),
								session);
						certID.add(certid);
						issuerCerts.add(issuerCert);
					}
				}
			}
		} catch (Exception ex) {

			throw new OcspToolkitException("85000102", "请求信息的封装: 封装目标证书信息失败"
				,ex);
		}
	}

	public String getSignatrueAlgorithm() {
		return signatrueAlgorithm;
	}

	public void setSignatrueAlgorithm(String signatrueAlgorithm) {
		this.signatrueAlgorithm = signatrueAlgorithm;
	}

	public void addCertID( X509Cert issuerCert, String targetCertSN ){
		try {
			CertificateID certid = new CertificateID(CertificateID.HASH_SHA1,
					issuerCert,
					targetCertSN,
					session);
			certID.add(certid);
			issuerCerts.add(issuerCert);
		} catch (Exception ex) {
			// Failures are only printed here, so the caller is not told and no entry is added.
			System.out.println( ex.toString() );
			ex.printStackTrace();
		}
	}

	public Vector getIssuerCerts() {
		return issuerCerts;
	}

	public JKey getSignkey() {
		return signkey;
	}

	public void setSignkey(JKey signkey) {
		this.signkey = signkey;
	}

	public byte[] getChain() {
		return chain;
	}

	public void setChain(byte[] chain) {
		this.chain = chain;
	}

	/**
	 * 内部使用方法，当调用genOCSPRequest方法后即可调用本方法，
	 * 返回ocsp请求的二进制编码数据
	 * @return
	 */
	public byte[] getOCSPReq(){
		// Stays null until genOCSPRequest succeeds; an encoding failure also yields null.
		if ( this.ocspreq == null )
			return null;
		try {
			return this.ocspreq.getEncoded();
		} catch (PKIException ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
