/*
 * Declares the SOAP contract for a certificate service using JAX-WS annotations: issuing a
 * certificate directly or from P10 data, revoking it, querying its status, and a one-argument
 * sayHello operation. Every operation takes plain string or int arguments and returns a single
 * string in an element named out. Nothing here holds state or fixes an order of calls. Any
 * sequencing between issue, query and revoke is left to the implementing class and its callers.
 * The full-request operations share one argument layout. certIssue and certIssueByP10 take seven
 * arguments (in0 to in6), ending with appCertData. certRevoke and certQuery take six, stopping at
 * appSignData.
 */
package com.ralvalor.services.interfaces;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * Every operation, parameter and result below repeats this same namespace string, so a change to
 * the namespace must be made in all of them at once or clients will stop matching. Under JAX-WS
 * the in0, in1 and later names are the XML element names on the wire, not the Java parameter
 * names. Renaming a Java parameter therefore leaves the message format unchanged. Changing a name
 * attribute, or moving a parameter to a different slot, breaks existing clients. The two BySn
 * operations depart from the shared layout. Their cmd is a String rather than an int, and its
 * position differs between them. In certRevokeBySn, certBizId sits at in1 and cmd at in2. In
 * certQueryBySn, cmd sits at in1 and certBizId at in4. A client cannot reuse one operation's
 * argument order for the other.
 */
@WebService(targetNamespace = "http://interfaces.services.ralvalor.com")
public interface CertOperate {

    /**
     * 证书签发
     * @param userJson 用户信息
     * @param certJson 证书信息
     * @return 证书签发信息
     */
    @WebResult(name = "out", targetNamespace = "http://interfaces.services.ralvalor.com")
    @WebMethod
    public String certIssue(
            @WebParam(name = "in0", targetNamespace = "http://interfaces.services.ralvalor.com")
                    String userJson,
            @WebParam(name = "in1", targetNamespace = "http://interfaces.services.ralvalor.com")
                    int cmd,
            @WebParam(name = "in2", targetNamespace = "http://interfaces.services.ralvalor.com")
                    String P10SignData,
            @WebParam(name = "in3", targetNamespace = "http://interfaces.services.ralvalor.com")
                    String certJson,
            @WebParam(name = "in4", targetNamespace = "http://interfaces.services.ralvalor.com")
                    String tokenJson,
            @WebParam(name = "in5", targetNamespace = "http://interfaces.services.ralvalor.com")
                    String appSignData,
            @WebParam(name = "in6", targetNamespace = "http://interfaces.services.ralvalor.com")
                    String appCertData);

    /**
     * 根据P10申请证书
     * @param userIDJson 用户信息
     * @param cmd 操作类型
     * @param P10SignData P10数据
     * @param certJson 证书信息
     * @param tokenJson token信息
     * @param appSignData 请求头签名数据
     * @param appCertData 请求头证书信息
     * @return 证书签发信息
     */
    @WebResult(name = "out", targetNamespace = "http://interfaces.services.ralvalor.com")
    @WebMethod
    public String certIssueByP10(
            @WebParam(name = "in0", targetNamespace = "http://interfaces.services.ralvalor.com")
                    String userIDJson,
            @WebParam(name = "in1", targetNamespace = "http://interfaces.services.ralvalor.com")
                    int cmd,
            @WebParam(name = "in2", targetNamespace = "http://interfaces.services.ralvalor.com")
                    String P10SignData,
            @WebParam(name = "in3", targetNamespace = "http://interfaces.services.ralvalor.com")
                    String certJson,
            @WebParam(name = "in4", targetNamespace = "http://interfaces.services.ralvalor.com")
                    String tokenJson,
            @WebParam(name = "in5", targetNamespace = "http://interfaces.services.ralvalor.com")
                    String appSignData,
            @WebParam(name = "in6", targetNamespace = "http://interfaces.services.ralvalor.com")
                    String appCertData);

