/*
 * Serves the /Role endpoints for role create, read, update and delete, for assigning users to
 * roles, for listing the caller's roles and for building permission trees. Each handler calls the
 * injected services and converts entities into view objects through JsonUtil round-trips, and
 * wraps the outcome in ActionResult. Create and update first run roleService.checkForm and stop on
 * a non-empty message. Delete stops while any "Role" user relation still points at the role.
 * getValuesData loads one module list and, depending on the requested type, returns a menu tree or
 * a module-and-button tree, together with every candidate id and the ids this role already holds.
 */
package com.je.mescadaboot.controller;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.AuthorizeDataUpForm;
import com.je.mescadaboot.domain.AuthorizeModel;
import com.je.mescadaboot.domain.ButtonModel;
import com.je.mescadaboot.domain.RolePagination;
import com.je.mescadaboot.domain.SumTree;
import com.je.mescadaboot.domain.UserMenuModel;
import com.je.mescadaboot.domain.entity.ModuleButtonEntity;
import com.je.mescadaboot.domain.entity.ModuleEntity;
import com.je.mescadaboot.domain.entity.RoleEntity;
import com.je.mescadaboot.domain.entity.UserRelationEntity;
import com.je.mescadaboot.domain.form.DataValuesQuery;
import com.je.mescadaboot.domain.form.RoleCrForm;
import com.je.mescadaboot.domain.form.RoleUpForm;
import com.je.mescadaboot.domain.form.UserRelationForm;
import com.je.mescadaboot.domain.vo.AuthorizeDataReturnModel;
import com.je.mescadaboot.domain.vo.AuthorizeDataReturnVO;
import com.je.mescadaboot.domain.vo.MenuListVO;
import com.je.mescadaboot.domain.vo.RoleInfoVO;
import com.je.mescadaboot.domain.vo.RoleListVO;
import com.je.mescadaboot.domain.vo.RoleSelectorVO;
import com.je.mescadaboot.domain.vo.UserRelationIdsVO;
import com.je.mescadaboot.domain.vo.base.PageListVO;
import com.je.mescadaboot.domain.vo.base.PaginationVO;
import com.je.mescadaboot.interceptor.UserHolder;
import com.je.mescadaboot.service.AuthorizeService;
import com.je.mescadaboot.service.ModuleButtonService;
import com.je.mescadaboot.service.ModuleService;
import com.je.mescadaboot.service.RoleService;
import com.je.mescadaboot.service.UserRelationService;
import com.je.mescadaboot.util.JsonUtil;
import com.je.mescadaboot.util.ListToTreeUtil;
import com.je.mescadaboot.util.StringUtil;
import com.je.mescadaboot.util.TreeDotUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 角色
 */
@RestController
@RequestMapping("/Role")
public class RoleController {

    private static final Logger log = LoggerFactory.getLogger(RoleController.class);

    @Autowired
    private RoleService roleService;

    @Autowired
    private UserRelationService userRelationService;

    /**
     * Handles role permissions: it saves them and looks up the modules and buttons already granted
     * to a role.
     */
    @Autowired
    private AuthorizeService baseAuthorizeService;

    @Autowired
    ModuleButtonService moduleButtonService;

    @Autowired
    ModuleService moduleService;

    /**
     * 列表
     *
     * @param rolePagination 筛选条件
     * @return ignore
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody RolePagination rolePagination) {
        List<RoleEntity> list = roleService.getList(rolePagination);
        List<RoleListVO> listVO = JsonUtil.getJsonToList(list, RoleListVO.class);
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        PaginationVO page = JsonUtil.getJsonToBean(rolePagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     * 新建
     *
     * @param roleCrForm 实体对象
     * @return ignore
     */
    @PostMapping
    public ActionResult create(@RequestBody RoleCrForm roleCrForm) {
        // 判断名称/编码不能重复
        String message = roleService.checkForm(roleCrForm, 0);
        // The second argument is 0 here and 1 in update. A non-empty message names the duplicated
        // field, and the reply appends "不能重复" ("must not repeat") to it.
        if (StringUtil.isNotEmpty(message)) {
            return ActionResult.fail(message+"不能重复");
        }
        // Every field comes from a JSON copy of the form. Only the last-modified time is set by
        // hand before saving.
        RoleEntity entity = JsonUtil.getJsonToBean(roleCrForm, RoleEntity.class);
        entity.setLastModifyTime(LocalDateTime.now());
        roleService.save(entity);
        return ActionResult.success("创建成功");
    }

