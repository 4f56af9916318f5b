/*
 * Authenticates administrators in three ways: a certificate serial plus password, a user name plus
 * password with an optional key binding, or a signed challenge. Both password paths go through
 * loginCheck, which locks the account after repeated failures and records login history. Each
 * successful path logs in the Shiro subject with a ManagerUserToken, sets the session timeout,
 * stores an Operator through setOperator, and returns the user name and a menu tree from
 * buildMenu. The signed-challenge login needs generateRandom to be called earlier in the same
 * session, because the challenge and its deadline are kept there as a session attribute.
 * Cache.sessionId holds session ids per user name, so the name login can expire older sessions and
 * logout can drop them.
 */
package com.ralvalor.pki.service.login;

import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.admin.AdminService;
import com.ralvalor.pki.api.common.CommonService;
import com.ralvalor.pki.api.login.LoginService;
import com.ralvalor.pki.common.bean.Operator;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.AdminTypeEnum;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.IsOrNotEnum;
import com.ralvalor.pki.common.enums.PwdEnum;
import com.ralvalor.pki.common.enums.SwitchEnum;
import com.ralvalor.pki.common.pkcs7.SignedDataInfo;
import com.ralvalor.pki.common.pkcs7.SignedDataUtil;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.common.util.FileUtil;
import com.ralvalor.pki.common.util.IpUtils;
import com.ralvalor.pki.dao.admin.AdminDao;
import com.ralvalor.pki.dao.admin.FunctionDao;
import com.ralvalor.pki.dao.admin.ManagerCertDao;
import com.ralvalor.pki.dao.security.ManagerUserDao;
import com.ralvalor.pki.dto.admin.AdminWithRole;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLRSASignUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM2SignUtils;
import com.ralvalor.pki.models.FunctionDO;
import com.ralvalor.pki.models.ManagerCertDO;
import com.ralvalor.pki.models.ManagerUserDO;
import com.ralvalor.pki.security.util.OperatorUtil;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.log.content.LogContentBuilder;
import com.ralvalor.pki.vo.login.LoginVO;
import com.ralvalor.pki.vo.login.MenuVO;
import com.ralvalor.pki.vo.login.UserVO;
import com.ralvalor.pki.vo.security.ManagerUserToken;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ResourceUtils;

@Service
public class LoginServiceImpl implements LoginService {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ManagerUserDao managerUserDaoBackup;
    @Autowired
    private ManagerCertDao managerCertDao;

    @Autowired
    private ManagerUserDao managerUserDao;

    @Autowired
    private AdminDao adminDao;
    @Autowired
    private FunctionDao functionDao;
    @Autowired
    private CommonService commonService;
    @Autowired
    private AdminService adminService;
    /**
     * Minutes; each login multiplies it by 60 * 1000 to give Shiro milliseconds, so 30 becomes
     * 1,800,000 ms.
     */
    @Value("${session.timeout}")
    private int sessionTimeout;

    /**
     * Seconds; generateRandom sets the deadline to now + challengeExpires * 1000, so 300 gives now
     * + 300,000 ms.
     */
    @Value("${challenge.expires}")
    private long challengeExpires;

    /**
     * Name of the session attribute that holds the challenge map; the KEY_ constants below are the
     * keys inside that map, and two of them are reused as keys in the generateRandom response.
     */
    private static final String SESSION_CHALLENGE_KEY = "challenge";

    private static final String KEY_CHALLENGE = "challenge";
    private static final String KEY_EXPIRES = "expires";
    private static final String KEY_FAILURE_TIME = "failureTime";

