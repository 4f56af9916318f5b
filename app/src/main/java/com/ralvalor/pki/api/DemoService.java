/*
 * Declares create, delete, update and query operations on DemoVO in two parallel sets, one
 * suffixed Nut and one suffixed Jdbc.
 */
package com.ralvalor.pki.api;

import com.ralvalor.pki.vo.DemoVO;

/**
 * @ClassName DemoService
 */
public interface DemoService {

    DemoVO insertByNut(DemoVO demoVO);

    int deleteByNut(Long id);

    int updateByNut(DemoVO demoVO);

    DemoVO queryByNut(String name);

    String insertByJdbc(DemoVO demoVO);

    int deleteByJdbc(Long id);

    int updateByJdbc(String name, String note);

    DemoVO queryByJdbc(String name);
}
