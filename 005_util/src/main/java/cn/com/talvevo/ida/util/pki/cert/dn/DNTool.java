/*
 * Wraps a distinguished-name string in an X509Name held in one field, which the one-argument
 * constructor and DNConvert set and which getDNInfo and tostring read, returning null while it is
 * unset. dnCheck parses a DN without keeping it. equals(String) runs the other DN through the same
 * conversion, puts this tool's own name back, and compares the two normalized strings.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DNTool {
	/**
	 * Stays null after the no-argument constructor until DNConvert is called.
	 */
	private X509Name x509 = null;
	
	public DNTool(){
		
	}
	
	/**
	 * The input is trimmed before parsing, so a null dnString throws NullPointerException from
	 * trim.
	 */
	public DNTool(String dnString) {
		String dn = dnString.trim();
		x509 = new X509Name(dn);
	}
	/**
	 * 校验DN能否被解析为X509Name
	 */
	public boolean dnCheck(String dn) throws Exception {
		// Parsing is the only check; any exception, including the NullPointerException from a null
		// dn, becomes false.
		try {
			String _dn = dn.trim();
			X509Name x509 = new X509Name(_dn);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**和证书中实现属性名相同
	 * 得到DN中这个属性的值的列表 (CN=aaa,CN=bbb -> List(aaa),List(bbb))，由于属性和扩展属性是等效的，应一起查找
	 * @return 属性值列表，未初始化DN或属性名未知时返回null
	 */
	public List getDNInfo(String attribute){

	    if (null == x509)
	    {
	        return null;
	    }
		List  info =new ArrayList();
	    // 适用于属性
		attribute.toUpperCase();
	    Vector value = (Vector)x509.getValues();
	    Vector oid = (Vector)x509.getOIDs();
	    // The name is looked up in lowercase, so "CN" and "cn" resolve alike; a name missing from
	    // the lookup gives null, not an empty list.
	    Object xoid = X509Name.DefaultLookUp.get(attribute.toLowerCase());
	    
	    
		if (null == xoid)
		{
		    return null;
		}
		
		// OIDs and values are parallel vectors, index i of one pairing with index i of the other,
		// so every match is collected in DN order; a known attribute absent from the DN gives an
		// empty list.
		for (int i = 0; i != oid.size(); i++)
		{
		    if (xoid.equals(oid.get(i)))
		    {
		        info.add((String)value.elementAt(i));
		    }
		}	    
		
	
		return info;
	}
	
	
	/**
	 * 按照一定规则排序
	 * @param dn 原始DN
	 * @return 排序后的DN
	 */
	public String dnSort(String dn) throws Exception
	{
		return DNConvert(dn);
	}
	/**
	 * DN转换，封装成X509Name并保存
	 */
	public String DNConvert(String strDN) throws Exception
	{
		// Overwrites the stored name as a side effect, which equals(String) has to undo.
		X509Name x509 = new X509Name(strDN.trim());
		this.x509 = x509;
		return x509.toString().trim();
	}
	
	
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		if (!(another instanceof DNTool)) {
			return false;
		}
		// If the other tool has no DN, tostring gives null, DNConvert fails on it, and
		// equals(String) returns false.
		return this.equals(((DNTool) another).tostring());

	}

	public boolean equals(String another) {
		// DNConvert replaces this.x509 with the parsed argument, so the own name is saved first
		// and restored after the call; without the restore, comparing would swap this tool's DN
		// for the other one.
		X509Name own = this.x509;
		String anotherString = null;
		try {
			anotherString = this.DNConvert(another);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.x509 = own;
		// A parse failure, already printed, or an unset own DN both give false rather than an
		// exception.
		if (anotherString == null || own == null) {
			return false;
		}
		// Both sides pass through X509Name.toString().trim(), so DNs are compared in the printed
		// form, not as typed.
		return (anotherString.equals(own.toString().trim()));
	}

	public String tostring(){
		if (null == x509)
		{
		    return null;
		}
		
		return this.x509.toString().trim();
	}
	
	public static void main(String args[]) throws Exception
	{
		String xa="cn=测试用户,o=示例公司,ou=kdk,e=user@mail.example,c=cn";
		String xb="CN=ABC, O=EXAMPLEORG ,C=CN,OU=123";
		String xc="ou=123,c=cn,o=exampleorg,cn=abc";
	String xd="s=123,e=cn,t=exampleorg,c=cn,s=qqq";
	String xe="CN=测试用户, O=示例公司, OU=kdk, E=user@mail.example, S=ddd, 1.7.7=dddd, C=cn";
		DNTool da = new DNTool();
		
		System.out.println("old1:");
		System.out.println(xe);
		System.out.println("new1:");
		System.out.println(da.DNConvert(xe));
		
		
	}
}