    @Override
    @LogPersistence(logType = OperateLogTypeEnum.ADMIN_LOGIN)
    public Result login(UserVO userVO, HttpServletRequest request) throws Exception {
        final Subject subject = SecurityUtils.getSubject();
        ManagerCertDO certDO = managerCertDao.queryManagerCertBySn(userVO.getSignSn());
        if (null == certDO) {
            return Result.failure(ErrorEnum.CERT_IS_NOT_EXISTED);
        }
        // Frozen, revoked and expired certificates are refused before any user lookup or password
        // check, so they never add to the failed-try count.
        if (certDO.getStatus().equals(CertStatusEnum.FROZEN.value)) {
            return Result.failure(ErrorEnum.CERT_STATUS_IS_FREEZE);
        } else if (certDO.getStatus().equals(CertStatusEnum.REVOKE.value)) {
            return Result.failure(ErrorEnum.CERT_STATUS_IS_REVOKED);
        } else if (certDO.getStatus().equals(CertStatusEnum.EXPIRE.value)) {
            return Result.failure(ErrorEnum.CERT_STATUS_IS_EXPIRED);
        }

        // The user is found through the certificate's id, and the stored name and id then replace
        // whatever the request carried, so the token holds the database values.
        ManagerUserDO userDO = managerUserDao.queryByCertId(certDO.getId());
	if (null == userDO) {
	    return Result.failure(ErrorEnum.MANAGER_USER_IS_NOT_EXIST);
	}
	userVO.setName(userDO.getName());
	userVO.setId(userDO.getId());
        //检查用户名密码
        Result result = loginCheck(userDO, userVO.getPassword(), request);
        if (!result.isSuccess()) {
            return result;
        }
        // Subject login happens only after loginCheck succeeds; by then the success and the reset
        // try count are already saved.
        subject.login(new ManagerUserToken(userVO));
        subject.getSession().setTimeout(sessionTimeout * 60 * 1000);

        // 填充用户信息
        if (setOperator(userDO)) {
            return Result.failure(ErrorEnum.MANAGER_USER_IS_NOT_EXIST);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        //设置系统版本
        URL url = ResourceUtils.getURL("classpath:version");
        info.put("systemVersion", FileUtil.readStringFromFile(url.getPath()));
        info.put("userName", userDO.getName());
        info.put("menus", this.buildMenu(userDO.getId()));
        // The LoginVO from loginCheck, holding the previous login time and IP, the current IP and
        // the password-expired flag.
        info.put("history",result.getInfo());
        return new ResultWithLogContent(Result.success(info), LogContentBuilder.buildLoginLog());
    }

    /**
     * Builds the menu tree in one pass: a function is attached to its parent only if that parent's
     * id came earlier in the query result, otherwise it becomes a top-level entry. Example: rows
     * A(id 1), B(id 2, parent 1), C(id 3, parent 2) give A > B > C; if C comes before B, C ends up
     * at the top level.
     */
    private Collection<MenuVO> buildMenu(Long managerUserId) {
        Map<Long, MenuVO> temp = new HashMap<>();
        List<MenuVO> result = new ArrayList<>();
        List<FunctionDO> functionDOS = functionDao.queryAllFunctionsByManagerUserId(managerUserId);
        for (FunctionDO functionDO : functionDOS) {
            MenuVO menuVO = new MenuVO();
            BeanUtils.copyProperties(functionDO, menuVO);
            MenuVO parentMenu = temp.get(functionDO.getParentId());
            if (null == parentMenu) {
                result.add(menuVO);
            } else {
                parentMenu.getChildren().add(menuVO);
            }
            // With duplicate ids, the later entry replaces the earlier one in the map, so children
            // listed after it attach to the later entry.
            temp.put(functionDO.getId(), menuVO);
        }
        return result;
    }

    @LogPersistence(logType = OperateLogTypeEnum.ADMIN_LOGIN)
    @Override
    public Result logout() {
        Subject subject = SecurityUtils.getSubject();
        Operator operator = OperatorUtil.getOperator();
        if (null != operator) {
            clearSessionId(operator.getUserName());
        }
        subject.logout();
        return new ResultWithLogContent(Result.success(), LogContentBuilder.buildLogoutLog(), operator);
    }

    /**
     * 用户名密码登陆
     *
     * @param userVO
     * @return
     */
    @Override
    @LogPersistence(logType = OperateLogTypeEnum.ADMIN_LOGIN)
    public Result loginWithNoCert(UserVO userVO, HttpServletRequest request) throws Exception {
        final Subject subject = SecurityUtils.getSubject();
        ManagerUserDO userDO = managerUserDao.queryByName(userVO.getName());
        if (null == userDO) {
            return Result.failure(ErrorEnum.MANAGER_USER_IS_NOT_EXIST);
        }
        //查询管理员角色信息
        Long roleId = adminDao.queryRoleId(userDO.getId());
        // While the authority switch is on, the super admin role cannot use this password login.
        if (ConfigJson.readSwitchAuthority() == SwitchEnum.ON.value &&
                roleId == AdminTypeEnum.SUPER_ADMIN.type) {
            return Result.failure(ErrorEnum.SEPARATION_OF_POWERS_NOT_LOGIN_AUTHORITY);
        }
        //判断是否绑定key,true：验证信息，false：不验证信息
        if (ConfigJson.readIsKey() == IsOrNotEnum.IS.value) {
            ManagerCertDO managerCertDO = adminDao.getManagerCert(userVO.getName());
            if (null == managerCertDO) {
                return Result.failure(ErrorEnum.ADMIN_HAS_NOT_BIND_KEY);
            }
            // A missing device number or signing serial in the request fails the same way as a
            // mismatched one.
            if (null == userVO.getDeviceNo() || !userVO.getDeviceNo().equals(managerCertDO.getDeviceNo())) {
                return Result.failure(ErrorEnum.ADMIN_ACCOUNT_NOT_MATCH_U_KEY);
            }
            if (null == userVO.getSignSn() || !userVO.getSignSn().equals(managerCertDO.getSn())) {
                return Result.failure(ErrorEnum.ADMIN_CERT_NOT_MATCH);
            }
        }
	userVO.setName(userDO.getName());
	userVO.setId(userDO.getId());
        //检查用户名密码
        Result result = loginCheck(userDO, userVO.getPassword(), request);
        if (!result.isSuccess()) {
            return result;
        }
	//设置session信息
	setSessionId(userVO.getName());
        subject.login(new ManagerUserToken(userVO));
        subject.getSession().setTimeout(sessionTimeout * 60 * 1000);

        // 填充用户信息
        if (setOperator(userDO)) {
            return Result.failure(ErrorEnum.MANAGER_USER_IS_NOT_EXIST);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        //设置系统版本
        URL url = ResourceUtils.getURL("classpath:version");
        // Reads the first two lines of the release file as name=value pairs into the result; a
        // line "a=b=c" puts key a with value b. A missing file, fewer than two lines or a line
        // without '=' is only logged and skipped.
        try {
            List<String> list = FileUtil.readLines("/etc/xdja-release");
            String[] temp = list.get(0).split("=");
            info.put(temp[0], temp[1]);
            temp = list.get(1).split("=");
            info.put(temp[0], temp[1]);
        } catch (Exception e) {
            logger.error("没有找到网关系统版本---非融合版网关可忽略");
        }

        info.put("systemVersion", FileUtil.readStringFromFile(url.getPath()));
        info.put("userName", userDO.getName());
        info.put("roleId", roleId);
        info.put("menus", this.buildMenu(userDO.getId()));
        info.put("history",result.getInfo());
        return new ResultWithLogContent(Result.success(info), LogContentBuilder.buildLoginLog());
    }

    /**
     * Creates the user's deque on first use and calls kickOutUser before the new id is added, so
     * the current session is not in the deque when older ones are expired.
     */
    private void setSessionId(String userName) {
        Deque<Serializable> deque = Cache.sessionId.get(userName);
        if (null == deque) {
            deque = new LinkedList<>();
            Cache.sessionId.put(userName, deque);
        }
        //将之前的session全部设置为过期
        OperatorUtil.kickOutUser(userName);
        //保存新的session，用于之后踢下线和强制退出使用
        Serializable sessionId = SecurityUtils.getSubject().getSession().getId();
        deque.add(sessionId);
    }

    /**
     * Drops the whole entry for the user, so every session id tracked for that name is forgotten
     * at once.
     */
    private void clearSessionId(String userName) {
        Deque<Serializable> deque = Cache.sessionId.get(userName);
        if (null == deque) {
            return;
        }
        Cache.sessionId.remove(userName);
    }

    /**
     * 填充operator信息
     *
     * @param userDO
     * @return
     */
    private boolean setOperator(ManagerUserDO userDO) {
        Result getAdminDetailResult = adminService.getAdminDetailByUserName(userDO.getName());
        if (!getAdminDetailResult.isSuccess() || getAdminDetailResult.getInfo() == null) {
            return true;
        }

        AdminWithRole adminWithRole = (AdminWithRole) getAdminDetailResult.getInfo();
        Operator operator = new Operator();
        operator.setDn(userDO.getName());
        operator.setId(adminWithRole.getAdminId());
        operator.setUserName(adminWithRole.getAdminName());
        operator.setRoleId(String.valueOf(adminWithRole.getRoleId()));
        operator.setRoleName(adminWithRole.getRoleName());
        OperatorUtil.setOperator(operator);
        return false;
    }

    /**
     * The account counts as locked while tryCount has reached PwdEnum.MAX_TRY and the last failed
     * try is less than WAIT_TIME seconds old. After the wait, a new attempt is allowed, but a
     * further failure raises the count again and locks at once.
     */
    private Result loginCheck(ManagerUserDO managerUserDO, String inputPwd, HttpServletRequest request) {
        if (managerUserDO.getTryCount() >= PwdEnum.MAX_TRY.value &&
                System.currentTimeMillis() - managerUserDO.getLastTryTime().getTime() < PwdEnum.WAIT_TIME.value * 1000) {
            return Result.failure(ErrorEnum.ACCOUNT_IS_LOCKED);
        }
        boolean flag = commonService.checkPassword(managerUserDO.getName(), inputPwd, managerUserDO.getPassword());
        if (flag) {
	    LoginVO loginVO = new LoginVO();
	    // The previous login time and IP go into the result before they are overwritten below, so
	    // the caller sees the last login and not this one.
	    if (null != managerUserDO.getLastLoginTime()) {
		loginVO.setLastLoginTime(DateTimeUtil.dateToStr(managerUserDO.getLastLoginTime()));
	    }
	    loginVO.setLastLoginIp(managerUserDO.getLastLoginIp());
	    loginVO.setLoginIp(IpUtils.getIpAddress(request));

	    // True when the last password change is more than EXPIRE_TIME days old; the 1000L keeps
	    // the product in long, because 90 days is 7,776,000,000 ms, beyond int range.
	    loginVO.setPwdExpire(System.currentTimeMillis() - managerUserDO.getLastUpdatePwdTime().getTime() > PwdEnum.EXPIRE_TIME.value * 24 * 60 * 60 * 1000L);
	    managerUserDO.setLastLoginTime(new Date(System.currentTimeMillis()));
	    managerUserDO.setLastLoginIp(IpUtils.getIpAddress(request));
            // A successful login resets the failure count and saves the new login time and IP in
            // the same update.
            managerUserDO.setTryCount(0);
            managerUserDao.update(managerUserDO);
            return Result.success(loginVO);
        } else {
            // Each failure raises the count and stamps lastTryTime with the current time, which
            // starts the lockout wait.
            managerUserDO.setTryCount(managerUserDO.getTryCount() + 1);
            managerUserDO.setLastTryTime(new Date(System.currentTimeMillis()));
            managerUserDao.update(managerUserDO);
        }
        // Checked again after saving the failure, so the failure that brings the count up to
        // MAX_TRY reports ACCOUNT_IS_LOCKED instead of PASSWORD_IS_ERROR.
        if (managerUserDO.getTryCount() >= PwdEnum.MAX_TRY.value &&
                System.currentTimeMillis() - managerUserDO.getLastTryTime().getTime() < PwdEnum.WAIT_TIME.value * 1000) {
            return Result.failure(ErrorEnum.ACCOUNT_IS_LOCKED);
        }
        return Result.failure(ErrorEnum.PASSWORD_IS_ERROR);
    }

    @Override
    public Result test() {
        Map<String, Object> info = new LinkedHashMap<>();
        try {
            URL url = ResourceUtils.getURL("classpath:version");
            String s = FileUtil.readStringFromFile(url.getPath());
            System.out.println(s);
        } catch (Exception e) {
            logger.error("解析版本文件失败", e);
        }
        info.put("userName", "superAdmin");
        info.put("menus", this.buildMenu(1L));
        return Result.success(info);
    }

    @Override
    public Result generateRandom() {
        Map<String, Object> challengeInfo = (Map<String, Object>) OperatorUtil.getAttribute(SESSION_CHALLENGE_KEY);
        if (null == challengeInfo) {
            challengeInfo = new HashMap<>();
            OperatorUtil.setAttribute(SESSION_CHALLENGE_KEY, challengeInfo);
        }
        String random = UUID.randomUUID().toString();
        challengeInfo.put(KEY_EXPIRES , challengeExpires);
        challengeInfo.put(KEY_CHALLENGE, random);
        // Absolute deadline in epoch milliseconds, which login(String) compares against the
        // current time.
        challengeInfo.put(KEY_FAILURE_TIME, System.currentTimeMillis() + challengeExpires * 1000);
        Map<String, Object> result = new HashMap<>();
        result.put(KEY_CHALLENGE, challengeInfo.get(KEY_CHALLENGE));
        result.put(KEY_EXPIRES, challengeInfo.get(KEY_EXPIRES));
        return Result.success(result);
    }

    @LogPersistence(logType = OperateLogTypeEnum.ADMIN_LOGIN)
    @Override
    public Result login(String sign) {
        try {
            SignedDataInfo signedData = SignedDataUtil.resolve(sign);
            // Decoded with the platform default charset. Content without ':' raises an index
            // exception, which the catch below turns into a RuntimeException.
            String signContent = new String(signedData.getContent());
            logger.debug("获取签名信息，signContent=[{}]", signContent);
            String [] signContents = signContent.split(":");
            //证书sn
            String sn = signContents[0];
            //挑战值
            String challenge = signContents[1];
            ManagerCertDO managerCertDO = managerCertDao.queryManagerCertBySn(sn);
            if(null == managerCertDO) {
                logger.error("管理员登陆失败,sn=[{}]", sn);
                return Result.failure(ErrorEnum.INVALID_CERT);
            }
            // Any status other than NORMAL is reported as revoked, even if the certificate is
            // frozen or expired.
            if (CertStatusEnum.NORMAL.value != managerCertDO.getStatus()) {
                logger.error("证书被撤销,sn=[{}]", sn);
                return Result.failure(ErrorEnum.CERT_STATUS_IS_REVOKED);
            }
            Long nowTime = System.currentTimeMillis();
            // Both ends of the window are exclusive, so a time exactly equal to notBefore or
            // notAfter is rejected.
            if(managerCertDO.getNotBeforeTime().getTime() >= nowTime
                    || managerCertDO.getNotAfterTime().getTime() <= nowTime) {
                logger.error("证书不在有效期之内，开始时间=[{}]，结束时间=[{}]",
                        DateTimeUtil.dateToStr(managerCertDO.getNotBeforeTime()), DateTimeUtil.dateToStr(managerCertDO.getNotAfterTime()));
                return Result.failure(ErrorEnum.CERT_STATUS_IS_EXPIRED);
            }
            Map<String, Object> result = (Map<String, Object>) OperatorUtil.getAttribute(SESSION_CHALLENGE_KEY);
            // The challenge is compared without regard to case, and the deadline stored by
            // generateRandom must not have passed.
            if(null == result || !challenge.equalsIgnoreCase(result.get(KEY_CHALLENGE).toString())
                    || Long.valueOf(String.valueOf(result.get(KEY_FAILURE_TIME))) < System.currentTimeMillis()) {
                logger.error("挑战值过期");
                return Result.failure(ErrorEnum.INVALID_CHALLENGE);
            }
            boolean flag = false;
            // RSA keys are verified with SHA256WithRSA and SM2 keys with the SM2 verifier, both
            // over the raw signed content.
            if(AlgTypeEnum.RSA.alg == managerCertDO.getPublicKeyAlg()) {
                flag = GMSSLRSASignUtils.verifyByBC("SHA256WithRSA", CertUtil.getCertFromBase64Str(managerCertDO.getCertData()).getPublicKey(), signedData.getContent(), signedData.getSignData());
                if(!flag) {
                    logger.error("登陆信息验签失败");
                    return Result.failure(ErrorEnum.VERIFY_CHALLENGE_SIGN_FAIL);
                }
            }
            if(AlgTypeEnum.SM2.alg == managerCertDO.getPublicKeyAlg()) {
                flag = GMSSLSM2SignUtils.verifyByBC(CertUtil.getCertFromBase64Str(managerCertDO.getCertData()).getPublicKey(), signedData.getContent(), signedData.getSignData());
                if(!flag) {
                    logger.error("登陆信息验签失败");
                    return Result.failure(ErrorEnum.VERIFY_CHALLENGE_SIGN_FAIL);
                }
            }

            final Subject subject = SecurityUtils.getSubject();
            ManagerUserDO userDO = managerUserDao.queryByCertId(managerCertDO.getId());

            if (null == userDO) {
                return Result.failure(ErrorEnum.MANAGER_USER_IS_NOT_EXIST);
            }
            UserVO userVO = new UserVO();
            userVO.setName(userDO.getName());
            userVO.setId(userDO.getId());
            userVO.setDeviceNo(managerCertDO.getDeviceNo());
            userVO.setSignSn(managerCertDO.getSn());
            userVO.setPassword("<PASSWORD_PLACEHOLDER>");

            subject.login(new ManagerUserToken(userVO));
            subject.getSession().setTimeout(sessionTimeout * 60 * 1000);

            // 填充用户信息
            if (setOperator(userDO)) {
                return Result.failure(ErrorEnum.MANAGER_USER_IS_NOT_EXIST);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userName", userDO.getName());
            info.put("menus", this.buildMenu(userDO.getId()));
            return new ResultWithLogContent(Result.success(info), LogContentBuilder.buildLoginLog());
        } catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException("登陆异常", e);
        }
    }
}
