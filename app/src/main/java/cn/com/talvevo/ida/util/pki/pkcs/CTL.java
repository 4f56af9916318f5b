/*
 * Builds and reads a signed certificate trust list packaged as a PKCS#7 SignedData. Callers add
 * certificates, CRLs, a digest algorithm, optional key usage, name and valid date, plus signers,
 * and then call generateCTL or one of its file and byte wrappers. Generation writes those items
 * into an inner sequence in a fixed order, together with one digest per certificate and per CRL,
 * and each Signer signs the DER of that sequence. parseCTL walks the same structure in reverse and
 * refills the same fields, so one instance can be loaded, changed and written out again.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.DERUTCTime;
import cn.com.talvevo.ida.util.pki.asn1.cms.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable;
import cn.com.talvevo.ida.util.pki.asn1.cms.CMSAttributes;
import cn.com.talvevo.ida.util.pki.asn1.cms.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignerIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.cms.Time;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.CRLEntry;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectKeyIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.extension.ExtendedKeyUsageExt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 证书信任列表的创建、解析 类实现
 */
public class CTL {

    /**
     * Certificates converted by Parser into ASN.1 structures; these become the SignedData
     * certificates set, and xcerts is rebuilt from them on every change.
     */
    private ASN1EncodableVector certs = new ASN1EncodableVector();

    /**
     * CRLs as ASN.1 certificate lists, used for the SignedData crls set and rebuilt into xcrls
     * after each addition.
     */
    private ASN1EncodableVector crls = new ASN1EncodableVector();

    /**
     * Holds Signer objects added through AddSigner, but parseCTL replaces them with raw
     * signer-info elements, and generateCTL casts each entry to Signer.
     */
    private ArrayList signers = new ArrayList();

    /**
     * Used by generateCTL for the per-certificate and per-CRL digests; each Signer captures this
     * value when it is added, so a later SetSess does not reach signers already added.
     */
    private Session session = null;

    /**
     * Parallel to certs, each entry re-decoded from its DER bytes; it stays null until the first
     * certificate arrives, and generateCTL then skips certificate digests.
     */
    private X509Cert[] xcerts = null;

    /**
     * Parallel to crls and built the same way; when it is null, no CRL digests are produced.
     */
    private X509CRL[] xcrls = null;

    /**
     * AlgorithmIdentifier for the list's digest; generateCTL writes it into the content and getDig
     * maps it back to a Mechanism.
     */
    private DERObject digObj = null;

    /**
     * One-element set holding the same digest identifier, passed as the digestAlgorithms field of
     * the SignedData.
     */
    private DERSet digSet = null;

    private ExtendedKeyUsageExt keyUsg = null;

    private String ctlName = null;

    private Date validDate = null;

    /**
     * Leaves the session unset, so SetSess must be called before signers are added and before
     * generateCTL digests anything.
     */
    public CTL() {

    }

    /**
     * Supplying the session here means every Signer added later receives it at once.
     */
    public CTL(Session session) {
        this.session = session;
    }

    /**
     * 增加数字证书
     * 
     * @param cert
     * @throws PKIException
     */
    public void AddCert(X509Cert cert) throws PKIException {
        // Appends the converted structure, so adding the same certificate twice gives two entries
        // and two digests in the list.
        certs.add(Parser.convertJITCertStruct2BCCertStruct(cert
                .getCertStructure()));
        // The whole array is rebuilt from every stored structure rather than appended to, so after
        // n calls it holds exactly n certificates in insertion order.
        xcerts = new X509Cert[certs.size()];
        for (int i = 0; i < certs.size(); i++) {
            xcerts[i] = new X509Cert(Parser.writeDERObj2Bytes(certs.get(i)));
        }
    }

    /**
     * 获取数字证书
     * 
     * @return
     * @throws PKIException
     */
    public X509Cert[] getCert() throws PKIException {
        // Returns the internal array itself; it is null until a certificate has been added or
        // parsed.
        return xcerts;
    }

    /**
     * 增加吊销列表
     * 
     * @param crl
     * @throws PKIException
     */
    public void AddCRL(X509CRL crl) throws PKIException {
        // Stored in the same converted form that goes into the SignedData crls set.
        crls.add(Parser.convertJITCertList2BCCertList(crl.getCertificateList()));
        // Rebuilt in full so that the index of each entry matches its position in crls.
        xcrls = new X509CRL[crls.size()];
        for (int i = 0; i < crls.size(); i++) {
            xcrls[i] = new X509CRL(Parser.writeDERObj2Bytes(crls.get(i)));
        }
    }

    /**
     * 获取吊销列表
     * 
     * @return
     * @throws PKIException
     */
    public X509CRL[] getCRL() throws PKIException {
        // Returns the internal array, or null if no CRL has been added or parsed.
        return xcrls;
    }

    /**
     * Affects only signers added after this call and the digest step of generateCTL.
     */
    public void SetSess(Session session) {
        this.session = session;
    }

    /**
     * 增加签名者
     * 
     * @param key
     * @param cert
     * @param sign
     */
    public void AddSigner(JKey key, X509Cert cert, Mechanism sign) {
        // Takes the current session into the Signer, with no signed or unsigned attributes;
        // generateCTL still adds the default content-type, signing-time and message-digest
        // attributes.
        signers.add(new Signer(session, key, cert, sign));
    }

    /**
     * 增加签名者
     * 
     * @param key
     * @param cert
     * @param sign
     * @param signedAttr
     * @param unSignedAttr
     */
    public void AddSigner(JKey key, X509Cert cert, Mechanism sign,
            AttributeTable signedAttr, AttributeTable unSignedAttr) {
        // Either attribute table may be null; a non-null signed table is merged with the mandatory
        // attributes in toSignerInfo, and the unsigned table is copied as given.
        signers.add(new Signer(session, key, cert, sign, signedAttr,
                unSignedAttr));
    }

