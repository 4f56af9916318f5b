/*
 * Manages a pool of pre-generated asymmetric key pairs. Pairs are inserted; the oldest unused
 * pairs of one algorithm and key size are fetched and then marked used; used pairs are then bound
 * to a certificate serial and validity period. Pairs marked used but never bound can be put back
 * into the pool in one update. Counting unused pairs uses the same filter as the fetch.
 */
package com.ralvalor.pki.dao.km;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.common.enums.UseStatusEnum;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.dao.km.models.AsyCipherDO;

/**
 * 密钥池：预先生成的非对称密钥对（t_asy_cipher）
 */
@Repository
public class AsyCipherDao extends BaseDao {

    private static final String TABLE = "t_asy_cipher";

    public void save(List<AsyCipherDO> asyCipherDOS) {
        insertBeans(TABLE, asyCipherDOS);
    }

    public AsyCipherDO save(AsyCipherDO asyCipherDO) {
        asyCipherDO.setId(insertBean(TABLE, asyCipherDO));
        return asyCipherDO;
    }

    public List<AsyCipherDO> queryNotUsedAsyCiphers(int alg, int keyLength, int counts) {
        // Returns at most counts rows in id order, and fewer when the pool runs short. Fetching
        // does not change use_status, so the rows stay unused until updateUseStatus marks them.
        return queryList(AsyCipherDO.class, "SELECT * FROM t_asy_cipher WHERE public_key_alg = ? AND private_key_size = ?"
                + " AND use_status = ? ORDER BY id LIMIT ?", alg, keyLength, UseStatusEnum.IS_NOT_USED.value, counts);
    }

    public void updateUseStatus(List<AsyCipherDO> asyCipherDOS, int useStatus) {
        // Builds one parameter pair per key pair and sends them as a single JDBC batch; each row
        // is matched by id only.
        List<Object[]> args = new ArrayList<>();
        for (AsyCipherDO asyCipherDO : asyCipherDOS) {
            args.add(new Object[]{useStatus, asyCipherDO.getId()});
        }
        jdbcTemplate.batchUpdate("UPDATE t_asy_cipher SET use_status = ? WHERE id = ?", args);
    }

    public int notUseCounts(int alg, int keyLength) {
        return count("SELECT COUNT(*) FROM t_asy_cipher WHERE public_key_alg = ? AND private_key_size = ? AND use_status = ?",
                alg, keyLength, UseStatusEnum.IS_NOT_USED.value);
    }

    /**
     * Frees the key pairs marked used that no certificate was bound to.
     */
    public void updateUsedStatusWithNoUser() {
        // A pair counts as bound once cert_sn is set, so only used pairs with no serial go back to
        // unused.
        jdbcTemplate.update("UPDATE t_asy_cipher SET use_status = ? WHERE use_status = ? AND cert_sn IS NULL",
                UseStatusEnum.IS_NOT_USED.value, UseStatusEnum.IS_USED.value);
    }

    /**
     * Binds the key pair to the signing certificate of its pair.
     */
    public void updateCertSnById(Long id, String certSn, Date notBefore, Date notAfter) {
        // Sets the serial and validity dates by id and leaves use_status as it is.
        jdbcTemplate.update("UPDATE t_asy_cipher SET cert_sn = ?, not_before = ?, not_after = ? WHERE id = ?",
                certSn, notBefore, notAfter, id);
    }
}
