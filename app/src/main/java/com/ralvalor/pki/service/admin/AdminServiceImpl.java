/*
 * Manages administrator accounts: creating, editing, deleting and listing them, assigning their
 * roles, changing and resetting their passwords, and issuing, binding and removing their
 * certificates. Most paths read or write rows through the DAOs and return a Result. Behaviour
 * forks on isGateWaySystem(): gateway systems enforce an account limit, issue certificates from a
 * P10 request and list accounts with their roles, while other systems issue certificates without a
 * key and list accounts with certificate details. The authority switch in ConfigJson decides
 * whether at least one security administrator must survive an edit or delete. It also decides
 * whether the super administrator is hidden from the gateway listing.
 */
package com.ralvalor.pki.service.admin;

import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.admin.AdminService;
import com.ralvalor.pki.api.cert.CertService;
import com.ralvalor.pki.api.common.CommonService;
import com.ralvalor.pki.api.init.InitService;
import com.ralvalor.pki.bean.PageDataResultBean;
import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.AdminTypeEnum;
import com.ralvalor.pki.common.enums.BindStatusEnum;
import com.ralvalor.pki.common.enums.CertIssueTypeEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.RoleTypeEnum;
import com.ralvalor.pki.common.enums.SwitchEnum;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.dao.admin.AdminDao;
import com.ralvalor.pki.dao.admin.ManagerCertDao;
import com.ralvalor.pki.dao.admin.ManagerUserCertDao;
import com.ralvalor.pki.dao.admin.RoleDao;
import com.ralvalor.pki.dto.admin.AdminWithCert;
import com.ralvalor.pki.dto.admin.AdminWithRole;
import com.ralvalor.pki.models.ManagerCertDO;
import com.ralvalor.pki.models.ManagerUserCertDO;
import com.ralvalor.pki.models.ManagerUserDO;
import com.ralvalor.pki.models.ManagerUserRoleDO;
import com.ralvalor.pki.models.RoleDO;
import com.ralvalor.pki.security.util.OperatorUtil;
import com.ralvalor.pki.vo.admin.AdminDetailVO;
import com.ralvalor.pki.vo.admin.AdminEditVO;
import com.ralvalor.pki.vo.admin.AdminListItemVO;
import com.ralvalor.pki.vo.admin.AdminListQueryVO;
import com.ralvalor.pki.vo.admin.GateWayAdminItemVO;
import com.ralvalor.pki.vo.admin.IssueAdminCertVO;
import com.ralvalor.pki.vo.init.SystemAdminVO;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.log.content.LogContentBuilder;
import com.ralvalor.pki.vo.role.RoleDictVO;

