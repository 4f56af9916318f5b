/*
 * Declares sub-CA records: create and modify from a SubCaVO, read one by id, and page through them
 * by name.
 */
package com.ralvalor.pki.api.subca;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.subca.SubCaVO;

/**
 * @ClassName SubCaService
 */
public interface SubCaService {

    Result createSubCa(SubCaVO subCaVO);

    Result getSubVO(Long id);

    Result querySubCa(String name, int pageNo, int pageSize);

    Result modifySubCa(SubCaVO subCaVO);
}
