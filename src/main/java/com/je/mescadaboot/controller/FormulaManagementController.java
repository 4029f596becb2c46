/*
 * REST endpoints for formulas, each made of one master row and a list of child rows linked by pid.
 * Create and update first ask the service's checkForm for a duplicated field, then save the master
 * before the children so the children can take its id. Update and delete remove children by pid,
 * and update then reinserts them from the form. Reads combine master and children into view
 * objects, and instruction delivery hands such an assembled formula to the service.
 */
package com.je.mescadaboot.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.entity.FormulaManagementChildEntity;
import com.je.mescadaboot.domain.entity.FormulaManagementEntity;
import com.je.mescadaboot.domain.vo.base.PageListVO;
import com.je.mescadaboot.domain.vo.base.PaginationVO;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementChildModel;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementForm;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementInfoVO;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementListVO;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementPagination;
import com.je.mescadaboot.service.FormulaManagementChildService;
import com.je.mescadaboot.service.FormulaManagementService;
import com.je.mescadaboot.util.JsonUtil;
import com.je.mescadaboot.util.StringUtil;

import java.io.IOException;
import java.util.List;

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
 * @Description 配方管理控制器
 */
@RestController
@RequestMapping({"/FormulaManagement"})
public class FormulaManagementController {

    private static final Logger log = LoggerFactory.getLogger(FormulaManagementController.class);

    @Autowired
    private FormulaManagementService formulaManagementService;
    @Autowired
    private FormulaManagementChildService formulaManagementChildService;

    /**
     *
     * 描述  获得数据列表
     *
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody FormulaManagementPagination formulaManagementPagination) throws IOException {
        // The service applies the paging and filter fields from the request body.
        List<FormulaManagementEntity> list = formulaManagementService.getList(formulaManagementPagination);
        List<FormulaManagementListVO> listVO = JsonUtil.getJsonToList(list, FormulaManagementListVO.class);
        for (FormulaManagementListVO formulaManagementVO : listVO) {
            // Each master row triggers its own child query through the two-argument overload,
            // which also receives the pagination object; a page of n formulas costs n extra
            // queries.
            List<FormulaManagementChildEntity> formulaManagementChildList = formulaManagementService.getFormulaManagementChildList(formulaManagementVO.getId(), formulaManagementPagination);
            List<FormulaManagementChildModel> formulaManagementChildModelList = JsonUtil.getJsonToList(formulaManagementChildList, FormulaManagementChildModel.class);
            formulaManagementVO.setFormulaManagementChildList(formulaManagementChildModelList);
        }
        PageListVO vo = new PageListVO<>();
        vo.setList(listVO);
        // The paging block is copied from the request's pagination object after getList ran, so it
        // reflects whatever values that object holds by then.
        PaginationVO page = JsonUtil.getJsonToBean(formulaManagementPagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     *
     * 描述 创建配方
     *
     */
    @PostMapping
    @Transactional(rollbackFor = Throwable.class)
    public ActionResult create(@RequestBody FormulaManagementForm formulaManagementForm) {
        // Mode 0 is passed here and 1 in update. A non-empty result is returned with 不能重复 (must
        // not repeat) appended, and nothing has been written yet.
        String message = formulaManagementService.checkForm(formulaManagementForm, 0);
        if (StringUtil.isNotEmpty(message)) {
            return ActionResult.fail(message + "不能重复");
        }
        // 将表单实体变为实体
        FormulaManagementEntity entity = JsonUtil.getJsonToBean(formulaManagementForm, FormulaManagementEntity.class);
        // 保存主表
        formulaManagementService.save(entity);
        // 处理所有的子表信息
        if (formulaManagementForm.getFormulaManagementChildList() != null) {
            // The master must already be saved here, because the loop reads entity.getId(), which
            // save is expected to fill in. A null child list skips this block, so a formula can be
            // created with no children.
            List<FormulaManagementChildEntity> formulaManagementChildEntities = JsonUtil.getJsonToList(formulaManagementForm.getFormulaManagementChildList(), FormulaManagementChildEntity.class);
            // 循环配置主表关系id
            for (FormulaManagementChildEntity relation : formulaManagementChildEntities) {
                relation.setPid(entity.getId());
            }
            // With rollbackFor = Throwable, a failure here also rolls back the master insert,
            // because both run in this method's transaction.
            formulaManagementChildService.saveBatch(formulaManagementChildEntities);
        }
        return ActionResult.success("创建成功");
    }

    /**
     *
     * 描述 获取配方详情
     */
    @GetMapping("/{id}")
    public ActionResult<FormulaManagementInfoVO> info(@PathVariable("id") String id) {
        // 获取配方主信息
        FormulaManagementEntity entity = formulaManagementService.getInfo(id);
        // A null result means the id has no row, and the message tells the user the data changed
        // and to reopen the page.
        if(entity == null){
            return ActionResult.fail("当前表单原数据已被调整，请重新进入该页面编辑并提交数据");
        }
        FormulaManagementInfoVO vo = JsonUtil.getJsonToBean(entity, FormulaManagementInfoVO.class);
        // The one-argument overload loads children with no pagination or filter, unlike list.
        List<FormulaManagementChildEntity> formulaManagementChildList = formulaManagementService.getFormulaManagementChildList(id);
        vo.setFormulaManagementChildList(JsonUtil.getJsonToList(formulaManagementChildList, FormulaManagementChildModel.class));
        return ActionResult.success(vo);
    }

