/*
 * Looks up certificate templates in t_template by type and key algorithm, optionally also by
 * certificate pattern, or by name. It can also build a map of all templates keyed by name.
 */
package com.ralvalor.pki.dao.template;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.common.enums.TemplateTypeEnum;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.TemplateDO;

/**
 * 证书模板（t_template）
 */
@Repository
public class TemplateDao extends BaseDao {

    /**
     * The first template of the type and key algorithm.
     */
    public TemplateDO getTemplate(TemplateTypeEnum templateType, Integer keyAlg) {
        // ORDER BY id LIMIT 1 picks the template with the lowest id when several match.
        // templateType must not be null, since its value is read.
        return queryOne(TemplateDO.class, "SELECT * FROM t_template WHERE type = ? AND key_alg = ? ORDER BY id LIMIT 1",
                templateType.value, keyAlg);
    }

    /**
     * The template of the type, key algorithm and certificate pattern.
     */
    public TemplateDO getTemplate(TemplateTypeEnum templateType, Integer keyAlg, Integer certPattern) {
        return queryOne(TemplateDO.class, "SELECT * FROM t_template WHERE type = ? AND key_alg = ? AND cert_pattern = ?",
                templateType.value, keyAlg, certPattern);
    }

    public TemplateDO getTemplateByName(String name) {
        return queryOne(TemplateDO.class, "SELECT * FROM t_template WHERE name = ?", name);
    }

    /**
     * Every template by its name.
     */
    public Map<String, Object> convertTemplateDoListFormat() {
        // Templates that share a name overwrite each other in the map. With no ORDER BY, which one
        // remains is left to the database.
        Map<String, Object> map = new HashMap<>();
        for (TemplateDO templateDO : queryList(TemplateDO.class, "SELECT * FROM t_template")) {
            map.put(templateDO.getName(), templateDO);
        }
        return map;
    }
}