    /**
     * 获取签名者
     * 
     * @return
     * @throws PKIException
     */
    public ArrayList getSigner() throws PKIException {
        // After parseCTL the list holds parsed signer-info elements rather than Signer objects.
        return signers;
    }

    /**
     * 增加摘要算法
     * 
     * @param dig
     * @throws PKIException
     */
    public void AddDig(Mechanism dig) throws PKIException {
        // Maps the mechanism name to its digest OID; any name not listed below throws code 8122,
        // and only the last successful call is kept.
        String Oid = null;
        if (dig.getMechanismType().equals("MD2")) {
            Oid = "1.2.840.113549.2.2";
        } else if (dig.getMechanismType().equals("MD5")) {
            Oid = "1.2.840.113549.2.5";
        } else if (dig.getMechanismType().equals("SHA1")) {
            Oid = "1.3.14.3.2.26";
        } else if (dig.getMechanismType().equals("SHA256")) {
            Oid = "2.16.840.1.101.3.4.2.1";
        } else if (dig.getMechanismType().equals("SHA384")) {
            Oid = "2.16.840.1.101.3.4.2.2";
        } else if (dig.getMechanismType().equals("SHA512")) {
            Oid = "2.16.840.1.101.3.4.2.3";
        } else if (dig.getMechanismType().equals("SHA224")) {
            Oid = "2.16.840.1.101.3.4.2.4";
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25");
            sb.append(" ");
            sb.append("\u672c\u64cd\u4f5c\u4e0d\u652f\u6301\u6b64\u79cd\u673a\u5236\u7c7b\u578b");
            sb.append(" ");
            sb.append(dig.getMechanismType());
            throw new PKIException("8122", sb
                    .toString());
        }

        // For example, "SHA256" becomes the OID 2.16.840.1.101.3.4.2.1 with NULL parameters, the
        // same form used for signer digest identifiers.
        AlgorithmIdentifier ctlDig = new AlgorithmIdentifier(
                new DERObjectIdentifier(Oid), new DERNull());

        // The ASN.1 form is written into the list content, while the set form fills the SignedData
        // digestAlgorithms field.
        digObj = ctlDig.toASN1Object();
        digSet = new DERSet(ctlDig);
    }

    /**
     * 获取摘要算法
     * 
     * @return
     * @throws PKIException
     */
    public Mechanism getDig() throws PKIException {
        // Performs the reverse of AddDig and reads digObj, so AddDig or a parse that fills digObj
        // must come first; generateCTL calls this method too.
        Mechanism dig = null;

        // Reads only the OID and ignores the parameters, so the algorithm is recognised whether or
        // not NULL parameters are present.
        String oid = AlgorithmIdentifier.getInstance(digObj).getObjectId()
                .getId();

        if (oid.equals("1.2.840.113549.2.2")) {
            dig = new Mechanism("MD2");
        } else if (oid.equals("1.2.840.113549.2.5")) {
            dig = new Mechanism("MD5");
        } else if (oid.equals("1.3.14.3.2.26")) {
            dig = new Mechanism("SHA1");
        } else if (oid
                .equals("2.16.840.1.101.3.4.2.1")) {
            dig = new Mechanism("SHA256");
        } else if (oid
                .equals("2.16.840.1.101.3.4.2.2")) {
            dig = new Mechanism("SHA384");
        } else if (oid
                .equals("2.16.840.1.101.3.4.2.3")) {
            dig = new Mechanism("SHA512");
        } else if (oid
                .equals("2.16.840.1.101.3.4.2.4")) {
            dig = new Mechanism("SHA224");
        } else {
            // Any OID outside the seven listed raises code 8122, with the OID appended to the
            // message.
            StringBuffer sb = new StringBuffer();
            sb.append("2");
            sb.append(" ");
            sb.append("\u672c\u64cd\u4f5c\u4e0d\u652f\u6301\u6b64\u79cd\u673a\u5236\u7c7b\u578b");
            sb.append(" ");
            sb.append(oid); 
            throw new PKIException("8122", sb
                    .toString());
        }

        return dig;
    }

    /**
     * 增加扩展密钥用法
     * 
     * @param keyUsg
     * @throws PKIException
     */
    public void AddKeyUsg(ExtendedKeyUsageExt keyUsg) throws PKIException {
        // When set, this is encoded as the first item of the content sequence.
        this.keyUsg = keyUsg;
    }

    /**
     * 获取扩展密钥用法
     * 
     * @return
     * @throws PKIException
     */
    public ExtendedKeyUsageExt getKeyUsg() throws PKIException {
        return keyUsg;
    }

    /**
     * The name is written as an octet string of the platform-default encoding of ctlName.
     */
    public void SetName(String ctlName) throws PKIException {
        this.ctlName = ctlName;
    }

    public String getName() throws PKIException {
        return ctlName;
    }

    /**
     * Written as a Time after the name, and read back by parseCTL as the first element that is not
     * a sequence.
     */
    public void SetValidDate(Date validDate) throws PKIException {
        this.validDate = validDate;
    }

    public Date getValidDate() throws PKIException {
        return validDate;
    }

