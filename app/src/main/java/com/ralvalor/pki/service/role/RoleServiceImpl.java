/*
 * Manages roles and the functions assigned to them. It lists roles page by page with the names of
 * their top-level functions, creates and updates roles, returns one role with a checked function
 * tree, and serves the role dictionary and the full function tree. Adding and updating follow the
 * same sequence: reject a duplicate name, write the role row, write one role-function link per id
 * through addRoleFunctions, then reread the role's functions so the log text names what was
 * stored. A function whose parent id is 1 counts as top level both in those names and in the tree
 * built by parseFunctionTree.
 */
package com.ralvalor.pki.service.role;

import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.log.LogService;
import com.ralvalor.pki.api.role.RoleService;
import com.ralvalor.pki.bean.PageDataResultBean;
import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.dao.admin.FunctionDao;
import com.ralvalor.pki.dao.admin.RoleDao;
import com.ralvalor.pki.models.FunctionDO;
import com.ralvalor.pki.models.RoleDO;
import com.ralvalor.pki.models.RoleFunctionDO;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.log.content.LogContentBuilder;
import com.ralvalor.pki.vo.role.FunctionItemVO;
import com.ralvalor.pki.vo.role.RoleDetailVO;
import com.ralvalor.pki.vo.role.RoleDictVO;
import com.ralvalor.pki.vo.role.RoleEditVO;
import com.ralvalor.pki.vo.role.RoleListItemVO;
import com.ralvalor.pki.vo.role.RoleListQueryVO;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 角色相关接口实现
 */
@Service
public class RoleServiceImpl implements RoleService {

    @Autowired
    @Qualifier("adminRole")
    private RoleDao roleDao;

    @Autowired
    private FunctionDao functionDao;

    @Autowired
    private LogService logService;

    /**
     * 获取系统角色列表
     *
     * @return 系统角色列表数据
     */
    @Override
    public Result queryRoleListByPage(RoleListQueryVO queryVo) {
        RoleDO queryRoleDO = new RoleDO();
        queryRoleDO.setName(queryVo.getName());
        // Only the name filter is copied into the query object, while queryVo itself supplies the
        // paging arguments.
        PageInfo<RoleDO> pageInfo = roleDao.queryRole(queryRoleDO, queryVo);
        PageDataResultBean<RoleListItemVO> resultBean = new PageDataResultBean<>(pageInfo);
        List<RoleDO> list = pageInfo.getList();
        List<RoleListItemVO> roleListItemVOList = new ArrayList<>();
        for (RoleDO roleDO : list) {
            RoleListItemVO roleListItemVO = new RoleListItemVO();
            roleListItemVO.setId(String.valueOf(roleDO.getId()));
            roleListItemVO.setName(roleDO.getName());
            // This issues one function query per role on the page, so a page of n roles costs n
            // extra queries.
            List<FunctionDO> functionDOList = functionDao.queryAllFunctionsByRoleId(roleDO.getId());
            roleListItemVO.setRoleFunction(getTopFunctionNames(functionDOList));
            roleListItemVOList.add(roleListItemVO);
        }
        resultBean.setDataList(roleListItemVOList);
        return Result.success(resultBean);
    }


    /**
     * Joins the names of functions whose parent id is 1 with "、", and an empty or null list gives
     * "". For example, A (parent 1), B (parent 5) and C (parent 1) give "A、C".
     */
    private String getTopFunctionNames(List<FunctionDO> functionDOList) {
        if (CollectionUtils.isEmpty(functionDOList)) {
            return "";
        }
        StringBuilder topFunctionNameBuilder = new StringBuilder();
        for (FunctionDO functionDO : functionDOList) {
            // A null parent id would throw NullPointerException here, because equals is called on
            // it.
            if (functionDO.getParentId().equals(1L)) {
                topFunctionNameBuilder.append(functionDO.getName())
                        .append("、");
            }
        }
        if (topFunctionNameBuilder.length() != 0) {
            // The trailing separator is removed only when at least one name was appended, so an
            // empty builder is never cut.
            topFunctionNameBuilder.deleteCharAt(topFunctionNameBuilder.length() - 1);
        }
        return topFunctionNameBuilder.toString();
    }