    /**
     *
     * 描述 详情数据返回
     */
    @GetMapping("/detail/{id}")
    public ActionResult<FormulaManagementInfoVO> detailInfo(@PathVariable("id") String id) {
        FormulaManagementEntity entity = formulaManagementService.getInfo(id);
        FormulaManagementInfoVO vo = JsonUtil.getJsonToBean(entity, FormulaManagementInfoVO.class);
        List<FormulaManagementChildEntity> formulaManagementChildList = formulaManagementService.getFormulaManagementChildList(id);
        List<FormulaManagementChildModel> formulaManagementChildModelList = JsonUtil.getJsonToList(formulaManagementChildList, FormulaManagementChildModel.class);
        int formulaManagementChildNum = 0;
        for (FormulaManagementChildModel formulaManagementChildModel : formulaManagementChildModelList) {
            formulaManagementChildNum ++;
        }
        // The response holds only master fields; unlike info, no child list is set on vo.
        return ActionResult.success(vo);
    }

    /**
     *
     * 描述  修改配方
     */
    @PutMapping("/{id}")
    @Transactional(rollbackFor = Throwable.class)
    public ActionResult update(@PathVariable("id") String id, @RequestBody FormulaManagementForm formulaManagementForm) {
        // Mode 1 marks this as an update check, with the same duplicate message format as create.
        String message = formulaManagementService.checkForm(formulaManagementForm, 1);
        if (StringUtil.isNotEmpty(message)) {
            return ActionResult.fail(message + "不能重复");
        }
        // The existing row is looked up first, so a missing id yields the not-found failure below.
        FormulaManagementEntity entity = formulaManagementService.getInfo(id);
        if (entity != null) {
            FormulaManagementEntity subEntity = JsonUtil.getJsonToBean(formulaManagementForm, FormulaManagementEntity.class);
            // The path id overrides any id in the body, so the update targets the row named in the
            // URL.
            subEntity.setId(id);
            // updateById returns false when no row was changed. This early return happens before
            // the children are touched, so they stay as they were.
            boolean updateSuccess = formulaManagementService.updateById(subEntity);
            if (!updateSuccess) {
                return ActionResult.fail("当前表单原数据已被调整，请重新进入该页面编辑并提交数据");
            }
            // 删除原有关联的子表信息，现添加的最新关联的子表信息
            QueryWrapper<FormulaManagementChildEntity> formulaManagementChildEntityQueryWrapper = new QueryWrapper<>();
            // Children are replaced wholesale: every row whose pid equals the master id is
            // deleted, then the form's list is inserted as new rows.
            formulaManagementChildEntityQueryWrapper.lambda().eq(FormulaManagementChildEntity::getPid, entity.getId());
            formulaManagementChildService.remove(formulaManagementChildEntityQueryWrapper);
            // If the form sends no child list, the deletion above has still run, so the formula
            // ends up with no children.
            if (formulaManagementForm.getFormulaManagementChildList() != null) {
                List<FormulaManagementChildEntity> formulaManagementChildEntities = JsonUtil.getJsonToList(formulaManagementForm.getFormulaManagementChildList(), FormulaManagementChildEntity.class);
                //重新关联主表信息
                for (FormulaManagementChildEntity childEntity : formulaManagementChildEntities) {
                    childEntity.setPid(entity.getId());
                }
                formulaManagementChildService.saveBatch(formulaManagementChildEntities);
            }
            return ActionResult.success("更新成功");
        } else {
            return ActionResult.fail("更新失败，数据不存在");
        }
    }

    /**
     *
     * 描述 删除配方
     */
    @DeleteMapping("/{id}")
    @Transactional
    public ActionResult delete(@PathVariable("id") String id) {
        // An unknown id skips both deletes but still returns success.
        FormulaManagementEntity entity = formulaManagementService.getInfo(id);
        if (entity != null) {
            // The master is removed first, then its children by pid. This @Transactional uses
            // Spring's default rules, so only runtime exceptions and errors roll back both steps.
            formulaManagementService.delete(entity);
            // 删除配方子表配置信息
            QueryWrapper<FormulaManagementChildEntity> queryWrapperFormulaManagementChild= new QueryWrapper<>();
            queryWrapperFormulaManagementChild.lambda().eq(FormulaManagementChildEntity::getPid,entity.getId());
            formulaManagementChildService.remove(queryWrapperFormulaManagementChild);
        }
        return ActionResult.success("删除成功");
    }

    /**
     *
     * 描述 指令下发
     */
    @PostMapping("/instructionDelivery/{id}")
    public ActionResult instructionDelivery(@PathVariable("id") String id) {
        // This lookup only checks that the formula exists. info then reloads the same row plus its
        // children, so the master is read twice.
        FormulaManagementEntity entity = formulaManagementService.getInfo(id);
        if (entity != null) {
            // Calls this controller's own info method directly and unwraps its data, so the
            // service gets the master fields and the full child list in one VO.
            FormulaManagementInfoVO info = info(entity.getId()).getData();
            // The service's ActionResult is returned unchanged, so the service decides whether
            // delivery succeeded.
            return formulaManagementService.instructionDelivery(info);
        }
        return ActionResult.fail("配方不存在");
    }
}