import java.security.cert.X509Certificate;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdminServiceImpl implements AdminService {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private AdminDao adminDao;
    @Autowired
    private RoleDao roleDao;
    @Autowired
    private CertService certService;
    @Autowired
    private ManagerCertDao managerCertDao;
    @Autowired
    private ManagerUserCertDao managerUserCertDao;
    @Autowired
    private CommonService commonService;
    @Autowired
    private InitService initService;

    /**
     * Password that account resets fall back to; only its lowercase SHA-256 hex is written to the
     * user row, like every other stored password here.
     */
    private static final String DEFAULT = "<DEFAULT_PASSWORD>";

    /**
     * Applies each role change, persists the switch, then clears the cached RPC authorities on a
     * separate thread after a short sleep. An empty list still writes the switch and clears the
     * cache; a null list throws NullPointerException in the loop.
     */
    @Override
    public Result updateAuthority(Integer switchStatus, List<AdminEditVO> adminList) {
        // One object is reused for every row; both fields are overwritten on each pass before the
        // DAO call.
        ManagerUserRoleDO userRoleDO = new ManagerUserRoleDO();
        for (AdminEditVO adminEditVO : adminList) {
            userRoleDO.setManagerUserId(adminEditVO.getAdminId());
            userRoleDO.setRoleId(adminEditVO.getRoleId());
            adminDao.updateManagerUserRoleRelation(userRoleDO);
        }
        ConfigJson.writeSwitchAuthority(switchStatus);
        // The request returns without waiting for the clear; the interrupt flag is restored if the
        // sleep is interrupted.
        new Thread(() -> {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                logger.error("线程休眠异常", e);
                Thread.currentThread().interrupt();
            }
            Cache.rpcAuthority.clear();
        }).start();

        return Result.success();
    }

    /**
     * The limit and the duplicate-name check run only on gateway systems; other systems insert
     * without either check.
     */
    @Override
    @LogPersistence(logType = OperateLogTypeEnum.SYSTEM_CONFIG, desc = "新增管理员")
    public Result addAdmin(AdminEditVO adminEditVO) {
        if (isGateWaySystem()) {
            int count = adminDao.queryAdminCount();
            // Example: with adminMaxNum 5 and 5 existing accounts, 5 + 1 > 5 and the add is
            // refused; with 4 accounts it goes ahead.
            if (count + 1 > ConfigConstant.adminMaxNum) {
                return Result.failure(ErrorEnum.ADMIN_MAX_NUM_REACHED);
            }

            if (isExistAdmin(adminEditVO.getName())) {
                return Result.failure(ErrorEnum.ADMIN_ACCOUNT_IS_EXIST);
            }
        }
        Date currentTime = new Date(System.currentTimeMillis());
        ManagerUserDO managerUserDO = new ManagerUserDO();
        managerUserDO.setName(adminEditVO.getName());
        // The plain password is hashed to lowercase hex SHA-256 so it can be compared directly
        // with hashes made by updateAdminPassword.
        managerUserDO.setPassword(new Sha256Hash(adminEditVO.getPassword()).toHex().toLowerCase());
        managerUserDO.setGmtCreate(currentTime);
        managerUserDO.setGmtModified(currentTime);
        managerUserDO.setCompellation(adminEditVO.getCompellation());
        managerUserDO.setContact(adminEditVO.getContact());
        managerUserDO.setLastUpdatePwdTime(currentTime);
        managerUserDO.setTryCount(0);

        // The returned row carries the generated id needed for the role relation, so the insert
        // must come first.
        ManagerUserDO addManager = adminDao.addManagerUser(managerUserDO);
        // 保存用户角色，未指定时默认角色id为1
        saveManagerRole(addManager.getId(), (null == adminEditVO.getRoleId() ? 1L : adminEditVO.getRoleId()));

        return Result.success();
    }

    /**
     * Issues a certificate for the account, stores it with its link row, and returns the PEM plus
     * file name, with a log entry naming the account and its role.
     */
    @Override
    public Result issueAdminCert(IssueAdminCertVO issueAdminCertVO) throws Exception {
        ManagerUserDO managerUserDO = adminDao.getManagerUserById(issueAdminCertVO.getId());
        Result result;
        // Non-gateway systems issue with no key and no parameters; gateway systems need a P10
        // request and refuse an account that already has a certificate.
        if (!isGateWaySystem()) {
            result = certService.generateAdminCert(managerUserDO.getName(), CertIssueTypeEnum.ISSUE_WITH_NO_KEY, AdminTypeEnum.MANAGER_ADMIN, null);
        } else {
            ManagerCertDO managerCertDO = adminDao.getManagerCert(managerUserDO.getName());
            if (null != managerCertDO) {
                return Result.failure(ErrorEnum.ADMIN_HAS_BIND_KEY);
            }

            Map<String, Object> params = new HashMap<>();
            params.put("P10", issueAdminCertVO.getP10());

            result = certService.generateAdminCert(managerUserDO.getName(), CertIssueTypeEnum.ISSUE_WITH_P10, AdminTypeEnum.MANAGER_ADMIN, params);
        }

        if (!result.isSuccess()) {
            return result;
        }

        // On success the cert service puts a map with "signCert" (an X509Certificate) and
        // "fileName" in the result info.
        Map certInfoMap = (Map) result.getInfo();
        X509Certificate signCert = (X509Certificate) certInfoMap.get("signCert");
        String fileName = (String) certInfoMap.get("fileName");

        saveCert(managerUserDO.getId(), issueAdminCertVO.getDeviceNo(), signCert, fileName);

        Map<String, String> map = new HashMap<>();
        map.put("fileName", fileName);
        map.put("signCert", CertUtil.toPem(signCert));
        String logContent = LogContentBuilder.buildAddAdminLog(managerUserDO.getName(), roleDao.getRoleNameByManagerUserId(managerUserDO.getId()).getName());

        return new ResultWithLogContent(Result.success(map), logContent);
    }

    /**
     * The same id is used for the lookup and for deleting the link by manager id, so it is the
     * manager user id. The certificate row goes after its link row.
     */
    @Override
    public Result deleteAdminCert(Long id) {
        ManagerUserCertDO managerUserCertDO = managerUserCertDao.get(id);
        if (null == managerUserCertDO) {
            return Result.failure(ErrorEnum.ADMIN_HAS_NOT_BIND_KEY);
        }
        managerUserCertDao.deleteByManagerId(id);
        managerCertDao.delete(managerUserCertDO.getManagerCertId());

        // Once no manager certificate remains at all, the isKey flag is switched off.
        if (!adminDao.hasManagerCert()) {
            // 删除所有的证书后，设置isKey为0
            ConfigJson.writeIsKey(SwitchEnum.OFF.value);
        }
        return Result.success();
    }

    /**
     * Reports whether any manager certificate is recorded for the device number, as BIND or
     * NOT_BIND under the "isKey" key.
     */
    @Override
    public Result getIsBind(String deviceNo) {
        ManagerCertDO managerCertDO = managerCertDao.getByDeviceNo(deviceNo);
        Map<String, Integer> map = new HashMap<>();
        map.put("isKey", (null == managerCertDO ? BindStatusEnum.NOT_BIND.value : BindStatusEnum.BIND.value));
        return Result.success(map);
    }

    /**
     * Stores an issued certificate and links it to the user. Algorithm fields and the CA
     * certificate id come from the cached CA info for the admin system's configured algorithm.
     */
    private void saveCert(Long userId, String deviceNo, X509Certificate certificate, String p12Name) {
        java.util.Date currentDate = new java.util.Date();
        CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.ADMIN_SYSTEM, ConfigConstant.innerAdminSystemAlg));
        ManagerCertDO managerCertDO = new ManagerCertDO();
        managerCertDO.setCaCertId(caInfo.getCaCertId());
        managerCertDO.setDeviceNo(deviceNo);
        managerCertDO.setSignAlg(caInfo.getSignAlg());
        // Serial number is stored zero-filled by CertUtil, and the full certificate is kept as
        // Base64 next to the parsed fields.
        managerCertDO.setSn(CertUtil.getSnFillZero(certificate));
        managerCertDO.setSubject(certificate.getSubjectDN().toString());
        managerCertDO.setIssuer(certificate.getIssuerDN().toString());
        managerCertDO.setPublicKeyAlg(caInfo.getKeyAlg());
        managerCertDO.setPrivateKeySize(CertUtil.getKeySize(certificate.getPublicKey()));
        managerCertDO.setNotBeforeTime(certificate.getNotBefore());
        managerCertDO.setNotAfterTime(certificate.getNotAfter());
        managerCertDO.setCertName(p12Name);
        managerCertDO.setCertData(CertUtil.certToFullB64(certificate));
        managerCertDO.setStatus(CertStatusEnum.NORMAL.value);
        managerCertDO.setGmtCreate(currentDate);
        managerCertDO.setGmtModified(currentDate);

        // The link row needs the generated certificate id, so the certificate must be inserted
        // first.
        ManagerCertDO insertCertResult = managerCertDao.insert(managerCertDO);

        ManagerUserCertDO managerUserCertDO = new ManagerUserCertDO();
        managerUserCertDO.setManagerUserId(userId);
        managerUserCertDO.setManagerCertId(insertCertResult.getId());
        managerUserCertDO.setGmtCreate(currentDate);
        managerUserCertDO.setGmtModified(currentDate);

        managerUserCertDao.insert(managerUserCertDO);
    }

    /**
     * Edits profile fields, can reset the password, and changes the role. The security-admin guard
     * runs before any write, so a refused edit leaves the stored data unchanged.
     */
    @LogPersistence(logType = OperateLogTypeEnum.SYSTEM_CONFIG, desc = "修改管理员")
    @Override
    public Result updateAdmin(AdminEditVO adminEditVO) {
        Date currentTime = new Date(System.currentTimeMillis());

        ManagerUserDO managerUserDO = adminDao.getManagerUserById(adminEditVO.getAdminId());
        if (managerUserDO == null) {
            return Result.failure(ErrorEnum.MANAGER_USER_IS_NOT_EXIST);
        }
        // A reset also clears the failed-try counter and restarts password ageing from now.
        if (adminEditVO.isResetPassword()) {
            managerUserDO.setPassword(new Sha256Hash(DEFAULT).toHex().toLowerCase());
            managerUserDO.setTryCount(0);
            managerUserDO.setLastUpdatePwdTime(currentTime);
        }

        // On gateway systems the account name is never changed by an edit.
        if (!isGateWaySystem()) {
            managerUserDO.setName(adminEditVO.getName());
        }

        managerUserDO.setGmtModified(currentTime);

        managerUserDO.setCompellation(adminEditVO.getCompellation());
        managerUserDO.setContact(adminEditVO.getContact());

        ManagerUserRoleDO managerUserRoleDO = new ManagerUserRoleDO();
        managerUserRoleDO.setManagerUserId(managerUserDO.getId());

        // The guard applies only while the authority switch is ON. Example: the only security
        // admin being moved to another role gets NEED_ONE_SECURITY_ADMIN; with two security admins
        // the change is allowed.
        if (ConfigJson.readSwitchAuthority() == SwitchEnum.ON.value) {
            // 需要满足有至少一个保密管理员的条件
            // 1.原来角色是保密管理员
            // 2.修改后角色不是保密管理员
            // 3.系统中保密管理员数量只有一个
            if (adminDao.queryRoleId(managerUserDO.getId()) == RoleTypeEnum.SECURITY_ADMIN.id
                    && adminEditVO.getRoleId() != RoleTypeEnum.SECURITY_ADMIN.id
                    && adminDao.queryAdminCountByRoleId(RoleTypeEnum.SECURITY_ADMIN.id) <= 1) {
                return Result.failure(ErrorEnum.NEED_ONE_SECURITY_ADMIN);
            }
        }

        adminDao.updateManagerUser(managerUserDO);

        managerUserRoleDO.setRoleId(adminEditVO.getRoleId());
        adminDao.updateManagerUserRoleRelation(managerUserRoleDO);

        // Gateway systems stop after updating the relation and write no log content.
        if (isGateWaySystem()) {
            return Result.success();
        }

        // Other systems then delete the user's role relations and insert a new one with fresh
        // timestamps, and the log names the new role.
        adminDao.deleteManagerRoleRelation(managerUserDO.getId());
        saveManagerRole(managerUserDO.getId(), adminEditVO.getRoleId());

        RoleDO role = roleDao.getRoleById(adminEditVO.getRoleId());
        String logContent = LogContentBuilder.buildAddAdminLog(adminEditVO.getName(), role.getName());

        return new ResultWithLogContent(Result.success(null), logContent);

    }

    /**
     * Inserts one user-to-role relation row stamped with the current time for both create and
     * modify.
     */
    private void saveManagerRole(Long managerId, Long roleId) {
        Date currentTime = new Date(System.currentTimeMillis());
        ManagerUserRoleDO managerUserRoleDO = new ManagerUserRoleDO();
        managerUserRoleDO.setManagerUserId(managerId);
        managerUserRoleDO.setRoleId(roleId);
        managerUserRoleDO.setGmtCreate(currentTime);
        managerUserRoleDO.setGmtModified(currentTime);
        adminDao.addManagerUserRoleRelation(managerUserRoleDO);
    }

    /**
     * Builds one page of accounts for display; the page shape differs by system type.
     */
    @Override
    public Result queryAdminListByPage(AdminListQueryVO queryVO) {
        // 针对网关系统
        if (isGateWaySystem()) {
            PageInfo<ManagerUserDO> pageInfo = adminDao.queryAdminListByPage(queryVO);
            // Paging metadata comes from the unfiltered query, so rows skipped below make the list
            // shorter than the page without changing the totals.
            PageDataResultBean<GateWayAdminItemVO> resultBean = new PageDataResultBean(pageInfo);

            List<GateWayAdminItemVO> list = new ArrayList<>(pageInfo.getList().size());
            for (int i = 0; i < pageInfo.getList().size(); i++) {
                ManagerUserDO managerUserDO = pageInfo.getList().get(i);
                // The role is looked up once per row, so a page of N accounts costs N role queries
                // plus N binding queries.
                RoleDO role = roleDao.getRoleNameByManagerUserId(managerUserDO.getId());
                // 开启权限开关时不展示超级管理员
                if (ConfigJson.readSwitchAuthority() == SwitchEnum.ON.value
                    && "超级管理员".equals(role.getName())) {
                    continue;
                }
                GateWayAdminItemVO gateWayAdminItemVO = new GateWayAdminItemVO();
                gateWayAdminItemVO.setId(managerUserDO.getId());
                gateWayAdminItemVO.setName(managerUserDO.getName());
                gateWayAdminItemVO.setCompellation(managerUserDO.getCompellation());
                gateWayAdminItemVO.setContact(managerUserDO.getContact());
                // isBind is 1 when a user-certificate link exists for the account, otherwise 0.
                gateWayAdminItemVO.setIsBind(null == managerUserCertDao.get(managerUserDO.getId()) ? 0 : 1);
                gateWayAdminItemVO.setRole(role.getName());
                gateWayAdminItemVO.setRoleId(role.getId());
                list.add(gateWayAdminItemVO);
            }

            resultBean.setDataList(list);
            return Result.success(resultBean);
        }
        PageInfo<AdminWithCert> pageInfo = adminDao.queryAdmin(queryVO.getName(), queryVO.getSerialNumber(), queryVO.getStatus(), queryVO);
        PageDataResultBean<AdminListItemVO> resultBean = new PageDataResultBean(pageInfo);
        List<AdminWithCert> list = pageInfo.getList();
        List<AdminListItemVO> adminListItemVOList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            AdminWithCert adminWithCert = list.get(i);
            // Rows whose admin certificate id is "1" are left out of the non-gateway list.
            if (adminWithCert.getAdminCertId().equals("1")) {
                continue;
            }
            AdminListItemVO adminListItemVO = new AdminListItemVO();
            adminListItemVO.setId(adminWithCert.getAdminId());
            adminListItemVO.setName(adminWithCert.getAdminName());
            adminListItemVO.setCertSn(adminWithCert.getSn());
            adminListItemVO.setCertDn(adminWithCert.getCertDn());
            adminListItemVO.setCertStatus(adminWithCert.getStatus());
            adminListItemVO.setCertStatusName(CertStatusEnum.getCertStatusDicName(adminWithCert.getStatus()));
            // An expired certificate is shown as EXPIRE whatever its stored status. Example:
            // stored NORMAL with notAfter one day in the past is listed as EXPIRE; nothing is
            // written back.
            if (adminWithCert.getNotAfterTime().getTime() < System.currentTimeMillis()) {
                adminListItemVO.setCertStatus(CertStatusEnum.EXPIRE.value);
                adminListItemVO.setCertStatusName(CertStatusEnum.getCertStatusDicName(CertStatusEnum.EXPIRE.value));
            }
            adminListItemVO.setNotAfterTime(DateTimeUtil.dateToStr(adminWithCert.getNotAfterTime()));
            adminListItemVO.setNotBeforeTime(DateTimeUtil.dateToStr(adminWithCert.getNotBeforeTime()));
            adminListItemVO.setCertName(adminWithCert.getCertName());

            adminListItemVOList.add(adminListItemVO);

        }
        resultBean.setDataList(adminListItemVOList);
        return Result.success(resultBean);
    }

    /**
     * The id arrives as a string; a non-numeric value throws NumberFormatException from
     * Long.valueOf before any lookup.
     */
    @Override
    public Result getAdminDetailById(String adminId) {
        AdminWithRole adminWithRole = adminDao.getAdminWithRoleByAdminId(Long.valueOf(adminId));
        if (adminWithRole == null) {
            return Result.failure(ErrorEnum.MANAGER_USER_IS_NOT_EXIST);
        }

        AdminDetailVO adminDetailVO = new AdminDetailVO();
        adminDetailVO.setId(String.valueOf(adminWithRole.getAdminId()));
        adminDetailVO.setName(adminWithRole.getAdminName());

        RoleDictVO roleDict = new RoleDictVO();
        roleDict.setId(String.valueOf(adminWithRole.getRoleId()));
        roleDict.setName(adminWithRole.getRoleName());
        adminDetailVO.setRole(roleDict);
        return Result.success(adminDetailVO);
    }

    /**
     * The DAO returns the number of rows revoked, so zero means no certificate has that serial
     * number.
     */
    @Override
    public Result revokeAdminCert(String sn, int reason, String note) {
        int n = adminDao.revokeAdminCert(sn, reason, note);
        if (0 == n) {
            return Result.failure(ErrorEnum.CERT_IS_NOT_EXISTED);
        }
        return Result.success();
    }

    /**
     * 根据用户名获取管理员及其角色信息
     */
    @Override
    public Result getAdminDetailByUserName(String userName) {
        // Returns success even when no account matches, with null as the info.
        AdminWithRole adminWithRole = adminDao.getAdminWithRoleByAdminName(userName);
        return Result.success(adminWithRole);
    }

    /**
     * Deletes the account and everything tied to it, then forces the user's sessions out. It
     * refuses only when the switch is ON and the account is the last security admin.
     */
    @Override
    public Result deleteAdmin(String adminId) {
        ManagerUserDO managerUserDO = adminDao.getManagerUserById(Long.valueOf(adminId));
        if (null == managerUserDO) {
            return Result.failure(ErrorEnum.MANAGER_USER_IS_NOT_EXIST);
        }

        if (ConfigJson.readSwitchAuthority() == SwitchEnum.ON.value
                && adminDao.queryRoleId(managerUserDO.getId()) == RoleTypeEnum.SECURITY_ADMIN.id
                && adminDao.queryAdminCountByRoleId(RoleTypeEnum.SECURITY_ADMIN.id) <= 1) {
            return Result.failure(ErrorEnum.NEED_ONE_SECURITY_ADMIN);
        }

        // 第一，删除证书
        ManagerCertDO managerCert = adminDao.getManagerCert(managerUserDO.getName());
        if (null != managerCert) {
            managerCertDao.delete(managerCert.getId());
        }
        // 第二，删除用户
        adminDao.delete(managerUserDO);
        // 第三，删除角色关系
        adminDao.deleteManagerRoleRelation(managerUserDO.getId());

        // 删除证书关系
        managerUserCertDao.deleteByManagerId(managerUserDO.getId());

        // 踢出用户
        OperatorUtil.kickOutUser(managerUserDO.getName());

        return Result.success();
    }

    /**
     * Changes a user's own password after checking the old one through the common service.
     */
    @Override
    public Result updateAdminPassword(AdminEditVO adminEditVO) {
        ManagerUserDO managerUserDO = adminDao.queryAdminByName(adminEditVO.getName());
        if (null == managerUserDO) {
            return Result.failure(ErrorEnum.MANAGER_USER_IS_NOT_EXIST);
        }

        if (!commonService.checkPassword(adminEditVO.getName(), adminEditVO.getOldPassword(), managerUserDO.getPassword())) {
            return Result.failure(ErrorEnum.ADMIN_PWD_ERROR);
        }

        String newPassword = new Sha256Hash(adminEditVO.getNewPassword()).toHex().toLowerCase();
        // Compares stored and new hashes, so reusing the current password is rejected without
        // handling the plain text.
        if (StringUtils.equals(managerUserDO.getPassword(), newPassword)) {
            return Result.failure(ErrorEnum.ADMIN_PWD_MODIFY_ERROR_NEW_EQUALS_OLD);
        }

        managerUserDO.setPassword(newPassword);
        java.util.Date currentTime = new java.util.Date(System.currentTimeMillis());
        managerUserDO.setLastUpdatePwdTime(currentTime);
        // 密码修改完成，清空锁定次数, 踢用户
        managerUserDO.setTryCount(0);
        managerUserDO.setGmtModified(currentTime);
        adminDao.updateManagerUser(managerUserDO);
        // Existing sessions are ended so the user must log in again with the new password.
        OperatorUtil.kickOutUser(adminEditVO.getName());

        return Result.success();
    }

    /**
     * Sets the password back to the default hash, clears the try counter and restarts ageing.
     * Unlike updateAdminPassword it does not kick the user out.
     */
    @Override
    public Result resetAdminPassword(String adminId) {
        ManagerUserDO managerUserDO = adminDao.getManagerUserById(Long.valueOf(adminId));
        if (null == managerUserDO) {
            return Result.failure(ErrorEnum.MANAGER_USER_IS_NOT_EXIST);
        }
        Date currentTime = new Date(System.currentTimeMillis());
        managerUserDO.setPassword(new Sha256Hash(DEFAULT).toHex().toLowerCase());
        managerUserDO.setTryCount(0);
        managerUserDO.setLastUpdatePwdTime(currentTime);
        managerUserDO.setGmtModified(currentTime);
        adminDao.updateManagerUser(managerUserDO);
        return Result.success();
    }

    @Override
    public Result getRoleList() {
        // The DAO query excludes the system admin role.
        List<RoleDO> roles = roleDao.queryAllRoleWithNoSysAdmin();
        return Result.success(roles);
    }

    /**
     * Creates an account and its card certificate through the init service, logging the name and
     * the certificate serial. Any exception is wrapped in a RuntimeException.
     */
    @LogPersistence(logType = OperateLogTypeEnum.ISSUE_CERT)
    @Override
    public Result addAdminInfoAndCert(SystemAdminVO systemAdminVO) {
        try {
            boolean flag = isExistAdmin(systemAdminVO.getName());
            if (flag) {
                return Result.failure(ErrorEnum.ADMIN_ACCOUNT_IS_EXIST);
            }
            Result result = initService.issueCardSuperAdmin(systemAdminVO);
            String signSn = "";
            if (result.isSuccess()) {
                Map<String, String> map = (Map<String, String>) result.getInfo();
                String signCert = map.get("signCert");
                // The serial is written in hex for the log; when issuing fails the log gets an
                // empty serial and the failed result is still returned.
                signSn = CertUtil.getCertFromBase64Str(signCert).getSerialNumber().toString(16);
            }
            return new ResultWithLogContent(result, LogContentBuilder.buildAdminUserCertLog(systemAdminVO.getName(), signSn));
        } catch (Exception e) {
            throw new RuntimeException("签发管理员证书异常", e);
        }
    }

    /**
     * An account exists when a lookup by exact name returns a row.
     */
    private boolean isExistAdmin(String name) {
        return (null != adminDao.queryAdminByName(name));
    }

    /**
     * The configured system type decides every gateway-only branch in this class.
     */
    private boolean isGateWaySystem() {
        return ConfigConstant.GATE_WAY_SYSTEM.equals(ConfigConstant.systemType);
    }

}
