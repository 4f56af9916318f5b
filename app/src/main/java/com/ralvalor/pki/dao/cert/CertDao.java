/*
 * Persists user certificates, with their encoded data in t_cert_data under the same id, and the
 * signing/encryption pairing kept in pair_cert_id and pair_cert_sn. Writes go through the BaseDao
 * helpers; saveCertWithData inserts the t_cert row first so its generated id can key the data row.
 * Lookups return the first row or null, while revocation and CRL queries select on status, crl_num
 * and public_key_alg. The two list screens share pageMap and USER_WITH_CERT_MAPPER and return a
 * map holding the page and its totals.
 */
package com.ralvalor.pki.dao.cert;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.CertUsageEnum;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.dto.UserWithCertDTO;
import com.ralvalor.pki.models.CertDO;
import com.ralvalor.pki.models.CertDataDO;

/**
 * 用户证书（t_cert），证书数据在 t_cert_data（id 同证书 id）
 */
@Repository
public class CertDao extends BaseDao {

    private static final String TABLE = "t_cert";

    /**
     * Every listed column is overwritten from the bean, so a property left null clears its column;
     * pass a fully loaded bean.
     */
    private static final String UPDATE = "UPDATE t_cert SET ca_cert_id = :caCertId, sn = :sn, subject = :subject,"
            + " issuer = :issuer, sign_alg = :signAlg, public_key_alg = :publicKeyAlg, private_key_size = :privateKeySize,"
            + " not_before_time = :notBeforeTime, not_after_time = :notAfterTime, status = :status, type = :type,"
            + " crl_num = :crlNum, card_no = :cardNo, card_type = :cardType, ref_code = :refCode,"
            + " pair_cert_id = :pairCertId, pair_cert_sn = :pairCertSn, revoke_reason = :revokeReason,"
            + " revoke_note = :revokeNote, gmt_create = :gmtCreate, gmt_modified = :gmtModified WHERE id = :id";

    /**
     * Rows of the certificate lists; the validity columns keep the JDBC timestamp text, e.g.
     * "2026-01-01 08:00:00.0".
     */
    private static final BeanPropertyRowMapper<UserWithCertDTO> USER_WITH_CERT_MAPPER =
            new BeanPropertyRowMapper<UserWithCertDTO>(UserWithCertDTO.class) {
                // Only notBefore and notAfter are read as timestamps and turned into text, with
                // NULL kept as null; every other property uses the default conversion.
                @Override
                protected Object getColumnValue(ResultSet rs, int index, PropertyDescriptor pd) throws SQLException {
                    if ("notBefore".equals(pd.getName()) || "notAfter".equals(pd.getName())) {
                        Timestamp timestamp = rs.getTimestamp(index);
                        return null == timestamp ? null : timestamp.toString();
                    }
                    return super.getColumnValue(rs, index, pd);
                }
            };

    /**
     * The aliases map to UserWithCertDTO properties, e.g. sign_alg_str to signAlgStr and
     * not_before to notBefore, which the mapper turns into text.
     */
    private static final String USER_WITH_CERT_COLUMNS = "SELECT c.id, c.sn, c.subject, c.sign_alg AS sign_alg_str,"
            + " c.status AS cert_status_str, c.type AS cert_type_str, c.not_before_time AS not_before,"
            + " c.not_after_time AS not_after";

    public CertDO saveCert(CertDO certDO) {
        // The generated id is set on the bean before it is returned.
        certDO.setId(insertBean(TABLE, certDO));
        return certDO;
    }

    public CertDO saveCertWithData(CertDO certDO, String certData) {
        // The certificate row has to exist first, because its generated id becomes the data row's
        // explicit id.
        saveCert(certDO);
        CertDataDO certDataDO = new CertDataDO();
        certDataDO.setId(certDO.getId());
        certDataDO.setData(certData);
        // The data row takes the certificate's creation time.
        certDataDO.setGmtCreate(certDO.getGmtCreate());
        insertBeanWithId("t_cert_data", certDataDO);
        return certDO;
    }

    public void update(CertDO certDO) {
        updateBean(UPDATE, certDO);
    }

