/*
 * Stores device users in t_device_user, reached either by id or by device number. deviceExits
 * checks every row, while deviceExitsNotSelf skips the row being edited, so callers can keep
 * device numbers unique. Besides the full update by id there are narrower updates of name, uid and
 * authority, a delete by device number, a count and a filtered page list.
 */
package com.ralvalor.pki.dao.user;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.DeviceUserDO;

/**
 * 设备用户（t_device_user），设备号唯一
 */
@Repository
public class DeviceUserDao extends BaseDao {

    public void createDeviceUser(DeviceUserDO deviceUserDO) {
        deviceUserDO.setId(insertBean("t_device_user", deviceUserDO));
    }

    public void createDeviceUserInfo(DeviceUserDO deviceUserDO) {
        // Same as createDeviceUser, and the new id is likewise set on the passed bean.
        createDeviceUser(deviceUserDO);
    }

    /**
     * Updates everything but the creation time.
     */
    public void modifyDeviceUser(DeviceUserDO deviceUserDO) {
        // device_no is rewritten too, so deviceExitsNotSelf should be checked first to keep device
        // numbers unique.
        updateBean("UPDATE t_device_user SET device_no = :deviceNo, device_name = :deviceName, device_type = :deviceType,"
                + " uid = :uid, authority = :authority, contact_name = :contactName, contact_phone = :contactPhone,"
                + " contact_email = :contactEmail, ip = :ip, domain = :domain, note = :note, gmt_modified = :gmtModified"
                + " WHERE id = :id", deviceUserDO);
    }

    public void updateDeviceUserInfo(String deviceNo, String deviceName, Date gmtModified, String uid) {
        // Here the time comes from the caller, while updateUser and deviceUserPower use the
        // database's NOW().
        jdbcTemplate.update("UPDATE t_device_user SET device_name = ?, gmt_modified = ?, uid = ? WHERE device_no = ?",
                deviceName, gmtModified, uid, deviceNo);
    }

    /**
     * The user of a device is its name.
     */
    public void updateUser(String deviceNo, String userName) {
        jdbcTemplate.update("UPDATE t_device_user SET device_name = ?, gmt_modified = NOW() WHERE device_no = ?",
                userName, deviceNo);
    }

    public void deleteUser(String deviceNo) {
        // Nothing happens when the device number is unknown, and the row count is not returned.
        jdbcTemplate.update("DELETE FROM t_device_user WHERE device_no = ?", deviceNo);
    }

    public DeviceUserDO getById(Long id) {
        return queryOne(DeviceUserDO.class, "SELECT * FROM t_device_user WHERE id = ?", id);
    }

    public DeviceUserDO getUser(String deviceNo) {
        // Same lookup as getUserByDeviceNo.
        return getUserByDeviceNo(deviceNo);
    }

    public DeviceUserDO getUserByDeviceNo(String deviceNo) {
        return queryOne(DeviceUserDO.class, "SELECT * FROM t_device_user WHERE device_no = ?", deviceNo);
    }

    /**
     * The name and the unique id (device number) match any part.
     */
    public PageInfo<DeviceUserDO> pageInfo(String name, String uniqueId, int pageNo, int pageSize) {
        List<String> conditions = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        if (StringUtils.isNotBlank(name)) {
            conditions.add("device_name LIKE ?");
            args.add("%" + name + "%");
        }
        if (StringUtils.isNotBlank(uniqueId)) {
            conditions.add("device_no LIKE ?");
            args.add("%" + uniqueId + "%");
        }
        // Both filters match any part of their column and are joined with AND. With neither
        // filter, every device user is paged, newest first.
        String fromWhere = "FROM t_device_user" + (conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions));
        return queryPage(DeviceUserDO.class, "SELECT *", fromWhere, "id DESC", pageNo, pageSize, args.toArray());
    }

    public Long count() {
        // Counts every row through jdbcTemplate directly, so the result is a Long and not the
        // inherited count result.
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_device_user", Long.class);
    }

    public boolean deviceExits(String deviceNo) {
        return count("SELECT COUNT(*) FROM t_device_user WHERE device_no = ?", deviceNo) > 0;
    }

    public boolean deviceExitsNotSelf(String deviceNo, Long id) {
        return count("SELECT COUNT(*) FROM t_device_user WHERE device_no = ? AND id <> ?", deviceNo, id) > 0;
    }

    public boolean deviceUserPower(Long id, int authority) {
        // True when a row with the id was updated.
        return jdbcTemplate.update("UPDATE t_device_user SET authority = ?, gmt_modified = NOW() WHERE id = ?",
                authority, id) > 0;
    }
}