    /**
     * Parses in order: certificates, CRLs, signer infos, then the inner content items.
     * Certificates and CRLs are appended to any already held, while signers are replaced.
     */
    public void parseCTL(ContentInfo ctlInfo) throws PKIException {
        // Only a SignedData wrapper is accepted; any other content type throws code 8172 with that
        // type's OID in the message.
        if (!ctlInfo.getContentType().equals(PKCSObjectIdentifiers.signedData)) {
            throw new PKIException("8172",
                    "\u89e3\u6790P7B\u8bc1\u4e66\u94fe\u7ed3\u6784\u5931\u8d25 \u8bc1\u4e66\u94fe\u7c7b\u578b\u4e0d\u5339\u914d "
                            + ctlInfo.getContentType().getId());
        }

        SignedData signedData = SignedData.getInstance(ctlInfo.getContent());

        // 获取证书
        ASN1Set certSet = signedData.getCertificates();
        Enumeration objs = null;
        if (null != certSet) {
            objs = certSet.getObjects();
            X509CertificateStructure certStruct = null;
            X509Cert cert = null;
            while (objs.hasMoreElements()) {
                // Each element is rebuilt as an X509Cert and then converted back into the
                // structure form that AddCert also stores, so parsed and added certificates look
                // alike.
                certStruct = X509CertificateStructure.getInstance(objs
                        .nextElement());
                cert = new X509Cert(certStruct);
                certs.add(Parser.convertJITCertStruct2BCCertStruct(cert
                        .getCertStructure()));
            }

            // Rebuilt from all stored structures, including any added before this parse.
            xcerts = new X509Cert[certs.size()];
            for (int i = 0; i < certs.size(); i++) {
                xcerts[i] = new X509Cert(Parser.writeDERObj2Bytes(certs.get(i)));
            }
        }
        // 解析证书结束

        // 获取吊销列表
        ASN1Set crlSet = signedData.getCRLs();

        if (null != crlSet) {
            objs = crlSet.getObjects();
            CRLEntry crlEntry = null;
            X509CRL crl;
            while (objs.hasMoreElements()) {
                // Each element is cast to a sequence and then round-tripped through DER bytes into
                // an X509CRL before conversion, just as AddCert does for certificates.
                crlEntry = new CRLEntry((ASN1Sequence) objs.nextElement());
                crl = new X509CRL(Parser.writeDERObj2Bytes(crlEntry
                        .getDERObject()));
                crls.add(Parser.convertJITCertList2BCCertList(crl
                        .getCertificateList()));
            }

            // The array now covers both earlier CRLs and the parsed ones.
            xcrls = new X509CRL[crls.size()];
            for (int i = 0; i < crls.size(); i++) {
                xcrls[i] = new X509CRL(Parser.writeDERObj2Bytes(crls.get(i)));
            }
        }
        // 解析吊销列表结束

        // 获取签名者结构
        ASN1Set sinset = signedData.getSignerInfos();
        // When the set is present, earlier signers are dropped and the parsed elements are stored
        // as they are; they are not Signer objects.
        if (null != sinset) {
            objs = sinset.getObjects();
            signers.clear();
            while (objs.hasMoreElements()) {
                signers.add(objs.nextElement());
            }
        }
        // 获取签名者结构结束

        // 摘要算法、密钥用法、名称、时间
        ContentInfo ctlInfo1 = signedData.getContentInfo();
        if (null != ctlInfo1) {

            // Wraps the content in a one-element sequence, so the element at index 0 below is the
            // item sequence that generateCTL wrote.
            DERSequence content1 = new DERSequence(ctlInfo1.getContent());

            // Items appear in the written order: key usage, name, valid date, digest identifier
            // and digest list, with unset items left out. Index i advances only past items found.
            DERSequence content2 = (DERSequence) content1.getObjectAt(0);
            // 生成时未设置的项不写入，所以按类型依次识别
            int i = 0;
            // For example, with only key usage and a digest set, the items are [EKU sequence,
            // algorithm sequence, digest list]; index 0 matches here because its last element is
            // an OID, and i becomes 1.
            if (content2.size() > i && isKeyPurposeIds(content2.getObjectAt(i))) {
                // 密钥用法
                keyUsg = new ExtendedKeyUsageExt(ASN1Sequence
                        .getInstance(content2.getObjectAt(i++)));
            }

            // The name is the only octet string written at this level, so its type alone
            // identifies it.
            if (content2.size() > i && content2.getObjectAt(i) instanceof ASN1OctetString) {
                // 名称
                ctlName = new String(DEROctetString.getInstance(
                        content2.getObjectAt(i++)).getOctets());
            }

            // Once key usage and name have been checked, the remaining items other than the date
            // are sequences, so any element that is not a sequence is taken as the date. In the
            // example above, index 1 is a sequence, so this step is skipped.
            if (content2.size() > i && !(content2.getObjectAt(i) instanceof ASN1Sequence)) {
                // 生效时间
                validDate = Time.getInstance(content2.getObjectAt(i++))
                        .getDate();
            }

            // Whatever sits at the current index is now treated as the digest identifier item.
            if (content2.size() > i) {
                // 摘要算法
                DERSequence itemDig = (DERSequence) new DERSequence(content2
                        .getObjectAt(i).getDERObject()).getObjectAt(0);

                digObj = itemDig.getObjectAt(0).getDERObject();
                digSet = new DERSet( itemDig.getObjectAt(0).getDERObject());
            }

            if (content2.size() > 4) {
               
            }
        }
        // 摘要算法、密钥用法、名称、时间结束
    }

    /**
     * 密钥用法是OID序列；摘要算法序列的参数是NULL
     */
    private static boolean isKeyPurposeIds(Object obj) {
        // Key usage and the digest identifier are both sequences at the same level, so only their
        // last element can tell them apart: an OID in the key-usage case, and NULL parameters in
        // the digest case.
        if (!(obj instanceof ASN1Sequence)) {
            return false;
        }
        ASN1Sequence seq = (ASN1Sequence) obj;
        // The last element is checked because a key-usage sequence ends in a purpose OID, while an
        // algorithm identifier ends in its NULL parameter.
        return seq.getObjectAt(seq.size() - 1) instanceof DERObjectIdentifier;
    }

    /**
     * 从文件解析CTL
     */
    public void parseCTL(String ctlFile) throws PKIException {
        // Reads the whole file into memory and hands it to the byte-array parser, which also
        // accepts Base64 text.
        InputStream oin = null;
        byte[] byte_data = null;
        try {
            oin = new FileInputStream(ctlFile);
            // The buffer size comes from available(), and a single read fills it; any I/O error
            // becomes code 8172 with the cause attached.
            byte_data = new byte[oin.available()];
            oin.read(byte_data);
            oin.close();
        } catch (Exception e) {
            throw new PKIException("8172", "\u89e3\u6790P7B\u8bc1\u4e66\u94fe\u7ed3\u6784\u5931\u8d25",
                    e);
        }
        parseCTL(byte_data);
    }

