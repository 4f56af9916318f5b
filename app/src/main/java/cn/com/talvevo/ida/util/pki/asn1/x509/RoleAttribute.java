package cn.com.talvevo.ida.util.pki.asn1.x509;

public class RoleAttribute extends Attribute {

    public RoleAttribute() {
        setTttrType("2.5.4.72");
    }

    /**
     * The returned RoleSyntax is not added; pass it to addRoleSyntax.
     */
    public RoleSyntax createRoleSyntax() {
        RoleSyntax role = new RoleSyntax();
        return role;
    }

    public void addRoleSyntax(RoleSyntax obj) {
        this.addAttValueObject(obj.getDERObject());

    }
}
