/*
 * Reads the extension entries of one certificate template from t_extension, sorted by ascending id
 * so that repeated calls return them in the same order.
 */
package com.ralvalor.pki.dao.template;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.common.bean.extension.ExtensionInfo;
import com.ralvalor.pki.dao.BaseDao;

/**
 * 证书模板的扩展项（t_extension）
 */
@Repository
public class ExtensionDao extends BaseDao {

    public List<ExtensionInfo> getExtension(Long templateId) {
        return queryList(ExtensionInfo.class, "SELECT * FROM t_extension WHERE template_id = ? ORDER BY id", templateId);
    }
}
