/*
 * Reads dictionary entries in t_dic by code within a parent code and returns their name or note.
 * It also lists or maps all entries of one parent code. The single lookups share getDic, and the
 * map is built from listDictByParentCode, so both views see the same rows.
 */
package com.ralvalor.pki.dao.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.DicDO;

/**
 * 字典（t_dic），按父编码分组
 */
@Repository
public class DicDao extends BaseDao {

    public String getNameByCodeAndParentCode(String code, String parentCode) {
        DicDO dicDO = getDic(code, parentCode);
        // When getDic yields null, null is returned instead of a name.
        return null == dicDO ? null : dicDO.getName();
    }

    public String getNameByCodeAndParentCode(Integer code, String parentCode) {
        // A null code stays null rather than becoming the string "null"; 5 becomes "5".
        return getNameByCodeAndParentCode(null == code ? null : String.valueOf(code), parentCode);
    }

    public String getDicNoteByCodeAndParentCode(String code, String parentCode) {
        DicDO dicDO = getDic(code, parentCode);
        return null == dicDO ? null : dicDO.getNote();
    }

    /**
     * code -> note of every entry under the parent code.
     */
    public Map<String, Object> getDicNotesByParentCode(String parentCode) {
        Map<String, Object> notes = new HashMap<>();
        for (DicDO dicDO : listDictByParentCode(parentCode)) {
            // If two entries share a code, the note of the one with the higher id wins, since rows
            // arrive in id order and a later put overwrites an earlier one.
            notes.put(dicDO.getCode(), dicDO.getNote());
        }
        return notes;
    }

    public List<DicDO> listDictByParentCode(String parentCode) {
        return queryList(DicDO.class, "SELECT * FROM t_dic WHERE parent_code = ? ORDER BY id", parentCode);
    }

    private DicDO getDic(String code, String parentCode) {
        return queryOne(DicDO.class, "SELECT * FROM t_dic WHERE code = ? AND parent_code = ?", code, parentCode);
    }
}