    /**
     * 信息
     *
     * @param id 主键值
     * @return
     */
    @GetMapping("/{id}")
    public ActionResult<RoleInfoVO> info(@PathVariable("id")String id){
        RoleEntity entity = roleService.getInfo(id);
        RoleInfoVO vo = JsonUtil.getJsonToBean(entity, RoleInfoVO.class);
        return ActionResult.success(vo);
    }

    /**
     * 修改
     *
     * @param roleUpForm 实体对象
     * @return ignore
     */
    @PutMapping("/{id}")
    public ActionResult update(@PathVariable("id") String id, @RequestBody RoleUpForm roleUpForm) {
        // 判断名称/编码不能重复
        String message = roleService.checkForm(roleUpForm, 1);
        // This check uses isNotBlank, while create uses isNotEmpty, so a message made only of
        // whitespace blocks a create but lets an update through.
        if (StringUtils.isNotBlank(message)) {
            return ActionResult.fail(message+"不能重复");
        }
        // The existing row is loaded only to confirm it exists. The update itself is built fresh
        // from the form, and its id is always forced to the path value, so any id sent in the body
        // is ignored.
        RoleEntity entity = roleService.getInfo(id);
        if (entity!=null) {
            RoleEntity subEntity = JsonUtil.getJsonToBean(roleUpForm, RoleEntity.class);
            subEntity.setId(id);
            // When updateById returns false, the client is told the record has changed and is
            // asked to reload the page and resubmit.
            boolean updateSuccess = roleService.updateById(subEntity);
            if (!updateSuccess) {
                return ActionResult.fail("当前表单原数据已被调整，请重新进入该页面编辑并提交数据");
            }
            return ActionResult.success("更新成功");
        }
        return ActionResult.fail("更新失败，数据不存在");
    }

    /**
     * 删除
     * @param id
     * @return
     */
    @DeleteMapping("/{id}")
    public ActionResult delete(@PathVariable("id")String id){
        RoleEntity entity= roleService.getInfo(id);
        if(entity!=null){
            // A role still referenced by any user relation of object type "Role" cannot be
            // removed, so users are never left pointing at a deleted role.
            boolean existByObj = userRelationService.existByObj("Role", id);
            if(existByObj){
                return ActionResult.fail("删除失败！已绑定用户");
            }
            roleService.removeById(entity.getId());
            return ActionResult.success("删除成功");
        }
        return ActionResult.fail("删除失败，数据不存在");
    }

    /**
     * 角色分配-给用户分配角色
     *
     * @param roleId 角色ID
     * @param userRelationForm 下列数据
     * @return ignore
     */
    @PostMapping("/assign/{roleId}")
    @Transactional(rollbackFor = Throwable.class)
    public ActionResult assign(@PathVariable("roleId") String roleId, @RequestBody UserRelationForm userRelationForm) {
        // 当前用户为系统管理员
        if (!"admin".equals(UserHolder.get().getUserName())) {
            // Only a current user whose user name is exactly "admin" gets past this check.
            // Everyone else is refused before any lookup runs.
            return ActionResult.fail("权限不足，请联系管理员");
        }
        RoleEntity roleEntity = roleService.getInfo(roleId);
        if (roleEntity==null) {
            return ActionResult.fail("对应角色不存在");
        }
        // 如果没有选中用户
        List<String> userIds = userRelationForm.getUserIds();
        // CollUtil.isEmpty treats both a null list and an empty list as "no users selected".
        if(CollUtil.isEmpty(userIds)){
            return ActionResult.fail("对应用户不能为空");
        }

        // The method is @Transactional and rolls back on any Throwable, so an exception inside
        // roleSaveByUserIds undoes everything written during this call.
        userRelationService.roleSaveByUserIds(roleId, userIds);
        return ActionResult.success("分配成功");
    }

