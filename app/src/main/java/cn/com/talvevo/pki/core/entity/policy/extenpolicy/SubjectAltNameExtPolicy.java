/*
 * Defines which subjectAltName entry kinds a certificate request must carry, and checks an
 * extension against that rule. A Hashtable maps each kind name (otherName, dnsName, email and so
 * on) to a Boolean must-specify flag. The table is filled by addIdType, decodePolicy or
 * setNumTable, and encodePolicy writes it back as one numList element per key. validate throws
 * ValidateFailedException when a kind flagged TRUE has a null getter on the SubjectAltNameExtImpl.
 * processExten does not build an extension: it returns the one already present in the request, or
 * null.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectAltNameExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;
import cn.com.talvevo.pki.core.entity.policy.IValidate;
import cn.com.talvevo.pki.core.entity.policy.ValidateFailedException;

import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SubjectAltNameExtPolicy extends ExtenPolicy implements IValidate {    
    public final static String POLICY_SUBJECTALT_NAME = "SubjectAltNameExtPolicy";
    public final static String XMLTAG_NUM_LIST = "numList";
    public final static String TYPE_OTHERNAME = "otherName";
    public final static String TYPE_OTHERNAMEOID = "otherNameOid";
    public final static String TYPE_DNSNAME = "dnsName";
    public final static String TYPE_URINAME = "uriName";
    public final static String TYPE_DNAME = "dnName";
    public final static String TYPE_IPADDRESS = "ipAddress";
    public final static String TYPE_EMAIL = "email";
    private final static String XMLTAG_ALLOW_NULL = "allowNull";
    private final static String XMLTAG_CHECK = "check";
    public final static String REGISTERED_ID = "registeredId";
    public final static String OTHER_NAME_GUID_OID = "1.3.6.1.4.1.311.25.1";
    public final static String OTHER_NAME_UPN_OID = "1.3.6.1.4.1.311.20.2.3";
    // 存放各个属性
    private Hashtable numTable;
    /**
     * 默认的构造函数
     * 
     */
    public SubjectAltNameExtPolicy() {
        super.setName(POLICY_SUBJECTALT_NAME);
        // Starts empty, so validate requires no kind until flags are added.
        numTable = new Hashtable();
    }  
    /**
     * 构造函数
     */
    public SubjectAltNameExtPolicy(Hashtable numTable) {
        // Keeps the given table itself rather than a copy, so later changes to it by the caller
        // affect this policy.
        this.numTable = numTable;
    }
    
    public void addIdType(String idType, boolean mustSpecify) {
        // Accepts only the eight kind names declared as constants above; any other string,
        // including one that differs only in case, is rejected.
        if(!idType.equals(TYPE_OTHERNAME) &&
        		!idType.equals(TYPE_OTHERNAMEOID) &&
        		!idType.equals(TYPE_DNSNAME) &&
        		!idType.equals(TYPE_URINAME) &&
                !idType.equals(TYPE_DNAME) &&
                !idType.equals(TYPE_IPADDRESS) &&
                !idType.equals(REGISTERED_ID) &&
                !idType.equals(TYPE_EMAIL)) {
            throw new ValidateFailedException("The numName specified is not validity.");
        }
        // The flag is autoboxed to Boolean; adding the same kind again replaces its earlier flag,
        // because Hashtable.put overwrites.
        this.numTable.put(idType, mustSpecify);
    }

    public boolean isMustSpecify(String idType) {
        if(!idType.equals(TYPE_OTHERNAME) &&
        		!idType.equals(TYPE_OTHERNAMEOID) &&
        		!idType.equals(TYPE_DNSNAME) &&
        		!idType.equals(TYPE_URINAME) &&
                !idType.equals(TYPE_DNAME) &&
                !idType.equals(TYPE_IPADDRESS) &&
                !idType.equals(REGISTERED_ID) &&
                !idType.equals(TYPE_EMAIL)) {
            throw new ValidateFailedException("The numName specified is not validity.");
        }
        // Unboxes the stored Boolean, so the kind must already be in the table; call hasIdType
        // first when that is not certain.
        return ((Boolean) this.numTable.get(idType)).booleanValue();
    }
    
    public boolean hasIdType(String idType) {
    	if(!idType.equals(TYPE_OTHERNAME) &&
    			!idType.equals(TYPE_OTHERNAMEOID) &&
    			!idType.equals(TYPE_DNSNAME) &&
    			!idType.equals(TYPE_URINAME) &&
                !idType.equals(TYPE_DNAME) &&
                !idType.equals(TYPE_IPADDRESS) &&
                !idType.equals(REGISTERED_ID) &&
                !idType.equals(TYPE_EMAIL) ){
            throw new ValidateFailedException("The numName specified is not validity.");
        }
        // Reports presence only, so a kind stored with false still returns true.
        return this.numTable.containsKey(idType);
    } 
    
    /**
     * Reads the table from each element child of the policy entry. The name of the element's first
     * attribute is taken as the kind, and that attribute's value, parsed by Boolean.valueOf, is
     * the flag. For example, <numList dnsName="true"/> stores dnsName -> TRUE, while any value
     * other than "true" (ignoring case) stores FALSE. Element names and kind names are not checked
     * here, unlike in addIdType.
     */
    public void decodePolicy(org.w3c.dom.Element entry) {
        super.decodePolicy(entry);
        NodeList numList = entry.getChildNodes();
        for (int i = 0; i < numList.getLength(); i++) {
            //取子节点
            Node node = numList.item(i); 
            // Skips text and whitespace nodes between the elements.
            if(node.getNodeType() == Node.ELEMENT_NODE){
                Element e = (Element) node;
                this.numTable.put(e.getAttributes().item(0).getNodeName(),
                                Boolean.valueOf(e.getAttribute(e.getAttributes().item(0).getNodeName())));
            }
        }
    }
    
    /**
     * Writes one numList element per table entry, each carrying a single attribute named after the
     * kind; decodePolicy reads back exactly this shape.
     */
    public void encodePolicy(Document doc, org.w3c.dom.Element entry){
        super.encodePolicy(doc, entry);
        Iterator iterator = numTable.keySet().iterator();
        while(iterator.hasNext()){
            Element e = doc.createElement(XMLTAG_NUM_LIST);
            entry.appendChild(e);
            String temp = (String)iterator.next();
            // The cast needs every value to be a Boolean, as addIdType and decodePolicy store; a
            // table passed through the constructor or setNumTable must follow the same rule.
            e.setAttribute(temp, ((Boolean) numTable.get(temp)).toString());
        }
    }

    /**
     * Only a kind whose value is Boolean.TRUE is enforced; a missing kind and a FALSE flag are
     * both ignored. The checks run in a fixed order and stop at the first missing kind, so only
     * that one is reported.
     */
    public void validate(Object object){
        if(object instanceof SubjectAltNameExtImpl){
            SubjectAltNameExtImpl subjectAltNameExtImpl = (SubjectAltNameExtImpl)object;
            // 未配置的类型视为不必指定
            if(numTable != null && Boolean.TRUE.equals(this.numTable.get("otherName")) && subjectAltNameExtImpl.getOtherName() == null){
                throw new ValidateFailedException("The OtherName need to be specified.");
            }
            if(numTable != null && Boolean.TRUE.equals(this.numTable.get("otherNameOid")) && subjectAltNameExtImpl.getOtherNameOid() == null){
                throw new ValidateFailedException("The OtherNameOid need to be specified.");
            }
            
            if(numTable != null && Boolean.TRUE.equals(this.numTable.get("dnsName")) && subjectAltNameExtImpl.getDnsName() == null){
                throw new ValidateFailedException("The DnsName need to be specified.");
            }
            if(numTable != null && Boolean.TRUE.equals(this.numTable.get("uriName")) && subjectAltNameExtImpl.getUriName() == null){
                throw new ValidateFailedException("The UriName need to be specified.");
            }
            if(numTable != null && Boolean.TRUE.equals(this.numTable.get("dnName")) && subjectAltNameExtImpl.getDnName() == null){
                throw new ValidateFailedException("The DnName need to be specified.");
            }
            if(numTable != null && Boolean.TRUE.equals(this.numTable.get("ipAddress")) && subjectAltNameExtImpl.getIpAddress() == null){
                throw new ValidateFailedException("The IpAddress need to be specified.");
            }
            if(numTable != null && Boolean.TRUE.equals(this.numTable.get("email")) && subjectAltNameExtImpl.getEmail() == null){
                throw new ValidateFailedException("The Email need to be specified.");
            }
            if(numTable != null && Boolean.TRUE.equals(this.numTable.get("registeredId")) && subjectAltNameExtImpl.getRegisteredId() == null){                
                throw new ValidateFailedException("The Registered ID need to be specified.");
            }
        } else{
            // Any other type, including null, is rejected whatever the table holds.
            throw new ValidateFailedException("The object is not equals SubjectAltNameExtImpl.");
        }        
    }
    
    /**
     * Looks up the extension in the request's signing extension set by the subjectAltName OID. It
     * returns null when the set or the entry is absent. The cast assumes the entry stored under
     * that OID is a SubjectAltNameExtImpl.
     */
    protected IExtension processExten(CertInfo certInfo, Ctml ctml, X509Name authSubject, JKeyPair authKey){
        //返回证书扩展项
        ExtenSet extenSet = certInfo.getSigExtenSet();
        SubjectAltNameExtImpl ext = null;
        if(extenSet != null){
            ext = (SubjectAltNameExtImpl)extenSet.getExten(X509Extensions.SubjectAlternativeName.getId());
        }
        return ext;
    }

    /**
     * @return the table that store some name
     */
    public Hashtable getNumTable() {
        return numTable;
    }

    /**
     * @param 存储一些生成替代名称扩展项的数据
     */
    public void setNumTable(Hashtable numTable) {
        // Replaces the table without checking its keys or values.
        this.numTable = numTable;
    }
}
