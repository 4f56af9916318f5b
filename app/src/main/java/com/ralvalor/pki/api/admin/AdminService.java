/*
 * Declares administrator operations: adding and editing accounts and passwords, paged listing and
 * detail lookups, issuing, deleting and revoking admin certificates, and reading roles. Every
 * method returns a Result, and only issueAdminCert declares a checked exception.
 */
package com.ralvalor.pki.api.admin;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.admin.AdminEditVO;
import com.ralvalor.pki.vo.admin.AdminListQueryVO;
import com.ralvalor.pki.vo.admin.IssueAdminCertVO;
import com.ralvalor.pki.vo.init.SystemAdminVO;
import java.util.List;

/**
 * @ClassName AdminService
 */
public interface AdminService {

    Result updateAuthority(Integer switchStatus, List<AdminEditVO> adminList);

    Result addAdmin(AdminEditVO adminEditVO);

    Result issueAdminCert(IssueAdminCertVO issueAdminCertVO) throws Exception;

    Result deleteAdminCert(Long id);

    /**
     * Looks up by device number rather than by admin id.
     */
    Result getIsBind(String deviceNo);

    Result updateAdmin(AdminEditVO adminEditVO);

    Result queryAdminListByPage(AdminListQueryVO queryVO);

    Result getAdminDetailById(String adminId);

    /**
     * Revocation is by serial number, with a numeric reason code and a free-text note.
     */
    Result revokeAdminCert(String sn, int reason, String note);

    Result getAdminDetailByUserName(String userName);

    Result deleteAdmin(String adminId);

    Result updateAdminPassword(AdminEditVO adminEditVO);

    Result resetAdminPassword(String adminId);

    Result getRoleList();

    Result addAdminInfoAndCert(SystemAdminVO systemAdminVO);
}
