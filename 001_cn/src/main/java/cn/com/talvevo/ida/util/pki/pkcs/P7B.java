/*
 * Converts between certificate arrays and PKCS#7 SignedData structures that carry certificates but
 * no signers. Parsing accepts a file name, raw bytes or an already parsed ContentInfo. The file
 * and stream entry points read everything into memory and pass it to the byte[] overload, which
 * removes any Base64 layer, decodes the DER and hands the ContentInfo to the overload that walks
 * the certificate set. Generation builds one ContentInfo and writes it to a file, DER bytes or
 * Base64 bytes. The class has no fields, so calls share no state.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class P7B
{
    /**
     * Rejects any content type other than signedData. It then wraps each entry of the SignedData
     * certificate set in an X509Cert, keeping the set's enumeration order, so an empty set gives a
     * zero-length array.
     */
    public X509Cert[] parseP7b(final ContentInfo contentInfo) throws PKIException {
        if (!contentInfo.getContentType().equals(PKCSObjectIdentifiers.signedData)) {
            throw new PKIException("8172", new StringBuffer().append("解析P7B证书链结构失败 证书链类型不匹配 ").append(contentInfo.getContentType().getId()).toString());
        }
        final SignedData signedData = SignedData.getInstance(contentInfo.getContent());
        final ASN1Set certSet = signedData.getCertificates();
        final Enumeration enumeration = certSet.getObjects();
        final Vector v = new Vector();
        X509Cert cert = null;
        while (enumeration.hasMoreElements()) {
            final X509CertificateStructure certStruc = X509CertificateStructure.getInstance(enumeration.nextElement());
            cert = new X509Cert(certStruc);
            v.add(cert);
        }
        final X509Cert[] certs = new X509Cert[v.size()];
        v.toArray(certs);
        return certs;
    }
    
    /**
     * Reads the whole file and delegates to the byte[] overload, so both Base64 text and binary
     * DER files go through the same detection; an I/O failure is reported as PKIException code
     * 8172.
     */
    public X509Cert[] parseP7b(final String fileName) throws PKIException {
        FileInputStream fin = null;
        byte[] data = null;
        try {
            fin = new FileInputStream(fileName);
            data = new byte[fin.available()];
            fin.read(data);
            fin.close();
        }
        catch (Exception ex) {
            throw new PKIException("8172", "解析P7B证书链结构失败", ex);
        }
        return this.parseP7b(data);
    }
    
    /**
     * Closes the stream it is given, and wraps any failure, including a PKIException raised during
     * parsing, in a new code 8172 PKIException.
     */
    private X509Cert[] parseP7b(final InputStream ins) throws PKIException {
        try {
            final byte[] content = new byte[ins.available()];
            ins.read(content);
            ins.close();
            return this.parseP7b(content);
        }
        catch (Exception ex) {
            throw new PKIException("8172", "解析P7B证书链结构失败", ex);
        }
    }
    
    public X509Cert[] parseP7b(byte[] data) throws PKIException {
        // Base64 detection runs on the raw input; on a match the bytes are normalised by
        // Parser.convertBase64 before decoding, so the tag check below works on the decoded form.
        final boolean isB64 = Parser.isBase64Encode(data);
        if (isB64) {
            data = Parser.convertBase64(data);
            data = Base64.decode(data);
        }
        // DER content must start with a SEQUENCE tag
        if (data[0] != 48) {
            throw new PKIException("8172", "解析P7B证书链结构失败", new Exception("The P7B certification chain content error."));
        }
        try {
            // The cast expects a sequence at the top level; a cast, ContentInfo or content-type
            // failure from here on is rewrapped as code 8172 with the cause attached.
            final ASN1Sequence sequence = (ASN1Sequence)Parser.writeBytes2DERObj(data);
            final ContentInfo contentInfo = ContentInfo.getInstance(sequence);
            return this.parseP7b(contentInfo);
        }
        catch (Exception ex) {
            throw new PKIException("8172", "解析P7B证书链结构失败", ex);
        }
    }
    
    /**
     * Builds SignedData with version 1, an empty digest-algorithm set, inner content of type data
     * with no payload, the given certificates in array order, null for CRLs and an empty
     * signer-info set. An empty certs array gives an empty certificate set.
     */
    public ContentInfo generateP7b(final X509Cert[] certs) {
        final ASN1EncodableVector v = new ASN1EncodableVector();
        for (int i = 0; i < certs.length; ++i) {
            final X509CertificateStructure certStruc = certs[i].getCertStructure();
            v.add(certStruc);
        }
        final DERSet certSet = new DERSet(v);
        final DERSet algs = new DERSet();
        final DERSet signerInfos = new DERSet();
        final ContentInfo ci = new ContentInfo(PKCSObjectIdentifiers.data, null);
        final SignedData signedData = new SignedData(new DERInteger(1), algs, ci, certSet, null, signerInfos);
        final ContentInfo contentInfo = new ContentInfo(PKCSObjectIdentifiers.signedData, signedData);
        return contentInfo;
    }
    
    /**
     * Writes the DER form of generateP7b's result to fileName, replacing any existing file;
     * failures use code 8171, which keeps them apart from the parse code 8172.
     */
    public void generateP7bFile(final X509Cert[] certs, final String fileName) throws PKIException {
        final ContentInfo contentInfo = this.generateP7b(certs);
        try {
            final FileOutputStream fos = new FileOutputStream(fileName);
            final DEROutputStream dos = new DEROutputStream(fos);
            dos.writeObject(contentInfo.getDERObject());
            dos.close();
            fos.close();
        }
        catch (Exception ex) {
            throw new PKIException("8171", "产生P7B证书链结构失败", ex);
        }
    }
    
    public byte[] generateP7bData_DER(final X509Cert[] certs) throws PKIException {
        final ContentInfo contentInfo = this.generateP7b(certs);
        return Parser.writeDERObj2Bytes(contentInfo.getDERObject());
    }
    
    /**
     * Returns the DER output of generateP7bData_DER re-encoded as Base64 bytes; no header or
     * footer lines are added here.
     */
    public byte[] generateP7bData_B64(final X509Cert[] certs) throws PKIException {
        byte[] data = this.generateP7bData_DER(certs);
        data = Base64.encode(data);
        return data;
    }
    
    /**
     * Manual check: it prints the decoded sample only if Parser.isBase64Encode accepts it, and
     * prints errors to stderr instead of throwing them.
     */
    public static void main(final String[] args) {
        try {
            final byte[] b = "abc".getBytes();
            final boolean f = Parser.isBase64Encode(b);
            if (f) {
                System.out.println(new String(Base64.decode(b)));
            }
        }
        catch (Exception ex) {
            System.err.println(ex.toString());
        }
    }
}
