/*
 * Declares device user management: paged listing by name and unique id, create, modify, read by
 * id, and updating a power code. It also declares issuing a certificate from an uploaded file and
 * a VO, with output sent to a stream.
 */
package com.ralvalor.pki.api.user;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.user.DeviceUserIssueCertVO;
import com.ralvalor.pki.vo.user.DeviceUserVO;
import java.io.OutputStream;
import org.springframework.web.multipart.MultipartFile;

/**
 * @ClassName DeviceUserService
 */
public interface DeviceUserService {

    Result pageList(String name, String uniqueId, int pageNo, int pageSize);

    Result create(DeviceUserVO vo);

    Result modify(DeviceUserVO vo);

    Result getById(Long id);

    Result updateDeviceUserPower(Long id, String powerCode);

    Result issueDeviceUserCert(Long id, MultipartFile file, DeviceUserIssueCertVO vo, OutputStream outputStream);
}
