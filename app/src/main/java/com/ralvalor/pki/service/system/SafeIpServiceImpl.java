/*
 * Manages the allowed-IP list and its on/off switch: ConfigJson stores the switch, and SafeIpDao
 * stores the entries. Each public method turns one request into DAO calls and wraps the outcome in
 * Result. saveIp creates or updates depending on whether an id is present, rejecting a duplicate
 * IP first. deleteById refuses, while the switch is "on", to remove the row matching the given ip
 * or the last remaining row.
 */
package com.ralvalor.pki.service.system;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pki.api.system.SafeIpService;
import com.ralvalor.pki.bean.PageDataResultBean;
import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.bean.Page;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.dao.system.SafeIpDao;
import com.ralvalor.pki.models.SafeIpDO;
import com.ralvalor.pki.vo.common.PageVO;
import com.ralvalor.pki.vo.system.SafeIpVO;

import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SafeIpServiceImpl implements SafeIpService {

	private final static Logger logger = LoggerFactory.getLogger(SafeIpServiceImpl.class);

	@Autowired
	private SafeIpDao safeIpDao;

	@Override
	public Result saveSwitch(String status) {
		ConfigJson.writeSafeIpSwitch(status);
		return Result.success("保存成功");
	}

	@Override
	public Result saveIp(SafeIpVO vo) {
		SafeIpDO safeIpDO = new SafeIpDO();
		// The id is copied too, so the duplicate check and the insert/update choice below both see
		// it.
		BeanUtils.copyProperties(vo, safeIpDO);
		if (safeIpDao.existSameIp(safeIpDO)) {
			logger.debug("存在与{}相同ip的记录", JSON.toJSONString(safeIpDO));
			return Result.failure(ErrorEnum.SAFE_IP_IS_EXIST);
		}
		// A null id inserts with both timestamps set; otherwise only the modified time changes,
		// and a successful update returns the row re-read by IP. A failed update falls through to
		// the internal error.
		if (vo.getId() == null) {
			safeIpDO.setGmtCreate(Date.from(Instant.now()));
			safeIpDO.setGmtModified(Date.from(Instant.now()));
			logger.debug("即将保存安全IP:{}", JSON.toJSONString(safeIpDO));
			return Result.success(safeIpDao.insert(safeIpDO));
		} else {
			safeIpDO.setGmtModified(Date.from(Instant.now()));
			logger.debug("即将更新安全IP:{}", JSON.toJSONString(safeIpDO));
			if (safeIpDao.update(safeIpDO))
				return Result.success(safeIpDao.getByIp(safeIpDO.getIp()));
		}
		return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
	}

	@Override
	public Result deleteById(Long id, String ip) {
		// 保证开启状态时，至少有1条安全IP
		SafeIpDO dbEntity;
		// A null id or an unknown row is reported as success, so repeating a delete gives the same
		// answer.
		if (id == null || ((dbEntity = safeIpDao.getById(id))) == null) {
			return Result.success("删除成功");
		}
		// The switch must read exactly "on"; any other value, including null, lets both checks
		// pass. The row is refused when its stored IP equals the ip argument.
		if ("on".equals(ConfigJson.readSafeIpSwitch()) && (dbEntity.getIp().equals(ip))) {
			return Result.failure(ErrorEnum.IP_CANNOT_DELETE);
		}
		// A count of 1 means the row about to go is the only one left.
		if ("on".equals(ConfigJson.readSafeIpSwitch()) && safeIpDao.count() <= 1) {
			return Result.failure(ErrorEnum.IP_NOT_ENOUGH);
		}
		return safeIpDao.deleteById(id) ? Result.success("删除成功") : Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
	}

	@Override
	public Result getListByPage(PageVO pageVO) {
		Page page = new Page();
		// Only the paging and filter fields that match by name are copied into Page.
		BeanUtils.copyProperties(pageVO, page);

		logger.debug("获取安全IP列表时传入条件:{}", JSON.toJSONString(page));
		PageInfo<SafeIpDO> pageInfo = safeIpDao.queryByPage(page);
		PageDataResultBean<SafeIpDO> resultBean = new PageDataResultBean<>(pageInfo);
		List<SafeIpDO> list = pageInfo.getList();
		resultBean.setDataList(list);
		return Result.success(resultBean);
	}

	@Override
	public boolean existByIp(String ip) {
		return safeIpDao.existByIp(ip);
	}

	@Override
	public Integer count() {
		return safeIpDao.count();
	}
}