    /**
     * Writes the encryption certificate of the pair onto the signing certificate.
     */
    public void updateCertEncSn(String signSn, Long encCertId, String encSn) {
        // Only the signing row gets the link, and nothing changes when no row has signSn.
        jdbcTemplate.update("UPDATE t_cert SET pair_cert_id = ?, pair_cert_sn = ? WHERE sn = ?", encCertId, encSn, signSn);
    }

    /**
     * Revokes the certificate by serial with its pair, or, without a serial, the normal certificate of the card.
     */
    public void updateCertRevokeStatus(String cardType, String cardNo, String sn, Integer reason, String note) {
        // Rows with that serial or with it in pair_cert_sn are revoked. Since updateCertEncSn
        // writes pair_cert_sn on the signing row, passing an encryption serial also revokes its
        // signing certificate.
        if (StringUtils.isNotBlank(sn)) {
            jdbcTemplate.update("UPDATE t_cert SET status = ?, revoke_reason = ?, revoke_note = ?, gmt_modified = NOW()"
                    + " WHERE sn = ? OR pair_cert_sn = ?", CertStatusEnum.REVOKE.value, reason, note, sn, sn);
        } else {
            // With a blank serial, every NORMAL certificate of that card type and number is
            // revoked, whatever its usage; already revoked rows keep their earlier reason.
            jdbcTemplate.update("UPDATE t_cert SET status = ?, revoke_reason = ?, revoke_note = ?, gmt_modified = NOW()"
                            + " WHERE card_type = ? AND card_no = ? AND status = ?", CertStatusEnum.REVOKE.value, reason, note,
                    cardType, cardNo, CertStatusEnum.NORMAL.value);
        }
    }

    public CertDO queryCertBySn(String sn) {
        return queryOne(CertDO.class, "SELECT * FROM t_cert WHERE sn = ?", sn);
    }

    /**
     * The newest certificate of the card; the signing one when it has a pair.
     */
    public CertDO queryCertByCardNo(String cardType, String cardNo) {
        // Rows of ENCRYPTION usage are skipped, while a NULL type still qualifies; the highest id
        // wins.
        return queryOne(CertDO.class, "SELECT * FROM t_cert WHERE card_type = ? AND card_no = ?"
                + " AND (type IS NULL OR type <> ?) ORDER BY id DESC LIMIT 1", cardType, cardNo, CertUsageEnum.ENCRYPTION.value);
    }

    public CertDO queryNormalCertByCardNo(String cardNo) {
        // Matches the card number under any card type, and takes the oldest NORMAL non-encryption
        // row because the order is ascending.
        return queryOne(CertDO.class, "SELECT * FROM t_cert WHERE card_no = ? AND status = ?"
                + " AND (type IS NULL OR type <> ?) ORDER BY id LIMIT 1", cardNo, CertStatusEnum.NORMAL.value, CertUsageEnum.ENCRYPTION.value);
    }