    /**
     * 新增角色
     *
     * @param roleEditVO 角色新增请求VO
     * @return 操作结果
     */
    @LogPersistence(logType = OperateLogTypeEnum.SYSTEM_CONFIG, desc = "新增角色")
    @Override
    public Result addRole(RoleEditVO roleEditVO) {
        // The name check runs before any write, so a duplicate name leaves the tables untouched.
        if (roleDao.queryRoleCountByRoleName(roleEditVO.getName()) > 0) {
            return Result.failure(ErrorEnum.ROLE_NAME_IS_EXIST);
        }
        RoleDO roleDO = new RoleDO();
        roleDO.setName(roleEditVO.getName());
        // Creation and modification get the same instant as a java.sql.Date.
        Date currentTime = new java.sql.Date(System.currentTimeMillis());
        roleDO.setGmtCreate(currentTime);
        roleDO.setGmtModified(currentTime);
        RoleDO addRole = roleDao.addRole(roleDO);
        // The links need the id that addRole returns, so they can only be written after the role
        // row exists.
        addRoleFunctions(addRole.getId(), roleEditVO.getRoleFunctionIds());
        // The functions are reread rather than taken from the request, so the log also names
        // function 1 when addRoleFunctions added it.
        List<FunctionDO> functionDOList = functionDao.queryAllFunctionsByRoleId(addRole.getId());
        String logContent = LogContentBuilder.buildAddRoleLog(roleEditVO.getName(), getTopFunctionNames(functionDOList));
        return new ResultWithLogContent(Result.success(null), logContent);
    }

    /**
     * 更新角色
     */
    @LogPersistence(logType = OperateLogTypeEnum.SYSTEM_CONFIG, desc = "更新角色")
    @Override
    public Result updateRole(RoleEditVO roleEditVO) {
        // Unlike in addRole, the name count here also receives this role's id. Long.valueOf throws
        // NumberFormatException if roleId is not numeric.
        if (roleDao.queryRoleCountByRoleName(roleEditVO.getName(), Long.valueOf(roleEditVO.getRoleId())) > 0) {
            return Result.failure(ErrorEnum.ROLE_NAME_IS_EXIST);
        }
        Date currentTime = new java.sql.Date(System.currentTimeMillis());
        RoleDO roleDO = roleDao.getRoleById(Long.valueOf(roleEditVO.getRoleId()));
        // A missing role is reported only after the name check has already passed.
        if (roleDO == null) {
            return Result.failure(ErrorEnum.ROLE_IS_NOT_EXIST);
        }
        roleDO.setName(roleEditVO.getName());
        roleDO.setGmtModified(currentTime);
        roleDao.updateRole(roleDO);

        // All existing links are deleted before the new set is inserted, so the update replaces
        // the assignment. Reversing this order would delete the links just written.
        roleDao.deleteRoleFunctionByRoleId(roleDO.getId());
        addRoleFunctions(roleDO.getId(), roleEditVO.getRoleFunctionIds());
        List<FunctionDO> functionDOList = functionDao.queryAllFunctionsByRoleId(roleDO.getId());
        String logContent = LogContentBuilder.buildEditRoleLog(roleEditVO.getName(), getTopFunctionNames(functionDOList));
        return new ResultWithLogContent(Result.success(null), logContent);
    }

    /**
     * Inserts one link row per id, each with the same timestamp. functionIds must be non-null and
     * modifiable, because contains and add are called on it. A duplicate id yields a duplicate
     * row. A non-numeric id throws partway through, after the earlier rows were already inserted.
     */
    private void addRoleFunctions(Long roleId, List<String> functionIds) {
        Date currentTime = new java.sql.Date(System.currentTimeMillis());
        // ID为1的功能是任何角色都需要赋予的
        if (!functionIds.contains("1")) {
            // This changes the caller's list itself, so the request VO afterwards also contains
            // "1".
            functionIds.add("1");
        }
        for (String functionId : functionIds) {
            RoleFunctionDO roleFunctionDO = new RoleFunctionDO();
            roleFunctionDO.setRoleId(roleId);
            roleFunctionDO.setFunctionId(Long.valueOf(functionId));
            roleFunctionDO.setGmtCreate(currentTime);
            roleFunctionDO.setGmtModified(currentTime);
            roleDao.addRoleFunction(roleFunctionDO);
        }
    }

