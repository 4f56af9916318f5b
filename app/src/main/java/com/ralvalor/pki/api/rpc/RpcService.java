/*
 * Declares one entry point that runs an RPC request VO and returns an untyped Object.
 */
package com.ralvalor.pki.api.rpc;

import com.ralvalor.pki.vo.gateway.RpcReqVO;

/**
 * @ClassName RpcService
 */
public interface RpcService {

    Object execute(RpcReqVO reqVO);
}
