/*
 * Stores third-party applications in t_third_app. It inserts them, updates them by id, reads one
 * by id, pages through them with an optional name filter, and checks whether a name is taken.
 */
package com.ralvalor.pki.dao.thirdApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.ThirdAppInfoDO;

/**
 * 第三方应用（t_third_app）
 */
@Repository
public class ThirdAppDao extends BaseDao {

    public void insertThirdApp(ThirdAppInfoDO thirdAppInfoDO) {
        thirdAppInfoDO.setId(insertBean("t_third_app", thirdAppInfoDO));
    }

    public void updateThirdApp(ThirdAppInfoDO thirdAppInfoDO) {
        // The updated row count is dropped, so an unknown id passes without notice. gmtModified
        // must already be set on the bean.
        updateBean("UPDATE t_third_app SET app_name = :appName, ip = :ip, contact_name = :contactName,"
                + " contact_phone = :contactPhone, contact_email = :contactEmail, gmt_modified = :gmtModified"
                + " WHERE id = :id", thirdAppInfoDO);
    }

    public ThirdAppInfoDO getThirdAppInfoById(Long id) {
        return queryOne(ThirdAppInfoDO.class, "SELECT * FROM t_third_app WHERE id = ?", id);
    }

    public PageInfo<ThirdAppInfoDO> pageInfo(String name, int pageNo, int pageSize) {
        List<Object> args = new ArrayList<>();
        String fromWhere = "FROM t_third_app";
        if (StringUtils.isNotBlank(name)) {
            // The name matches any part of app_name. Without a name all applications are listed,
            // newest first.
            fromWhere += " WHERE app_name LIKE ?";
            args.add("%" + name + "%");
        }
        return queryPage(ThirdAppInfoDO.class, "SELECT *", fromWhere, "id DESC", pageNo, pageSize, args.toArray());
    }

    public boolean appExits(String name) {
        // Needs an exact match of the whole name, unlike the paging filter.
        return count("SELECT COUNT(*) FROM t_third_app WHERE app_name = ?", name) > 0;
    }
}