    /**
     * 获取角色详情及权限树
     */
    @Override
    public Result getRoleDetailById(String roleId) {
        RoleDO role = roleDao.getRoleById(Long.valueOf(roleId));
        if (role == null) {
            return Result.failure(ErrorEnum.ROLE_IS_NOT_EXIST);
        }
        List<FunctionDO> functionDOList = functionDao.queryAllFunctionsByRoleId(role.getId());
        RoleDetailVO roleDetailVO = new RoleDetailVO();
        roleDetailVO.setId(String.valueOf(role.getId()));
        roleDetailVO.setName(role.getName());
        // Passing the role's functions as the second list marks exactly those nodes as checked in
        // the full tree.
        roleDetailVO.setFunctions(parseFunctionTree(functionDao.queryAllFunctions(), functionDOList));
        return Result.success(roleDetailVO);
    }

    /**
     * 获取系统角色字典数据
     *
     * @return 角色字典数据
     */
    @Override
    public Result queryRoleDict() {
        List<RoleDO> roleDOList = roleDao.queryAllRole();
        if (CollectionUtils.isEmpty(roleDOList)) {
            // An empty role table yields null rather than a Result, so callers must handle null.
            return null;
        }
        List<RoleDictVO> dictVOList = new ArrayList<>(roleDOList.size());
        for (RoleDO roleDO : roleDOList) {
            RoleDictVO roleDictVO = new RoleDictVO();
            roleDictVO.setId(String.valueOf(roleDO.getId()));
            roleDictVO.setName(roleDO.getName());
            dictVOList.add(roleDictVO);
        }
        return Result.success(dictVOList);
    }

    /**
     * 获取所有功能树
     *
     * @return 功能列表
     */
    @Override
    public Result getAllFunctions() {
        List<FunctionDO> functionDOList = functionDao.queryAllFunctions();
        // The single-argument form passes null as the role list, which marks every node as
        // checked.
        return Result.success(parseFunctionTree(functionDOList));
    }


    private List<FunctionItemVO> parseFunctionTree(List<FunctionDO> allFunction) {
        return parseFunctionTree(allFunction, null);
    }

    /**
     * Builds the tree in a single pass. Each item is stored by id, items with parent 1 become
     * roots, and any other item is attached to the already-built item for its parent id. A parent
     * must therefore come before its children in allFunction, or the child is dropped. For
     * example, [10 (parent 1), 11 (parent 10), 12 (parent 99)] gives root 10 with child 11, and 12
     * is dropped.
     */
    private List<FunctionItemVO> parseFunctionTree(List<FunctionDO> allFunction, List<FunctionDO> roleFunction) {
        Map<Long, FunctionDO> checkMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(roleFunction)) {
            for (FunctionDO functionDO : roleFunction) {
                checkMap.put(functionDO.getId(), functionDO);
            }
        }

        // 用引用类型来处理
        List<FunctionItemVO> functionResult = new ArrayList<>();
        Map<Long, FunctionItemVO> tmpFunction = new LinkedHashMap<>();
        for (FunctionDO functionDO : allFunction) {
            FunctionItemVO functionItemVO = new FunctionItemVO();
            functionItemVO.setId(String.valueOf(functionDO.getId()));
            functionItemVO.setName(functionDO.getName());
            // A null roleFunction checks every item, whereas an empty list checks none, since
            // checkMap then stays empty.
            if (roleFunction == null) {
                functionItemVO.setCheckStatus(true);
            }
            if (checkMap.get(functionDO.getId()) != null) {
                functionItemVO.setCheckStatus(true);
            }
            if (functionDO.getParentId().equals(1L)) {
                functionResult.add(functionItemVO);
            } else {
                FunctionItemVO parentFunction = tmpFunction.get(functionDO.getParentId());
                if (parentFunction != null) {
                    if (parentFunction.getSonFunctions() == null) {
                        parentFunction.setSonFunctions(new ArrayList<FunctionItemVO>());
                    }
                    parentFunction.getSonFunctions().add(functionItemVO);
                }
            }
            // The item is registered after linking, so later children attach to this same object
            // and appear in the returned roots.
            tmpFunction.put(functionDO.getId(), functionItemVO);
        }
        return functionResult;
    }


}
