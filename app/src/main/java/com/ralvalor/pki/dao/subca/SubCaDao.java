/*
 * Stores sub CAs in t_sub_ca. It inserts them, updates them by id, reads one by id, lists them
 * page by page with an optional name filter, and checks whether a name is taken, either anywhere
 * or outside one row.
 */
package com.ralvalor.pki.dao.subca;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.SubCaDO;

/**
 * 下级 CA（t_sub_ca）
 */
@Repository
public class SubCaDao extends BaseDao {

    public void createSubCa(SubCaDO subCaDO) {
        subCaDO.setId(insertBean("t_sub_ca", subCaDO));
    }

    /**
     * Updates everything but the creation time.
     */
    public int update(SubCaDO subCaDO) {
        // gmtModified is read from the bean, so the caller must set the new modification time
        // before calling.
        return updateBean("UPDATE t_sub_ca SET name = :name, contact_name = :contactName, contact_phone = :contactPhone,"
                + " email = :email, note = :note, gmt_modified = :gmtModified WHERE id = :id", subCaDO);
    }

    public SubCaDO getSubCaDO(Long id) {
        return queryOne(SubCaDO.class, "SELECT * FROM t_sub_ca WHERE id = ?", id);
    }

    public PageInfo<SubCaDO> querySubCaDO(String name, int pageNo, int pageSize) {
        List<Object> args = new ArrayList<>();
        String fromWhere = "FROM t_sub_ca";
        if (StringUtils.isNotBlank(name)) {
            // Without a name the WHERE clause is left out and all sub CAs are paged, newest first.
            fromWhere += " WHERE name LIKE ?";
            args.add("%" + name + "%");
        }
        return queryPage(SubCaDO.class, "SELECT *", fromWhere, "id DESC", pageNo, pageSize, args.toArray());
    }

    public boolean subCaNameExits(String name) {
        return count("SELECT COUNT(*) FROM t_sub_ca WHERE name = ?", name) > 0;
    }

    /**
     * Excludes the row with the given id, so a sub CA that keeps its own name is not reported as a
     * clash.
     */
    public boolean subCaNameExitsNotSelf(String name, Long id) {
        return count("SELECT COUNT(*) FROM t_sub_ca WHERE name = ? AND id <> ?", name, id) > 0;
    }
}
