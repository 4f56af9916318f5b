/*
 * Issuing CA kinds, with only the internal CA defined (type 1, name "innerCa"); CRL_SUFFIX is a
 * shared string constant.
 */
package com.ralvalor.pki.common.enums;

public enum  UserCaTypeEnum{

    /**
     * 内部CA
     */
    INNER_CA(1,"innerCa"),
    ;

    public int type;
    public String name;
    public static final String CRL_SUFFIX = "Crl";

    UserCaTypeEnum(int type,String name) {
        this.type = type;
        this.name = name;
    }
    /**
     * Any type other than 1 throws RuntimeException with the type appended.
     */
    public static UserCaTypeEnum get(int type){
        for(UserCaTypeEnum caTypeEnum:UserCaTypeEnum.values()){
            if(type==caTypeEnum.type){
                return caTypeEnum;
            }
        }
        //不支持的签发ca机构
        throw  new RuntimeException("不支持的签发CA机构"+type);

    }
}
