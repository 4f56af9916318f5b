/*
 * Converts between DemoVO and DemoDO with Spring BeanUtils and passes each create, read, update
 * and delete to DemoDao, through two parallel sets of methods whose DAO calls are named Nut and
 * Jdbc. Inserts stamp create and update times on the DO before the DAO call. The only shared state
 * is the injected DAO.
 */
package com.ralvalor.pki.service;

import com.ralvalor.pki.api.DemoService;
import com.ralvalor.pki.dao.DemoDao;
import com.ralvalor.pki.models.DemoDO;
import com.ralvalor.pki.vo.DemoVO;

import java.sql.Timestamp;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Service
public class DemoServiceImpl implements DemoService {

    @Autowired
    private DemoDao demoDao;

    public String test() {
        return "hello test!";
    }

    @Override
    public DemoVO insertByNut(DemoVO demoVO) {
        DemoDO demoDO = new DemoDO();
        BeanUtils.copyProperties(demoVO, demoDO);
        // Prints whether transaction synchronization is active on the current thread, showing
        // whether a Spring-managed transaction covers this call.
        boolean synchronizationActive = TransactionSynchronizationManager.isSynchronizationActive();
        System.out.println(synchronizationActive);
        // Each timestamp takes its own currentTimeMillis reading, so the two times can differ by a
        // millisecond.
        demoDO.setCreateTime(new Timestamp(System.currentTimeMillis()));
        demoDO.setUpdateTime(new Timestamp(System.currentTimeMillis()));
        demoDO = demoDao.insertByNut(demoDO);
        // The DAO's result is copied back into the caller's object, so the argument itself is
        // changed and returned.
        BeanUtils.copyProperties(demoDO, demoVO);
        return demoVO;
    }

    @Override
    public int deleteByNut(Long id) {
        return demoDao.deleteByNut(id);
    }

    @Override
    public int updateByNut(DemoVO demoVO) {
        DemoDO demoDO = new DemoDO();
        // No timestamps are set here, so the update time is whatever the VO carried.
        BeanUtils.copyProperties(demoVO, demoDO);
        return demoDao.updateByNut(demoDO);
    }

    @Override
    public DemoVO queryByNut(String name) {
        boolean synchronizationActive = TransactionSynchronizationManager.isSynchronizationActive();
        System.out.println(synchronizationActive);
        DemoDO demoDO = demoDao.queryByNut(name);

        DemoVO demoVO = new DemoVO();
        // If the DAO returns null, BeanUtils rejects the null source with an
        // IllegalArgumentException.
        BeanUtils.copyProperties(demoDO, demoVO);
        return demoVO;
    }

    @Override
    public String insertByJdbc(DemoVO demoVO) {
        DemoDO demoDO = new DemoDO();
        BeanUtils.copyProperties(demoVO, demoDO);
        demoDO.setCreateTime(new Timestamp(System.currentTimeMillis()));
        demoDO.setUpdateTime(new Timestamp(System.currentTimeMillis()));
        int i = demoDao.insertByJdbc(demoDO);
        // The DAO's int result is returned as text, so 1 becomes "1".
        return String.valueOf(i);
    }

    @Override
    public int deleteByJdbc(Long id) {
        return demoDao.deleteByJdbc(id);
    }

    @Override
    public int updateByJdbc(String name, String note) {
        return demoDao.updateByJdbc(name, note);
    }

    @Override
    public DemoVO queryByJdbc(String name) {
        DemoDO demoDO =  demoDao.queryByJdbc(name);
        DemoVO demoVO = new DemoVO();
        BeanUtils.copyProperties(demoDO, demoVO);
        return demoVO;
    }
}
