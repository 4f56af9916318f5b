package cn.com.talvevo.ida.util.pki.asn1.x509;

public class GroupAttribute extends Attribute {
	/**
	 * Fixes the attribute type. Values are added afterwards as encoded IetfAttrSyntax objects.
	 */
	public GroupAttribute() {
		super();
		setTttrType("2.5.24.4");
	}
	public IetfAttrSyntax createIetfAttrSyntax()
	{
		IetfAttrSyntax reobj=new IetfAttrSyntax();
		return reobj;
	}
	public void addIetfAttrSyntax(IetfAttrSyntax obj)
	{
		getAttrValues().add(obj.getDERObject());
	}
}