    private void parseCTL(InputStream oin) throws PKIException {
        try {
            // Reads the stream, closes it, and then delegates, so the caller must not reuse the
            // stream afterwards.
            byte[] byte_data = new byte[oin.available()];
            oin.read(byte_data);
            oin.close();
            parseCTL(byte_data);
        } catch (Exception e) {
            throw new PKIException("8172", "\u89e3\u6790P7B\u8bc1\u4e66\u94fe\u7ed3\u6784\u5931\u8d25",
                    e);
        }
    }

    public void parseCTL(byte[] data) throws PKIException {


        // Base64 input is detected and decoded first, so both PEM-like text and raw DER reach the
        // checks below as DER.
        if (Parser.isBase64Encode(data)) {
            data = Base64.decode(Parser.convertBase64(data));
        }

        // A DER ContentInfo starts with the SEQUENCE tag 0x30, so any other first byte is rejected
        // before decoding is attempted.
        if (data[0] != 0x30) {
            throw new PKIException("8172",
                    "\u89e3\u6790P7B\u8bc1\u4e66\u94fe\u7ed3\u6784\u5931\u8d25", new Exception(
                            "The P7B certification chain content error."));
        }

        try {
            // Any decoding or parsing failure, including a class cast or a PKIException from the
            // ContentInfo parser, is rewrapped as code 8172 with the cause kept.
            parseCTL(ContentInfo.getInstance((ASN1Sequence) (Parser.writeBytes2DERObj(data))));
        } catch (Exception e) {
            throw new PKIException("8172", "\u89e3\u6790P7B\u8bc1\u4e66\u94fe\u7ed3\u6784\u5931\u8d25",
                    e);
        }
    }

    /**
     * 生成CTL结构
     * 
     * @return
     * @throws PKIException
     * @throws IOException
     */
    public ContentInfo generateCTL() throws PKIException, IOException {
        // Builds the content items, signs their DER once per signer, and wraps everything in a
        // SignedData of version 1 inside a signedData ContentInfo.
        ASN1EncodableVector signerInfos = null;

        ASN1Set certSet = null;
        ASN1Set crlSet = null;

        if (certs == null || signers == null) {
            return null;
        }

        // The certificates set is always present, even when empty, while the CRL set is left out
        // when there are no CRLs.
        certSet = new DERSet(certs);

        if (null != crls && 0 != crls.size()) {
            crlSet = new DERSet(crls);
        }

        // 生成ContentInfo signed
        AlgorithmIdentifier dig;

        signerInfos = new ASN1EncodableVector();

        ASN1EncodableVector algList = new ASN1EncodableVector();

        Signer signer;
        Iterator it;

        it = signers.iterator();
        SignerInfo signerInfo;

        // Each signer's content-type attribute names plain data, while the encapsulated
        // ContentInfo below uses the CTL content type.
        DERObjectIdentifier content = new DERObjectIdentifier(
                PKCSObjectIdentifiers.data.getId());

        // Items are appended in the exact order that parseCTL expects: key usage, name, valid
        // date, digest identifier and digest list.
        ASN1EncodableVector ctlseqItem = new ASN1EncodableVector();

        if (null != keyUsg) {
            // The extension's encoding is decoded back into an ASN.1 object so that it nests
            // inside the sequence rather than sitting as raw bytes.
            ctlseqItem
                    .add(Parser.writeBytes2DERObj(keyUsg.encode()));
        }
        if (null != ctlName) {
            ctlseqItem.add(new DEROctetString(ctlName.getBytes()));
        }
        if (null != validDate) {
            // The Time is encoded and then decoded so the item is an ASN.1 object, which parseCTL
            // later reads with Time.getInstance.
            ctlseqItem.add(Parser.writeBytes2DERObj(new Time(validDate)
                    .getEncoded()));
        }

        if (null != digObj) {
            ctlseqItem.add(digObj);
        }
        
        // Needs digObj to be set; this mechanism hashes every certificate and CRL below.
        Mechanism dig1 = this.getDig();
        
        byte[] digdata = null; 
        
        // 证书和吊销列表的摘要
        ASN1EncodableVector ctlseq = new ASN1EncodableVector();
        
        
        // Certificates come first, then CRLs. For two certificates and one CRL, the list holds
        // three one-element sequences, each an octet string with one digest, in the order cert0,
        // cert1, crl0.
        if (null != xcerts) {
            for (int i = 0; i < xcerts.length; i++) {
                digdata = session.digest(dig1, xcerts[i].getEncoded());
                ASN1Sequence dig_seq = new DERSequence(new DEROctetString(
                        digdata));
                ctlseq.add(dig_seq.getDERObject());
            }
        }
        if (null != xcrls) {
            for (int i = 0; i < xcrls.length; i++) {
                // Uses the CTL's own session, not the signers' sessions, so that session must be
                // set here.
                digdata = session.digest(dig1, xcrls[i].getEncoded());
                ASN1Sequence dig_seq = new DERSequence(new DEROctetString(
                        digdata));
                ctlseq.add(dig_seq.getDERObject());
            }
        }
        
        // The digest list is added whenever either array exists, even if both happen to be empty.
        if (null != xcerts || null != xcrls ) {
            ctlseqItem.add(new DERSequence(ctlseq));
        }

        ContentInfo ctlInfo = new ContentInfo(
               PKCSObjectIdentifiers.CTLContentData ,new DERSequence(
                        ctlseqItem));

        // This exact encoding is what each signer hashes. It is the same sequence carried in
        // ctlInfo, so a verifier can recompute the digest from the embedded content.
        byte[] ctlContentData = new DERSequence(ctlseqItem).getEncoded();
        while (it.hasNext()) {
            signer = (Signer) it.next();
            // Each signer's digest identifier is derived from its signature mechanism, independent
            // of the list digest chosen with AddDig.
            dig = new AlgorithmIdentifier(new DERObjectIdentifier(signer
                    .GetDigestTypeOID()), new DERNull());
            algList.add(dig);

            // Default attributes are requested, so every SignerInfo carries signed attributes. The
            // flag false selects a subject-key-identifier signer ID instead of issuer and serial.
            signerInfo = signer.toSignerInfo(content, ctlContentData,
                    true, false);
            signerInfos.add(signerInfo);
        }

        // 生成SignData
        SignedData signedData = new SignedData(new DERInteger(1), this.digSet,
                ctlInfo, certSet, crlSet, new DERSet(signerInfos));

        // 生成 ContentInfo(signData)
        ContentInfo contentInfo = new ContentInfo(
                PKCSObjectIdentifiers.signedData, signedData);

        return contentInfo;
    }

