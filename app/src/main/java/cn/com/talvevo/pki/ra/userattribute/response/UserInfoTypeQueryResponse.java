/*
 * Carries a query result of UserInfoType records on top of the Response base; the list stays null
 * until setUserInfoTypeList is called.
 */
package cn.com.talvevo.pki.ra.userattribute.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.ra.userattribute.dao.model.UserInfoType;

import java.util.List;

public class UserInfoTypeQueryResponse extends Response {

    private List<UserInfoType> userInfoTypeList = null;

    public List<UserInfoType> getUserInfoTypeList() {
        return userInfoTypeList;
    }

    public void setUserInfoTypeList(List<UserInfoType> userInfoTypeList) {
        this.userInfoTypeList = userInfoTypeList;
    }

    public String toString() {
        // StringBuilder.append renders a null list as the text null, so an unset result prints as
        // userInfoTypeList=null.
        return new StringBuilder().append("UserInfoTypeQueryResponse [userInfoTypeList=")
                .append(userInfoTypeList).append("]").toString();
    }
}