    /**
     * 获取用户已绑定的角色列表
     * @return ignore
     */
    @GetMapping("/userRoles")
    public ActionResult userRoles(){
        // Roles are resolved for whoever is logged in, taken from UserHolder, never from a request
        // parameter.
        String id = UserHolder.getUserId();
        List<UserRelationEntity> userRelationEntities = userRelationService.getListByUserId(id, "Role");
        List<RoleEntity> entities  = new ArrayList<>(userRelationEntities.size());
        for(UserRelationEntity relation : userRelationEntities){
            // Each relation costs one getInfo lookup. The results keep the order of the relations,
            // and each result is added as returned, without a null check.
            RoleEntity entity = roleService.getInfo(relation.getObjectId());
            entities.add(entity);
        }
        List<RoleSelectorVO> res = JsonUtil.getJsonToList(entities,RoleSelectorVO.class);
        return ActionResult.success(res);
    }

    /**
     * 保存角色模块权限
     *
     * @param objectId 角色ID
     * @param authorizeDataUpForm 下列数据
     * @return
     */
    @PutMapping("/permission/{objectId}")
    public ActionResult savePermission(@PathVariable("objectId") String objectId, @RequestBody AuthorizeDataUpForm authorizeDataUpForm) {
        // The object type is overwritten with "Role" whatever the client sent, so this endpoint
        // can only write role permissions.
        authorizeDataUpForm.setObjectType("Role");
        baseAuthorizeService.savePermission(objectId, authorizeDataUpForm);
        return ActionResult.success("保存成功");
    }
    /**
     * 获取已经选择的用户
     *
     * @param objectId 主键值
     * @return ignore
     */
    @GetMapping("/UserRelation/{objectId}")
    public ActionResult listTree(@PathVariable("objectId") String objectId){
        // Relations are looked up by object id alone, with no object-type argument. Only their
        // user ids are returned, in relation order.
        List<UserRelationEntity> data=userRelationService.getListByObjectId(objectId);
        List<String> ids=new ArrayList<>();
        for(UserRelationEntity entity:data){
            ids.add(entity.getUserId());
        }
        UserRelationIdsVO vo = new UserRelationIdsVO();
        vo.setIds(ids);
        return ActionResult.success(vo);
    }

    /**
     * 数据权限列表
     * @param objectId 角色表的主键
     * @param dataValuesQuery
     * @return
     */
    @PostMapping("/Data/{objectId}/Values")
    public ActionResult<AuthorizeDataReturnVO> getValuesData(@PathVariable("objectId") String objectId, @RequestBody DataValuesQuery dataValuesQuery) {
        // The type is checked before the module list is loaded, so a bad request makes no service
        // call.
        if(StringUtil.isEmpty(dataValuesQuery.getType())){
            return ActionResult.fail("类型不能为空");
        }
        // A blank category falls back to "Web". The list loaded here feeds both branches: whole
        // menus for "module", and the pool of selectable modules for "button".
        List<ModuleEntity> moduleList = moduleService.getList(StringUtil.blankToDefault(dataValuesQuery.getCategory(),"Web"),"","","1","");
        switch (dataValuesQuery.getType()){
            // 判断是菜单还是按钮
            case "module":
                // 该角色下的菜单，ids有的菜单
                List<UserMenuModel> menuModels = baseAuthorizeService.findModule(Arrays.asList(objectId));
                // findModule receives a one-element list holding this role id. Its ids are the
                // menus the role already holds, which the client marks as checked.
                List<String> ids = menuModels.stream().map(UserMenuModel::getId).collect(Collectors.toList());
                // 所有菜单的ids
                List<String> all = moduleList.stream().map(ModuleEntity::getId).collect(Collectors.toList());
                // The flat module list is nested by TreeDotUtils. It then passes through two JSON
                // conversions so that the nested structure ends up in AuthorizeDataReturnModel.
                List<UserMenuModel> list = JsonUtil.getJsonToList(moduleList, UserMenuModel.class);
                List<SumTree<UserMenuModel>> menuList = TreeDotUtils.convertListToTreeDot(list);
                List<MenuListVO> menuVo = JsonUtil.getJsonToList(menuList, MenuListVO.class);
                List<AuthorizeDataReturnModel> data = JsonUtil.getJsonToList(menuVo, AuthorizeDataReturnModel.class);
                AuthorizeDataReturnVO dataReturnVO = new AuthorizeDataReturnVO();
                dataReturnVO.setList(data);
                // "all" holds every module id in the loaded list and "ids" holds the granted
                // subset, so the client can tell checked entries from unchecked ones.
                dataReturnVO.setAll(all);
                dataReturnVO.setIds(ids);
                return ActionResult.success(dataReturnVO);
            case "button":
                List<ModuleEntity> selectList = new ArrayList<>();
                // moduleIds is a comma-separated list. For example, "a,b" keeps only the modules
                // whose id is a or b. When moduleIds is empty, selectList stays empty and the
                // button tree comes back with no nodes.
                if(!StringUtil.isEmpty(dataValuesQuery.getModuleIds())){
                    List<String> selectedModuleIds = Arrays.asList(dataValuesQuery.getModuleIds().split(","));
                    selectList = moduleList.stream().filter(t->selectedModuleIds.contains(t.getId())).collect(Collectors.toList());
                }
                // A button is kept only when String.valueOf(enabledMark) is "1". This works
                // whether the mark is a number or text, and a null mark becomes "null" and is
                // dropped.
                List<ModuleButtonEntity> moduleButtonList = moduleButtonService.getList().stream().filter(m -> {
                    return "1".equals(String.valueOf(m.getEnabledMark()));
                }).collect(Collectors.toList());

                AuthorizeDataReturnVO dataReturnVO2 = moduleButton(selectList, moduleButtonList);

                List<ButtonModel> buttonModelList = baseAuthorizeService.findButton(Arrays.asList(objectId));
                List<String> ids2 = buttonModelList.stream().map(ButtonModel::getId).collect(Collectors.toList());
                // all2 covers every enabled button across all modules, not just those under the
                // selected modules, while ids2 holds the buttons granted to this role.
                List<String> all2 = moduleButtonList.stream().map(ModuleButtonEntity::getId).collect(Collectors.toList());
                dataReturnVO2.setIds(ids2);
                dataReturnVO2.setAll(all2);
                return ActionResult.success(dataReturnVO2);
            default:
                return ActionResult.fail("类型错误");
        }
    }

