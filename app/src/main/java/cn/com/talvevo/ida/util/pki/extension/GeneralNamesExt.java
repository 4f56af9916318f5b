/*
 * Collects X.509 GeneralName entries, encodes them as a GeneralNames sequence, and reads entries
 * back out of a decoded sequence. Building and reading use separate state. The add methods append
 * to the GeneralNames vector, which encode(), getDERObject() and getASN1Object() wrap in a
 * DERSequence. The index-based getters read only seqGeneralNames, which the ASN1Sequence
 * constructor sets. The constants 1 to 8 are GeneralName tag numbers, 100 and 101 select an
 * otherName with the UPN or GUID type id, and 200 to 204 choose the string type inside an
 * EDIPartyName.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERBMPString;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERT61String;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.DERUniversalString;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralNames;
import cn.com.talvevo.ida.util.pki.asn1.x509.OtherName;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

public class GeneralNamesExt extends AbstractStandardExtension {
   public static final int TYPE_NONE = -1;
   public static final int RFC822NAME = 1;
   public static final int DNSNAME = 2;
   public static final int X400ADDRESS = 3;
   public static final int DIRECTORYNAME = 4;
   public static final int EDIPARTYNAME = 5;
   public static final int UNIFORMRESOURCEIDENTIFIER = 6;
   public static final int IPADDRESS = 7;
   public static final int REGISTEREDID = 8;
   public static final int OTHERNAME_UPN = 100;
   public static final String OTHER_NAME_UPN_OID = "1.3.6.1.4.1.311.20.2.3";
   public static final int OTHERNAME_GUID = 101;
   public static final String OTHER_NAME_GUID_OID = "1.23.456.789";
   public static final int EDIPARTYNAME_TELETEXSTRING = 200;
   public static final int EDIPARTYNAME_PRINTABLESTRING = 201;
   public static final int EDIPARTYNAME_UNIVERSALSTRING = 202;
   public static final int EDIPARTYNAME_UTF8STRING = 203;
   public static final int EDIPARTYNAME_BMPSTRING = 204;
   /**
    * Holds the entries added for encoding and is created on the first add. While it is null,
    * encode() and getDERObject() throw 8183.
    */
   private ASN1EncodableVector GeneralNames = null;
   /**
    * This is the decoded sequence that the index getters read. It is set only by the ASN1Sequence
    * constructor, so those getters need that constructor to have been used.
    */
   private ASN1Sequence seqGeneralNames = null;

   /**
    * Leaves OID unset; subclasses assign it.
    */
   public GeneralNamesExt() {
      this.critical = false;
   }

   public GeneralNamesExt(ASN1Sequence seqGeneralNames) {
      this.seqGeneralNames = seqGeneralNames;
   }

   public int getGeneralNameCount() {
      return this.seqGeneralNames.size();
   }

   /**
    * Returns the entry's context tag in the form the type constants use. For example, a dNSName
    * tagged [2] gives 2 (DNSNAME), and a tag-0 entry becomes 100 or 101.
    */
   public int getGeneralNameType(int nameIndex) {
      int result = ((ASN1TaggedObject)this.seqGeneralNames.getObjectAt(nameIndex)).getTagNo();
      // an otherName is reported as UPN when its type id matches, otherwise as GUID
      if (result == 0) {
         DERObjectIdentifier othername = OtherName.getInstance(((ASN1TaggedObject)this.seqGeneralNames.getObjectAt(nameIndex)).getObject()).getTypeID();
         if (OTHER_NAME_UPN_OID.equals(othername.getId())) {
            result = 100;
         } else {
            result = 101;
         }
      }

      return result;
   }

   /**
    * Renders the entry at nameIndex as text through GeneralNameToString. Types that have no text
    * form here give null.
    */
   public String getGeneralName(int nameIndex) {
      return this.GeneralNameToString((ASN1TaggedObject)this.seqGeneralNames.getObjectAt(nameIndex));
   }

   /**
    * Reads the field tagged [0] of an EDIPartyName entry, which is where addEDIPartyName puts the
    * name assigner. Casting a non-EDIPartyName entry fails, and the catch swallows every
    * exception, so the result is null in that case. The result is also null when no [0] field
    * exists or its value is not one of the four string types checked. If several [0] fields are
    * present, the last one wins.
    */
   public String getEDIPartyNameToNameAsSigner(int nameIndex) {
      Object result = null;

      try {
         ASN1Sequence ediName = (ASN1Sequence)((ASN1TaggedObject)this.seqGeneralNames.getObjectAt(nameIndex)).getObject();

         for(int j = 0; j < ediName.size(); ++j) {
            ASN1TaggedObject ediNameElement = (ASN1TaggedObject)ediName.getObjectAt(j);
            if (ediNameElement.getTagNo() == 0) {
               DERObject temp = ediNameElement.getObject();
               // UniversalString is not among the types tested, so a value written with type 202
               // reads back as null.
               if (temp instanceof DERT61String) {
                  result = DERT61String.getInstance(temp).getString();
               } else if (temp instanceof DERPrintableString) {
                  result = DERPrintableString.getInstance(temp).getString();
               } else if (temp instanceof DERUTF8String) {
                  result = DERUTF8String.getInstance(temp).getString();
               } else if (temp instanceof DERBMPString) {
                  result = DERBMPString.getInstance(temp).getString();
               }
            }
         }
      } catch (Exception e) {
         ;
      }

      return (String)result;
   }

   /**
    * Does the same walk as getEDIPartyNameToNameAsSigner, but for the field tagged [1], which is
    * where addEDIPartyName puts the party name.
    */
   public String getEDIPartyNameToPartyName(int nameIndex) {
      Object result = null;

      try {
         ASN1Sequence ediName = (ASN1Sequence)((ASN1TaggedObject)this.seqGeneralNames.getObjectAt(nameIndex)).getObject();

         for(int j = 0; j < ediName.size(); ++j) {
            ASN1TaggedObject ediNameElement = (ASN1TaggedObject)ediName.getObjectAt(j);
            if (ediNameElement.getTagNo() == 1) {
               DERObject temp = ediNameElement.getObject();
               if (temp instanceof DERT61String) {
                  result = DERT61String.getInstance(temp).getString();
               } else if (temp instanceof DERPrintableString) {
                  result = DERPrintableString.getInstance(temp).getString();
               } else if (temp instanceof DERUTF8String) {
                  result = DERUTF8String.getInstance(temp).getString();
               } else if (temp instanceof DERBMPString) {
                  result = DERBMPString.getInstance(temp).getString();
               }
            }
         }
      } catch (Exception e) {
         ;
      }

      return (String)result;
   }

   /**
    * Switches on the context tag. Tags [1], [2] and [6] give IA5 text, [4] gives the DN string,
    * [7] gives an IPv4 form and [8] gives the dotted OID. Tags [3], [5] and any other tag give
    * null.
    */
   private String GeneralNameToString(ASN1TaggedObject tg) {
      String strValue = null;
      switch(tg.getTagNo()) {
      case 0:
         // For otherName, the UPN type id returns the UTF8 value as text, and any other type id
         // returns the value's bytes in hex.
         String othername = OtherName.getInstance(tg.getObject()).getTypeID().getId();
         if (OTHER_NAME_UPN_OID.equals(othername)) {
            strValue = ((DERUTF8String)OtherName.getInstance(tg.getObject()).getValue()).getString();
         } else {
            DERObject otherValue = OtherName.getInstance(tg.getObject()).getValue().getDERObject();
            // An octet-string value contributes its content bytes. Any other value is first
            // wrapped in a DEROctetString so that its DER encoding is what gets hexed.
            byte[] byteout = otherValue instanceof DEROctetString ? ((DEROctetString)otherValue).getOctets() : (new DEROctetString(otherValue)).getOctets();
            strValue = new String(Hex.encode(byteout));
         }
         break;
      case 1:
      case 2:
      case 6:
         strValue = DERIA5String.getInstance(tg.getObject()).getString();
         break;
      case 4:
         // Falls through to the shared break, so the string built here is kept.
         strValue = X509Name.getInstance(tg.getObject()).toString();
      case 3:
      case 5:
      default:
         break;
      case 7:
         // dotted address, followed by "/" and the mask when more than 4 octets are present
         StringBuffer strBuf = new StringBuffer();
         // Needs at least 4 octets. Java bytes are signed, so negative values get 256 added: 0xC0
         // reads as -64 and becomes 192.
         byte[] octets = ((DEROctetString)tg.getObject()).getOctets();

         int x;
         int i;
         for(x = 0; x < 4; ++x) {
            i = octets[x];
            if (i < 0) {
               i += 256;
            }

            strBuf.append(String.valueOf(i));
            if (x < 3) {
               strBuf.append(".");
            }
         }

         if (octets.length > 4) {
            strBuf.append("/");

            for(x = 4; x < octets.length; ++x) {
               i = octets[x];
               if (i < 0) {
                  i += 256;
               }

               strBuf.append(String.valueOf(i));
               if (x < octets.length - 1) {
                  strBuf.append(".");
               }
            }
         }

         strValue = strBuf.toString();
         break;
      case 8:
         // Tag [8] is the last case, so it needs no break.
         strValue = DERObjectIdentifier.getInstance(tg.getObject()).getId();
      }

      return strValue;
   }

   /**
    * These wrappers pass the matching type constant to addGeneralName. Each call appends one
    * entry, and entries keep the order of the calls.
    */
   public void addRFC822Name(String RFC822Name) throws PKIException {
      this.addGeneralName(1, RFC822Name);
   }

   public void addDNSName(String DNSName) throws PKIException {
      this.addGeneralName(2, DNSName);
   }

   public void addDirectoryName(String DirectoryName) throws PKIException {
      this.addGeneralName(4, DirectoryName);
   }

   public void addUniformResourceIdentifier(String UniformResourceIdentifier) throws PKIException {
      this.addGeneralName(6, UniformResourceIdentifier);
   }

   public void addIPAddress(String IPAddress) throws PKIException {
      this.addGeneralName(7, IPAddress);
   }

   public void addRegisteredID(String RegisteredID) throws PKIException {
      this.addGeneralName(8, RegisteredID);
   }

   /**
    * UPN and GUID names pass through addGeneralName as 100 and 101 and are stored as otherNames
    * tagged [0].
    */
   public void addOtherName_UPN(String OtherName_UPN) throws PKIException {
      this.addGeneralName(100, OtherName_UPN);
   }

   public void addOtherName_GUID(String OtherName_GUID) throws PKIException {
      this.addGeneralName(101, OtherName_GUID);
   }

   /**
    * Builds an EDIPartyName with the optional name assigner tagged [0] and the required party name
    * tagged [1]. The sequence is added as a GeneralName tagged [5]. Each value is typed by a
    * 200–204 constant through TypeToDEREncodable. In this String form, type 202 throws 8184.
    */
   public void addEDIPartyName(int tagNo_PartyName, String str_PartyName, int tagNo_NameAssigner, String str_NameAssigner) throws PKIException {
      if (str_PartyName == null) {
         throw new PKIException("8183", "扩展域的数据项为空");
      } else {
         DEREncodableVector vec = new DEREncodableVector();
         if (str_NameAssigner != null) {
            // The assigner is added before the party name so that the fields stay in [0], [1]
            // order.
            vec.add(new DERTaggedObject(0, this.TypeToDEREncodable(tagNo_NameAssigner, str_NameAssigner)));
         }

         vec.add(new DERTaggedObject(1, this.TypeToDEREncodable(tagNo_PartyName, str_PartyName)));
         if (this.GeneralNames == null) {
            this.GeneralNames = new ASN1EncodableVector();
         }
         this.GeneralNames.add(new GeneralName(new DERSequence(vec), 5));
      }
   }

   /**
    * This byte-array form accepts type 202 as a UniversalString. Type 203 decodes the bytes with
    * the platform default charset.
    */
   public void addEDIPartyName(int tagNo_PartyName, byte[] byte_PartyName, int tagNo_NameAssigner, byte[] byte_NameAssigner) throws PKIException {
      if (byte_PartyName == null) {
         throw new PKIException("8183", "扩展域的数据项为空");
      } else {
         DEREncodableVector vec = new DEREncodableVector();
         if (byte_NameAssigner != null) {
            vec.add(new DERTaggedObject(0, this.TypeToDEREncodable(tagNo_NameAssigner, byte_NameAssigner)));
         }

         vec.add(new DERTaggedObject(1, this.TypeToDEREncodable(tagNo_PartyName, byte_PartyName)));
         if (this.GeneralNames == null) {
            this.GeneralNames = new ASN1EncodableVector();
         }
         this.GeneralNames.add(new GeneralName(new DERSequence(vec), 5));
      }
   }

   /**
    * The mixed overloads keep the same field order. Each value is typed by the TypeToDEREncodable
    * overload that matches its Java type.
    */
   public void addEDIPartyName(int tagNo_PartyName, String str_PartyName, int tagNo_NameAssigner, byte[] byte_NameAssigner) throws PKIException {
      if (str_PartyName == null) {
         throw new PKIException("8183", "扩展域的数据项为空");
      } else {
         DEREncodableVector vec = new DEREncodableVector();
         if (byte_NameAssigner != null) {
            vec.add(new DERTaggedObject(0, this.TypeToDEREncodable(tagNo_NameAssigner, byte_NameAssigner)));
         }

         vec.add(new DERTaggedObject(1, this.TypeToDEREncodable(tagNo_PartyName, str_PartyName)));
         if (this.GeneralNames == null) {
            this.GeneralNames = new ASN1EncodableVector();
         }
         this.GeneralNames.add(new GeneralName(new DERSequence(vec), 5));
      }
   }

   public void addEDIPartyName(int tagNo_PartyName, byte[] byte_PartyName, int tagNo_NameAssigner, String str_NameAssigner) throws PKIException {
      if (byte_PartyName == null) {
         throw new PKIException("8183", "扩展域的数据项为空");
      } else {
         DEREncodableVector vec = new DEREncodableVector();
         if (str_NameAssigner != null) {
            vec.add(new DERTaggedObject(0, this.TypeToDEREncodable(tagNo_NameAssigner, str_NameAssigner)));
         }

         vec.add(new DERTaggedObject(1, this.TypeToDEREncodable(tagNo_PartyName, byte_PartyName)));
         if (this.GeneralNames == null) {
            this.GeneralNames = new ASN1EncodableVector();
         }
         this.GeneralNames.add(new GeneralName(new DERSequence(vec), 5));
      }
   }

   /**
    * Creates the vector on first use. Types 100 and 101 are stored under tag 0 because otherName
    * is GeneralName choice [0]; every other type uses its constant as the tag. Conversion errors
    * arrive as 8185.
    */
   public void addGeneralName(int generalNameType, String str) throws PKIException {
      if (this.GeneralNames == null) {
         this.GeneralNames = new ASN1EncodableVector();
      }

      if (generalNameType != 100 && generalNameType != 101) {
         this.GeneralNames.add(new GeneralName(this.TypeConversion(generalNameType, str), generalNameType));
      } else {
         this.GeneralNames.add(new GeneralName(this.TypeConversion(generalNameType, str), 0));
      }

   }

   /**
    * Wraps the added entries in a GeneralNames sequence and returns its DER encoding as the
    * extension value bytes.
    */
   public byte[] encode() throws PKIException {
      if (this.GeneralNames == null) {
         throw new PKIException("8183", "扩展域的数据项为空");
      } else {
         GeneralNames gns = new GeneralNames(new DERSequence(this.GeneralNames));
         return (new DEROctetString(gns.getDERObject())).getOctets();
      }
   }

   /**
    * Does the same as encode() but returns the DER object instead of bytes.
    */
   public DERObject getDERObject() throws PKIException {
      if (this.GeneralNames == null) {
         throw new PKIException("8183", "扩展域的数据项为空");
      } else {
         GeneralNames gns = new GeneralNames(new DERSequence(this.GeneralNames));
         return gns.getDERObject();
      }
   }

   /**
    * Unlike the two methods above, this never throws: with no entries it returns an empty
    * sequence. It also skips the GeneralNames wrapper.
    */
   public DERObject getASN1Object() {
      return (DERObject)(null == this.GeneralNames ? new DERSequence() : new DERSequence(this.GeneralNames));
   }

   public boolean getCritical() {
      return this.critical;
   }

   public String getOID() {
      return this.OID;
   }

   public void setCritical(boolean critical) {
      this.critical = critical;
   }

   /**
    * Maps an EDIPartyName string-type constant to a DER string. Type 202 throws 8184 here, and any
    * value outside 200–204 returns null.
    */
   private DEREncodable TypeToDEREncodable(int tagNo, String str) throws PKIException {
      Object deren = null;
      switch(tagNo) {
      case 200:
         deren = new DERT61String(str);
         break;
      case 201:
         deren = new DERPrintableString(str);
         break;
      case 202:
         throw new PKIException("8184", "扩展域的数据类型在该方法中不支持");
      case 203:
         deren = new DERUTF8String(str);
         break;
      case 204:
         deren = new DERBMPString(str);
      }

      return (DEREncodable)deren;
   }

   /**
    * This is the byte-array counterpart. For type 203, the bytes become a String using the
    * platform default charset before UTF8 encoding.
    */
   private DEREncodable TypeToDEREncodable(int tagNo, byte[] b) throws PKIException {
      Object deren = null;
      switch(tagNo) {
      case 200:
         deren = new DERT61String(b);
         break;
      case 201:
         deren = new DERPrintableString(b);
         break;
      case 202:
         deren = new DERUniversalString(b);
         break;
      case 203:
         deren = new DERUTF8String(new String(b));
         break;
      case 204:
         deren = new DERBMPString(b);
      }

      return (DEREncodable)deren;
   }

   /**
    * Turns a type constant and its text into the GeneralName's DER value. Every failure reaches
    * the catch and leaves as 8185 with the cause attached. That includes the 8184 thrown inside
    * the try for x400Address, an unknown type, and a null result.
    */
   private DERObject TypeConversion(int generalNameType, String str) throws PKIException {
      Object deren = null;

      try {
         switch(generalNameType) {
         case 1:
         case 2:
         case 6:
            // rfc822Name, dNSName and URI are all IA5 strings.
            deren = (new DERIA5String(str)).getDERObject();
            break;
         case 3:
            throw new PKIException("8184", "扩展域的数据类型在该方法中不支持");
         case 4:
            deren = (new X509Name(str)).getDERObject();
            break;
         case 7:
            byte[] b = this.IP4Address(str);
            deren = (new DEROctetString(b)).getDERObject();
            break;
         case 8:
            deren = (new DERObjectIdentifier(str)).getDERObject();
            break;
         case 100:
            // For UPN, the UTF8 text sits inside an explicit [0] within the otherName.
            deren = (new OtherName(new DERObjectIdentifier("1.3.6.1.4.1.311.20.2.3"), new DERTaggedObject(true, 0, new DERUTF8String(str)))).getDERObject();
            break;
         case 101:
            // For GUID, str must be hex. The decoded bytes become an octet string under an
            // explicit [0].
            deren = (new OtherName(new DERObjectIdentifier("1.23.456.789"), new DERTaggedObject(true, 0, new DEROctetString(Hex.decode(str))))).getDERObject();
         }

         if (deren == null) {
            throw new PKIException("8184", "扩展域的数据类型在该方法中不支持");
         } else {
            return (DERObject)deren;
         }
      } catch (Exception e) {
         throw new PKIException("8185", "GeneralNames编码时出错", e);
      }
   }

   // accepts "a.b.c.d" (4 octets) or "a.b.c.d/m.m.m.m" (8 octets)
   private byte[] IP4Address(String str) {
      // Input with two or more slashes, or with nothing but slashes, matches neither branch and
      // returns null.
      String[] temp = str.split("/");
      byte[] result = null;
      if (temp.length == 2) {
         result = new byte[8];
         this.GenIP4Address(result, temp[0]);
         byte[] b = new byte[4];
         this.GenIP4Address(b, temp[1]);
         // The mask is parsed into its own 4 bytes and then copied to offsets 4–7.
         System.arraycopy(b, 0, result, 4, 4);
      } else if (temp.length == 1) {
         result = new byte[4];
         this.GenIP4Address(result, str);
      }

      return result;
   }

   /**
    * Fills 4 bytes from dotted decimal. byteValue keeps only the low 8 bits, so 192 is stored as
    * -64 and 256 wraps to 0. A shorter input repeats its last part: "10.1" fills 10, 1, 1, 1.
    */
   private void GenIP4Address(byte[] result, String str) {
      for(int i = 0; i < 4; ++i) {
         int j = str.indexOf(".");
         if (j == -1) {
            result[i] = Integer.valueOf(str).byteValue();
         } else {
            result[i] = Integer.valueOf(str.substring(0, j)).byteValue();
         }

         // When no dot was found, j + 1 is 0, so the remaining text stays as it is.
         str = str.substring(j + 1, str.length());
      }

   }
}