    public void generateCTLFile(String ctlFile) throws PKIException,
            IOException {
        // The structure is built before the file is opened, so a generation error leaves no file
        // behind; only write errors become code 8171.
        ContentInfo ctlInfo = generateCTL();
        FileOutputStream os = null;
        DEROutputStream aos;
        try {
            os = new FileOutputStream(ctlFile);
            aos = new DEROutputStream(os);
            // Writes the DER encoding, the same bytes that generateCTLData_DER returns.
            aos.writeObject(ctlInfo.getDERObject());
            aos.close();
            os.close();
        } catch (Exception e) {
            throw new PKIException("8171",
                    "\u4ea7\u751fP7B\u8bc1\u4e66\u94fe\u7ed3\u6784\u5931\u8d25", e);
        }
    }

    public byte[] generateCTLData_DER() throws PKIException, IOException {
        ContentInfo ctlInfo = generateCTL();
        // Returns the DER bytes of the full signedData ContentInfo.
        return Parser.writeDERObj2Bytes(ctlInfo.getDERObject());
    }

    public byte[] generateCTLData_B64() throws PKIException, IOException {
        // Base64 of the DER output, which parseCTL(byte[]) accepts again through its Base64
        // detection.
        return Base64.encode(this.generateCTLData_DER());
    }

    /**
     * Holds one signer's key, certificate, signature mechanism, optional attributes and session,
     * and turns them into a CMS SignerInfo. The mechanism name drives each lookup below.
     */
    private class Signer {

        private JKey privateKey = null;

        private X509Cert cert = null;

        private Mechanism sign_Mechanism = null;

        private AttributeTable sAttr = null;

        private AttributeTable unsAttr = null;

        /**
         * Captured when the signer is created; both the content digest and the signature in
         * toSignerInfo use it.
         */
        private Session session = null;

        Signer(Session session, JKey privateKey, X509Cert cert,
                Mechanism sign_Mechanism) {
            this.session = session;
            this.privateKey = privateKey;
            this.cert = cert;
            this.sign_Mechanism = sign_Mechanism;
        }

        Signer(Session session, JKey privateKey, X509Cert cert,
                Mechanism sign_Mechanism, AttributeTable sAttr,
                AttributeTable unsAttr) {
            this.session = session;
            this.privateKey = privateKey;
            this.cert = cert;
            this.sign_Mechanism = sign_Mechanism;
            this.sAttr = sAttr;
            this.unsAttr = unsAttr;
        }

        AttributeTable getSignedAttributes() {
            return sAttr;
        }

        AttributeTable getUnsignedAttributes() {
            return unsAttr;
        }

        JKey getKey() {
            return privateKey;
        }

        X509Cert getCertificate() {
            return cert;
        }

        Mechanism getSignMechanism() {
            return sign_Mechanism;
        }

        /**
         * Gives the digest name that toSignerInfo passes to the session when hashing content;
         * unlisted mechanisms throw code 8125.
         */
        String GetDigestTypeName() throws PKIException {
            String digestTypeName = null;
            if (sign_Mechanism.getMechanismType().equals(
                    "MD2withRSAEncryption")) {
                digestTypeName = "MD2";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "MD5withRSAEncryption")) {
                digestTypeName = "MD5";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA1withRSAEncryption")) {
                digestTypeName = "SHA1";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA1withDSA")) {
                digestTypeName = "SHA1";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA256withRSAEncryption")) {
                digestTypeName = "SHA256";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA384withRSAEncryption")) {
                digestTypeName = "SHA384";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA512withRSAEncryption")) {
                digestTypeName = "SHA512";
            }else if (sign_Mechanism.getMechanismType().equals(
                    "SHA1withECDSA")) {
            digestTypeName = "SHA1";
            }
            else if (sign_Mechanism.getMechanismType().equals(
                    "SHA224withECDSA")) {
            digestTypeName = "SHA224";
            }
            else if (sign_Mechanism.getMechanismType().equals(
                    "SHA256withECDSA")) {
            digestTypeName = "SHA256";
            }else if (sign_Mechanism.getMechanismType().equals(
                    "SM3withSM2Encryption")) {
            digestTypeName = "SM3";
            }else {
                StringBuffer sb = new StringBuffer();
                sb.append("\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25");
                sb.append(" ");
                sb.append("\u672c\u64cd\u4f5c\u4e0d\u652f\u6301\u6b64\u79cd\u673a\u5236\u7c7b\u578b");
                sb.append(" ");
                sb.append(sign_Mechanism.getMechanismType());
                throw new PKIException("8125",
                        sb.toString());
            }
            
            return digestTypeName;
        }