    /**
     * 证书吊销
     * @param userJson 用户信息
     * @param certJson 证书信息
     * @return 证书吊销信息
     */
    @WebResult(name = "out", targetNamespace = "http://interfaces.services.ralvalor.com")
    @WebMethod
    public String certRevoke(@WebParam(name = "in0", targetNamespace = "http://interfaces.services.ralvalor.com")
                                     String userJson,
                             @WebParam(name = "in1", targetNamespace = "http://interfaces.services.ralvalor.com")
                                     int cmd,
                             @WebParam(name = "in2", targetNamespace = "http://interfaces.services.ralvalor.com")
                                     String P10SignData,
                             @WebParam(name = "in3", targetNamespace = "http://interfaces.services.ralvalor.com")
                                     String certJson,
                             @WebParam(name = "in4", targetNamespace = "http://interfaces.services.ralvalor.com")
                                     String tokenJson,
                             @WebParam(name = "in5", targetNamespace = "http://interfaces.services.ralvalor.com")
                                     String appSignData);

    /**
     * 通过证书业务id吊销证书
     * @param userJson 用户信息
     * @param certBizId 证书业务id
     * @return 证书吊销信息
     */
    @WebResult(name = "out", targetNamespace = "http://interfaces.services.ralvalor.com")
    @WebMethod
    public String certRevokeBySn(@WebParam(name = "in0", targetNamespace = "http://interfaces.services.ralvalor.com")
                                             String userJson,
                                 @WebParam(name = "in1", targetNamespace = "http://interfaces.services.ralvalor.com")
                                             String certBizId,
                                 @WebParam(name = "in2", targetNamespace = "http://interfaces.services.ralvalor.com")
                                             String cmd,
                                 @WebParam(name = "in3", targetNamespace = "http://interfaces.services.ralvalor.com")
                                             String P10SignData,
                                 @WebParam(name = "in4", targetNamespace = "http://interfaces.services.ralvalor.com")
                                             String certJson);

    /**
     * 证书状态查询
     * @param userId 用户信息
     * @param certJson 证书信息
     * @return 证书状态查询信息
     */
    @WebResult(name = "out", targetNamespace = "http://interfaces.services.ralvalor.com")
    @WebMethod
    public String certQuery(@WebParam(name = "in0", targetNamespace = "http://interfaces.services.ralvalor.com")
                                    String userId,
                            @WebParam(name = "in1", targetNamespace = "http://interfaces.services.ralvalor.com")
                                    int cmd,
                            @WebParam(name = "in2", targetNamespace = "http://interfaces.services.ralvalor.com")
                                    String P10SignData,
                            @WebParam(name = "in3", targetNamespace = "http://interfaces.services.ralvalor.com")
                                    String certJson,
                            @WebParam(name = "in4", targetNamespace = "http://interfaces.services.ralvalor.com")
                                    String tokenJson,
                            @WebParam(name = "in5", targetNamespace = "http://interfaces.services.ralvalor.com")
                                    String appSignData);

    /**
     * 通过证书业务id查询证书
     * @param userJson 用户信息
     * @param certBizId 证书业务id
     * @return 证书查询信息
     */
    @WebResult(name = "out", targetNamespace = "http://interfaces.services.ralvalor.com")
    @WebMethod
    public String certQueryBySn(@WebParam(name = "in0", targetNamespace = "http://interfaces.services.ralvalor.com")
                                           String userJson,
                                @WebParam(name = "in1", targetNamespace = "http://interfaces.services.ralvalor.com")
                                           String cmd,
                                @WebParam(name = "in2", targetNamespace = "http://interfaces.services.ralvalor.com")
                                           String P10SignData,
                                @WebParam(name = "in3", targetNamespace = "http://interfaces.services.ralvalor.com")
                                           String certJson,
                                @WebParam(name = "in4", targetNamespace = "http://interfaces.services.ralvalor.com")
                                           String certBizId);

    /**
     * This is the only operation with no certificate, user or cmd argument: it takes a single
     * string in0 and returns a single string out, in the same namespace as the rest. Its result
     * depends entirely on the implementing class, since the interface declares only the signature.
     * It is the one operation here with no documentation comment.
     */
    @WebResult(name = "out", targetNamespace = "http://interfaces.services.ralvalor.com")
    @WebMethod
    public String sayHello(@WebParam(name = "in0", targetNamespace = "http://interfaces.services.ralvalor.com")
                                   String input);
}