    /**
     * The certificate of the serial as a map: status, notAfterTime (yyyy-MM-dd HH:mm:ss), signCert and,
     * for a pair, encCert (PEM). Empty when there is no such certificate.
     */
    public Map<String, Object> queryUserCertsBySn(String sn) {
        Map<String, Object> map = new HashMap<>();
        CertDO certDO = queryCertBySn(sn);
        // The caller tells a missing certificate by the empty map.
        if (null == certDO) {
            return map;
        }
        map.put("sn", certDO.getSn());
        map.put("status", certDO.getStatus());
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the default time zone.
        map.put("notAfterTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(certDO.getNotAfterTime()));
        // Holds the data of whatever certificate has this serial, or null when it has no data row.
        map.put("signCert", getCertData(certDO.getId()));
        // encCert is present only when the row carries a pair id.
        if (null != certDO.getPairCertId()) {
            map.put("encCert", getCertData(certDO.getPairCertId()));
        }
        return map;
    }

    /**
     * The signing certificate of the serial, then its encryption certificate if it has one.
     */
    public List<CertDO> getDoubleCertBySignSn(String signSn) {
        List<CertDO> list = new ArrayList<>();
        // Gives an empty list for an unknown serial, and one element when there is no pair or the
        // paired row is gone.
        CertDO signCert = queryCertBySn(signSn);
        if (null != signCert) {
            list.add(signCert);
            if (null != signCert.getPairCertId()) {
                CertDO encCert = queryOne(CertDO.class, "SELECT * FROM t_cert WHERE id = ?", signCert.getPairCertId());
                if (null != encCert) {
                    list.add(encCert);
                }
            }
        }
        return list;
    }

    public String getCertData(Long certId) {
        // The data row shares its certificate's id.
        CertDataDO certDataDO = queryOne(CertDataDO.class, "SELECT * FROM t_cert_data WHERE id = ?", certId);
        return null == certDataDO ? null : certDataDO.getData();
    }

    /**
     * Certificates of the card that are not revoked.
     */
    public int getCountByCardNo(String cardNo) {
        // Counts every status except REVOKE.
        return count("SELECT COUNT(*) FROM t_cert WHERE card_no = ? AND status <> ?", cardNo, CertStatusEnum.REVOKE.value);
    }

    public Long getNorMalCount() {
        // Returns the count boxed as Long, unlike the int from count.
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_cert WHERE status = ?", Long.class,
                CertStatusEnum.NORMAL.value);
    }

    public Long getCount() {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_cert", Long.class);
    }

    /**
     * All certificates of the key algorithm; divided by the CRL size it gives the CRL number.
     */
    public Integer getCount(Integer alg) {
        // Runs the same query as getCertCountsByAlg, boxed as Integer.
        return count("SELECT COUNT(*) FROM t_cert WHERE public_key_alg = ?", alg);
    }

    /**
     * All certificates of the key algorithm, the bound of the CRL numbers handed out.
     */
    public int getCertCountsByAlg(int alg) {
        return count("SELECT COUNT(*) FROM t_cert WHERE public_key_alg = ?", alg);
    }

    public List<CertDO> getCertList(int status, Integer alg) {
        // All matching rows at once, with no paging.
        return queryList(CertDO.class, "SELECT * FROM t_cert WHERE status = ? AND public_key_alg = ? ORDER BY id", status, alg);
    }

    /**
     * One page (numbered from 1) of the revoked, not yet expired certificates of a CRL number.
     */
    public List<CertDO> getRevokeNotExpireCertByCrlNum(int crlNum, int alg, int pageNo, Integer pageSize) {
        // Nothing is clamped here, so pageNo must be at least 1 and pageSize non-null. For
        // example, pageNo 3 with size 100 binds LIMIT 200, 100, and expiry is checked against the
        // database clock.
        return queryList(CertDO.class, "SELECT * FROM t_cert WHERE crl_num = ? AND public_key_alg = ? AND status = ?"
                        + " AND not_after_time > NOW() ORDER BY id LIMIT ?, ?", crlNum, alg, CertStatusEnum.REVOKE.value,
                (pageNo - 1) * pageSize, pageSize);
    }

    /**
     * Person users' certificates: "dataList" holds the page, with pageNo, pageSize and total.
     */
    public Map<String, Object> queryCertList(String userName, String sn, Integer type, Integer status, String identityNo,
                                             Integer pageNo, Integer pageSize) {
        // The inner joins keep only certificates linked to a person user, and a certificate linked
        // to several users appears once per link.
        StringBuilder fromWhere = new StringBuilder("FROM t_cert c JOIN t_user_cert uc ON uc.cert_id = c.id"
                + " JOIN t_person_user pu ON pu.id = uc.user_id WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        if (StringUtils.isNotBlank(userName)) {
            fromWhere.append(" AND pu.username LIKE ?");
            args.add("%" + userName + "%");
        }
        if (StringUtils.isNotBlank(sn)) {
            fromWhere.append(" AND c.sn = ?");
            args.add(sn);
        }
        if (null != type) {
            fromWhere.append(" AND c.type = ?");
            args.add(type);
        }
        if (null != status) {
            fromWhere.append(" AND c.status = ?");
            args.add(status);
        }
        if (StringUtils.isNotBlank(identityNo)) {
            fromWhere.append(" AND pu.identity_no = ?");
            args.add(identityNo);
        }
        // user_name and identity_no are added to the shared columns; columns with no DTO property
        // are skipped by the mapper.
        return pageMap(USER_WITH_CERT_COLUMNS + ", pu.username AS user_name, pu.identity_no", fromWhere.toString(),
                pageNo, pageSize, args);
    }