        /**
         * Maps the mechanism to its public-key algorithm family; unlisted names throw code 8125.
         */
        String GetEncTypeName() throws PKIException {
            String EncTypeName = null;
            if (sign_Mechanism.getMechanismType().equals(
                    "MD2withRSAEncryption")) {
                EncTypeName = "RSA";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "MD5withRSAEncryption")) {
                EncTypeName = "RSA";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA1withRSAEncryption")) {
                EncTypeName = "RSA";
            }  else if (sign_Mechanism.getMechanismType().equals(
                    "SHA1withDSA")) {
                EncTypeName = "DSA";
            }else if (sign_Mechanism.getMechanismType().equals(
                    "SHA224withDSA")) {
                EncTypeName = "DSA";
            }else if (sign_Mechanism.getMechanismType().equals(
                    "SHA256withDSA")) {
                EncTypeName = "DSA";
            }else if (sign_Mechanism.getMechanismType().equals(
                    "SHA1withECDSA")) {
                EncTypeName = "ECDSA";
            }
            else if (sign_Mechanism.getMechanismType().equals(
                    "SHA224withECDSA")) {
                EncTypeName = "ECDSA";
            }
            else if (sign_Mechanism.getMechanismType().equals(
                    "SHA256withECDSA")) {
                EncTypeName = "ECDSA";
            }  else if (sign_Mechanism.getMechanismType().equals(
                    "SM3withSM2Encryption")) {
                EncTypeName = "SM2";
            }else {
                StringBuffer sb = new StringBuffer();
                sb.append("\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25");
                sb.append(" ");
                sb.append("\u672c\u64cd\u4f5c\u4e0d\u652f\u6301\u6b64\u79cd\u673a\u5236\u7c7b\u578b");
                sb.append(" ");
                sb.append(sign_Mechanism.getMechanismType());
                throw new PKIException("8125", sb.toString());
            }
            