    /**
     * Builds one tree that mixes modules and their buttons. Each enabled button whose module id
     * matches a selected module becomes a node whose parent is that module. The modules that own
     * at least one enabled button are passed to ListToTreeUtil.treeWhere together with the full
     * selected list, and the result is converted to AuthorizeModel. Both sets of nodes are then
     * sorted and nested. The caller fills in ids and all afterwards.
     */
    private AuthorizeDataReturnVO moduleButton(List<ModuleEntity> moduleList, List<ModuleButtonEntity> buttonList) {
        List<AuthorizeModel> treeList = new ArrayList<>();
        List<String> buttonModeId = buttonList.stream().map(ModuleButtonEntity::getModuleId).collect(Collectors.toList());
        for (ModuleEntity moduleEntity : moduleList) {
            for (ModuleButtonEntity buttonModel : buttonList) {
                // For example, with selected module M and buttons b1 and b2 whose module id is M,
                // two nodes are added, each with parentId M, plus the icon and name of its button.
                if(buttonModel.getModuleId().equals(moduleEntity.getId())){
                    AuthorizeModel treeModel = new AuthorizeModel();
                    treeModel.setId(buttonModel.getId());
                    treeModel.setFullName(buttonModel.getFullName());
                    treeModel.setIcon(buttonModel.getIcon());
                    treeModel.setParentId(moduleEntity.getId());
                    treeList.add(treeModel);
                }
            }
        }
        //  过滤保留的节点
        List<ModuleEntity> list = moduleList.stream().filter(t -> buttonModeId.contains(t.getId())).collect(Collectors.toList());
        List<AuthorizeModel> moduleListAll = JsonUtil.getJsonToList(ListToTreeUtil.treeWhere(list, moduleList), AuthorizeModel.class);
        // 组装树结构
        treeList.addAll(moduleListAll);
        // Sorting happens before nesting, so siblings in the finished tree follow sortCode order.
        treeList = treeList.stream().sorted(Comparator.comparing(AuthorizeModel::getSortCode)).collect(Collectors.toList());
        // 转为树结构
        List<SumTree<AuthorizeModel>> trees = TreeDotUtils.convertListToTreeDot(treeList);
        // The nested tree goes through a JSON conversion into the return model that is shared with
        // the menu branch.
        List<AuthorizeDataReturnModel> data = JsonUtil.getJsonToList(trees, AuthorizeDataReturnModel.class);
        AuthorizeDataReturnVO vo = new AuthorizeDataReturnVO();
        vo.setList(data);
        return vo;
    }

}