    /**
     * Device users with their newest certificate: "dataList" holds the page, with pageNo, pageSize
     * and total. The condition matches the device number or name.
     */
    public Map<String, Object> queryDeviceUserCertList(Integer deviceType, String condition, Integer pageNo, Integer pageSize) {
        StringBuilder fromWhere = new StringBuilder(DEVICE_USER_CERT_FROM + " WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        if (null != deviceType) {
            fromWhere.append(" AND du.device_type = ?");
            args.add(deviceType);
        }
        if (StringUtils.isNotBlank(condition)) {
            // The same pattern is bound twice, once per LIKE: condition "A1" matches device_no
            // XA12 or a device name containing A1.
            fromWhere.append(" AND (du.device_no LIKE ? OR du.device_name LIKE ?)");
            args.add("%" + condition + "%");
            args.add("%" + condition + "%");
        }
        return pageMap(DEVICE_USER_CERT_COLUMNS, fromWhere.toString(), pageNo, pageSize, args);
    }

    public UserWithCertDTO queryDeviceUserCertDetailByDeviceNo(String deviceNo) {
        // Mapped by hand rather than through queryOne so the custom mapper keeps the validity as
        // text; an unknown device gives null.
        List<UserWithCertDTO> list = jdbcTemplate.query(DEVICE_USER_CERT_COLUMNS + " " + DEVICE_USER_CERT_FROM
                + " WHERE du.device_no = ?", USER_WITH_CERT_MAPPER, deviceNo);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * device_name is selected twice so that both deviceName and userName receive it.
     */
    private static final String DEVICE_USER_CERT_COLUMNS = "SELECT du.id, du.device_no, du.device_name,"
            + " du.device_name AS user_name, du.device_type, c.sn, c.subject, c.sign_alg AS sign_alg_str,"
            + " c.status AS cert_status_str, c.type AS cert_type_str, c.not_before_time AS not_before,"
            + " c.not_after_time AS not_after";

    /**
     * The subquery picks, for each device, the link with the highest cert_id. The LEFT JOIN keeps
     * devices that have no certificate, with null certificate columns.
     */
    private static final String DEVICE_USER_CERT_FROM = "FROM t_device_user du LEFT JOIN t_cert c ON c.id ="
            + " (SELECT MAX(uc.cert_id) FROM t_user_cert uc WHERE uc.device_id = du.id)";

    /**
     * Mirrors queryPage but returns a map and uses the custom mapper. A null or sub-1 page number
     * or size becomes 1 and 10, so page 2 of size 10 binds offset 10.
     */
    private Map<String, Object> pageMap(String select, String fromWhere, Integer pageNo, Integer pageSize, List<Object> args) {
        int no = null == pageNo || pageNo < 1 ? 1 : pageNo;
        int size = null == pageSize || pageSize < 1 ? 10 : pageSize;
        int total = count("SELECT COUNT(*) " + fromWhere, args.toArray());
        // The paging arguments go after the filter arguments because the LIMIT placeholders come
        // last in the SQL.
        List<Object> pageArgs = new ArrayList<>(args);
        pageArgs.add((no - 1) * size);
        pageArgs.add(size);
        // ORDER BY 1 DESC sorts on the first selected column, c.id or du.id, newest first.
        List<UserWithCertDTO> list = jdbcTemplate.query(select + " " + fromWhere + " ORDER BY 1 DESC LIMIT ?, ?",
                USER_WITH_CERT_MAPPER, pageArgs.toArray());
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", no);
        map.put("pageSize", size);
        map.put("total", total);
        map.put("dataList", list);
        return map;
    }
}