            return EncTypeName;
        }

        /**
         * Gives the combined signature-algorithm OID, returning null for any name not listed
         * rather than throwing.
         */
        private  String GetSignatureAlgTypeOID()  {
    		String signatureAlgTypeOID = null;
    		String signAlgorithm = sign_Mechanism.getMechanismType();
    		if(signAlgorithm.equals("SHA1withRSAEncryption")){
    			signatureAlgTypeOID = "1.2.840.113549.1.1.5";
    		}else if(signAlgorithm.equals("SHA256withRSAEncryption")){
    			signatureAlgTypeOID = "1.2.840.113549.1.1.11";
    		}else if(signAlgorithm.equals("SHA384withRSAEncryption")){
    			signatureAlgTypeOID = "1.2.840.113549.1.1.12";
    		}else if(signAlgorithm.equals("SHA512withRSAEncryption")){
    			signatureAlgTypeOID = "1.2.840.113549.1.1.13";
    		}else if(signAlgorithm.equals("MD5withRSAEncryption")){
    			signatureAlgTypeOID = "1.2.840.113549.1.1.4";
    		}else if(signAlgorithm.equals("MD2withRSAEncryption")){
    			signatureAlgTypeOID = "1.2.840.113549.1.1.2";
    		}else if(signAlgorithm.equals("SHA1withECDSA")){
    			signatureAlgTypeOID = "1.2.840.10045.4.1";
    		}else if(signAlgorithm.equals("SHA224withECDSA")){
    			signatureAlgTypeOID = "1.2.840.10045.4.3.1";
    		}else if(signAlgorithm.equals("SHA256withECDSA")){
    			signatureAlgTypeOID = "1.2.840.10045.4.3.2";
    		} else if(signAlgorithm.equals("SHA1withDSA")){
    			signatureAlgTypeOID = "1.2.840.10040.4.3";
    		}  else if(signAlgorithm.equals("SHA224withDSA")){
    			signatureAlgTypeOID = "2.16.840.1.101.3.4.3.1";
    		} else if(signAlgorithm.equals("SHA256withDSA")){
    			signatureAlgTypeOID = "2.16.840.1.101.3.4.3.2";
    		}  else if(signAlgorithm.equals("SM3withSM2Encryption")){
                signatureAlgTypeOID = "1.2.156.197.1.501";   
            }
    		return signatureAlgTypeOID;
    	}
        
        /**
         * Gives the OID written into the SignerInfo digest identifier and into algList; names not
         * listed throw code 8125.
         */
        String GetDigestTypeOID() throws PKIException {
            String digestTypeOID = null;
            if (sign_Mechanism.getMechanismType().equals(
                    "MD2withRSAEncryption")) {
                digestTypeOID = "1.2.840.113549.2.2";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "MD5withRSAEncryption")) {
                digestTypeOID = "1.2.840.113549.2.5";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA1withRSAEncryption")) {
                digestTypeOID = "1.3.14.3.2.26";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA1withDSA")) {
                digestTypeOID = "1.3.14.3.2.26";
            }  else if (sign_Mechanism.getMechanismType().equals(
                    "SHA256withRSAEncryption")) {
                digestTypeOID = "2.16.840.1.101.3.4.2.1";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA384withRSAEncryption")) {
                digestTypeOID = "2.16.840.1.101.3.4.2.2";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA512withRSAEncryption")) {
                digestTypeOID = "2.16.840.1.101.3.4.2.3";
            }else if (sign_Mechanism.getMechanismType().equals(
                    "SHA1withECDSA")) {
            digestTypeOID = "1.3.14.3.2.26";
            }
            else if (sign_Mechanism.getMechanismType().equals(
                    "SHA224withECDSA")) {
            digestTypeOID = "2.16.840.1.101.3.4.2.4";
            }
            else if (sign_Mechanism.getMechanismType().equals(
                    "SHA256withECDSA")) {
            digestTypeOID = "2.16.840.1.101.3.4.2.1";
            }
            else if (sign_Mechanism.getMechanismType().equals(
                    "SHA224withDSA")) {
                digestTypeOID = "2.16.840.1.101.3.4.2.4";
            }else if (sign_Mechanism.getMechanismType().equals(
                    "SHA256withDSA")) {
                digestTypeOID = "2.16.840.1.101.3.4.2.1";
            }else {
                StringBuffer sb = new StringBuffer();
                sb.append("\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25");
                sb.append(" ");
                sb.append("\u672c\u64cd\u4f5c\u4e0d\u652f\u6301\u6b64\u79cd\u673a\u5236\u7c7b\u578b");
                sb.append(" ");
                sb.append(sign_Mechanism.getMechanismType());
                throw new PKIException("8125",
                        sb.toString());
            }
            
            return digestTypeOID;
        }

        /**
         * Gives the key-algorithm OID used as the signature identifier when the signer is named by
         * its key identifier; names not listed throw code 8125.
         */
        String GetEncTypeOID() throws PKIException {
            String encTypeOID = null;
            if (sign_Mechanism.getMechanismType().equals(
                    "MD2withRSAEncryption")) {
                encTypeOID = "1.2.840.113549.1.1.1";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "MD5withRSAEncryption")) {
                encTypeOID = "1.2.840.113549.1.1.1";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA1withRSAEncryption")) {
                encTypeOID = "1.2.840.113549.1.1.1";
            }  else if (sign_Mechanism.getMechanismType().equals(
                    "SHA1withDSA")) {
                encTypeOID = "1.2.840.10040.4.3";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA256withRSAEncryption")) {
                encTypeOID = "1.2.840.113549.1.1.1";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA384withRSAEncryption")) {
                encTypeOID = "1.2.840.113549.1.1.1";
            } else if (sign_Mechanism.getMechanismType().equals(
                    "SHA512withRSAEncryption")) {
                encTypeOID = "1.2.840.113549.1.1.1";
            }else if (sign_Mechanism.getMechanismType().equals(
                    "SHA1withECDSA")) {
            encTypeOID = "1.2.840.10045.4.1";
            }
            else if (sign_Mechanism.getMechanismType().equals(
                    "SHA224withECDSA")) {
            encTypeOID = "1.2.840.10045.4.3.1";
            }
            else if (sign_Mechanism.getMechanismType().equals(
                    "SHA256withECDSA")) {
            encTypeOID = "1.2.840.10045.4.3.2";
            } 
            else if (sign_Mechanism.getMechanismType().equals(
                    "SHA224withDSA")) {
                encTypeOID = "2.16.840.1.101.3.4.3.1";
            }else if (sign_Mechanism.getMechanismType().equals(
                    "SHA256withDSA")) {
                encTypeOID = "2.16.840.1.101.3.4.3.2";
            }else {
                StringBuffer sb = new StringBuffer();
                sb.append("\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25");
                sb.append(" ");
                sb.append("\u672c\u64cd\u4f5c\u4e0d\u652f\u6301\u6b64\u79cd\u673a\u5236\u7c7b\u578b");
                sb.append(" ");
                sb.append(sign_Mechanism.getMechanismType());
                throw new PKIException("8125",
                        sb.toString());
            }
            
            return encTypeOID;
        }

        /**
         * Hashes the content, builds signed and unsigned attribute sets, signs either the signed
         * attributes or the raw content, and identifies the signer by issuer and serial or by key
         * identifier.
         */
        SignerInfo toSignerInfo(DERObjectIdentifier contentType, byte[] content,
                boolean addDefaultAttributes, boolean useIssuerAndSerial)
                throws PKIException, IOException {
            AlgorithmIdentifier digAlgID = new AlgorithmIdentifier(
                    new DERObjectIdentifier(GetDigestTypeOID()), new DERNull());
            AlgorithmIdentifier encryptionAlgID;
            // DSA 算法标识不带 NULL 参数
            if(GetEncTypeOID().equals("1.2.840.10040.4.3")){
            	encryptionAlgID = new AlgorithmIdentifier(
                        new DERObjectIdentifier(GetEncTypeOID()));
            }else{
            	encryptionAlgID = new AlgorithmIdentifier(
                        new DERObjectIdentifier(GetEncTypeOID()), new DERNull());
            }
           
            AlgorithmIdentifier digEncryptionAlgID = new AlgorithmIdentifier(
                    new DERObjectIdentifier(GetSignatureAlgTypeOID()), new DERNull());

            ASN1Set authenticatedAttrSet = null;
            ASN1Set unauthenticatedAttrSet = null;
            Hashtable table = null;
            byte[] hash;
            // 生成digestSignedData
            hash = session.digest(new Mechanism(GetDigestTypeName()), content);
            // 生成digestSignedData结尾

            general:

            {
                AttributeTable signedAttr = this.getSignedAttributes();
                // Authenticated attributes
                if (signedAttr != null) {
                    ASN1EncodableVector v = new ASN1EncodableVector();

                    // contentType
                    if (signedAttr.get(CMSAttributes.contentType) == null) {
                        Attribute contentTypeAttr = new Attribute(
                                CMSAttributes.contentType,
                                new DERSet(contentType));
                        v.add(contentTypeAttr);
                    } else {
                        v.add(signedAttr.get(CMSAttributes.contentType));
                    }

                    // signing-time
                    if (signedAttr.get(CMSAttributes.signingTime) == null) {
                        Attribute signingTimeAttr = new Attribute(
                                CMSAttributes.signingTime, new DERSet(new Time(new java.util.Date())));
                        v.add(signingTimeAttr);
                    } else {
                        v.add(signedAttr.get(CMSAttributes.signingTime));
                    }

                    // message-digest
                    Attribute dcaAttr = new Attribute(
                            CMSAttributes.messageDigest, new DERSet(
                                    new DEROctetString(hash)));
                    v.add(dcaAttr);

                    // The three standard attributes are removed from the copy so they are not
                    // added twice when the remaining caller attributes are appended.
                    Hashtable attr = signedAttr.toHashtable();
                    attr.remove(CMSAttributes.contentType);
                    attr.remove(CMSAttributes.signingTime);
                    attr.remove(CMSAttributes.messageDigest);
                    for (Iterator it = attr.values().iterator(); it
                            .hasNext();) {
                        v.add(Attribute.getInstance(it.next()));
                    }

                    authenticatedAttrSet = new DERSet(v);
                    // Leaves the labelled block; because this is the last statement of the branch,
                    // control would reach the same point without it.
                    break general;
                } else if (addDefaultAttributes) {
                    ASN1EncodableVector v = new ASN1EncodableVector();

                    v.add(new Attribute(CMSAttributes.contentType, new DERSet(
                            contentType)));
                    v.add(new Attribute(CMSAttributes.signingTime, new DERSet(
                            new DERUTCTime(new java.util.Date()))));
                    v.add(new Attribute(CMSAttributes.messageDigest,
                            new DERSet(new DEROctetString(hash))));

                    authenticatedAttrSet = new DERSet(v);
                    break general;
                }

            }

            // A second block may reuse the label because the first block's scope has already
            // ended.
            general:

            {
                AttributeTable unsignedAttr = this.getUnsignedAttributes();
                // Unauthenticated attributes
                if (unsignedAttr != null) {
                    // Every unsigned attribute is copied as given, with no filtering or additions.
                    table = unsignedAttr.toHashtable();
                    ASN1EncodableVector v = new ASN1EncodableVector();
                    for (Iterator it = table.values().iterator(); it.hasNext();) {
                        v.add(Attribute.getInstance(it.next()));
                    }

                    unauthenticatedAttrSet = new DERSet(v);
                    break general;
                }

            }

            // data to be signed
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();

            // With signed attributes present, the signature covers their DER encoding, which binds
            // the content through the message-digest attribute. Without them, the raw content is
            // signed.
            if (authenticatedAttrSet != null) {
                DEROutputStream aOut = new DEROutputStream(bOut);
                aOut.writeObject(authenticatedAttrSet);
                aOut.flush();
                aOut.close();
            } else {
                bOut.write(content);
            }

            ASN1OctetString initEncDigestSignedData = null;

            initEncDigestSignedData = new DEROctetString(session.sign(
                    sign_Mechanism, privateKey, bOut.toByteArray()));

            // The TBS part of the certificate is parsed here, but only the issuer-and-serial
            // branch uses it.
            ByteArrayInputStream bIn = new ByteArrayInputStream(cert
                    .getTBSCertificate());
            ASN1InputStream aIn = new ASN1InputStream(bIn);
            TBSCertificateStructure tbsCert = TBSCertificateStructure
                    .getInstance(aIn.readObject());

            SignerIdentifier sInfo = null;
            AlgorithmIdentifier signAlgID = null;

            // Issuer and serial pair with the combined signature OID, while the key-identifier
            // case pairs with the key-algorithm OID from GetEncTypeOID.
            if (useIssuerAndSerial) {
                IssuerAndSerialNumber encSid = new IssuerAndSerialNumber(
                        tbsCert.getIssuer(), tbsCert.getSerialNumber()
                                .getValue());
                sInfo = new SignerIdentifier(encSid);
                signAlgID = digEncryptionAlgID;
            } else {
                SubjectPublicKeyInfo pubkey = cert.getCertStructure()
                        .getSubjectPublicKeyInfo();
                // The key identifier is built from the certificate's subject public key info and
                // then used as the signer ID octet string.
                ASN1OctetString keyIdentifier = (ASN1OctetString) new SubjectKeyIdentifier(
                        pubkey).getDERObject();

                sInfo = new SignerIdentifier(keyIdentifier);
                signAlgID = encryptionAlgID;
            }

            // 生成SignerInfo
            SignerInfo info = new SignerInfo(sInfo, digAlgID,
                    authenticatedAttrSet, signAlgID,
                    initEncDigestSignedData, unauthenticatedAttrSet);

            // The byte streams are closed only after the SignerInfo is built; an exception thrown
            // earlier skips these closes.
            bOut.flush();
            bOut.close();
            aIn.close();
            bIn.close();
            return info;
        }
    }

    /**
     * Demonstrates the whole build: open a session, add one certificate and the SHA1 list digest,
     * add a signer from a PKCS#12 file, set the name, date and key usage, then write the file.
     */
    public static void main(String[] args) {
        try {
            JCrypto jcrypto = JCrypto.getInstance();
            jcrypto.initialize("JSJY05B_LIB", null);
            Session session = jcrypto.openSession("JSJY05B_LIB");

            // The session goes to the constructor before AddSigner, so the signer below receives
            // it.
            CTL ctl = new CTL(session);
           X509Cert cert = null;
            try {
            	// 添加证书
            	 CertificateFactory c = CertificateFactory
                 .getInstance("X.509");
                // 产生java标准证书
                FileInputStream file = new FileInputStream("d:\\root.cer");
                X509Certificate x = (X509Certificate) c
                        .generateCertificate(file);
                file.close();
                // 通过ASN1结构的证书构造证书
                x.getEncoded();
                cert = new X509Cert(x.getEncoded());

                // The private key and the signer certificate come from the PKCS#12 file; the first
                // certificate it holds is paired with the key.
                PKCS12 p12 = new PKCS12();

                FileInputStream is = new FileInputStream("d:\\key080903.pfx");
                p12.load(is);

                p12.decrypt("PFX_PASSWORD".toCharArray());
                JKey priKey = p12.getPrivateKey();
                X509Cert[] cer = p12.getCerts();

                // 设置算法
                Mechanism signMech = new Mechanism("SHA1withRSAEncryption");

                ctl.AddCert(cert);
                // This must come before generateCTL, which reads the digest through getDig to hash
                // each certificate.
                ctl.AddDig(new Mechanism("SHA1"));
                ctl.AddSigner(priKey, cer[0], signMech);
                ctl.SetName("this is test");
                // Sets the date one day ahead: 24 * 3600 * 1000 = 86,400,000 ms, which still fits
                // in an int before it is added to the long time.
                ctl.SetValidDate(new Date(System.currentTimeMillis() + 24 * 3600 * 1000));

                ExtendedKeyUsageExt eku = new ExtendedKeyUsageExt();
                // Adding server authentication yields a purpose-OID sequence, which parseCTL later
                // recognises by its final OID.
                eku.addExtendedKeyUsage(ExtendedKeyUsageExt.SERVER_AUTH);
                ctl.AddKeyUsg(eku);

                // Writes the DER-encoded signedData ContentInfo to the given path.
                ctl.generateCTLFile("d:\\test.stl");
                System.out.println("to generate success...");
            } catch (Exception err) {
                err.printStackTrace();
            }
        } catch (Exception err) {
            System.err.println(err.toString());
        }

    }

}
