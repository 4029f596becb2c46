/*
 * REST endpoints for instruction designer records, a single table with no child rows. Create and
 * update ask the service's checkForm for a duplicated field before writing. Update and delete
 * refuse a record whose status is true, and a null status counts as not running. No handler here
 * is transactional, and each write is a single service call.
 */
package com.je.mescadaboot.controller;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.entity.InstructionDesignerEntity;
import com.je.mescadaboot.domain.vo.base.PageListVO;
import com.je.mescadaboot.domain.vo.base.PaginationVO;
import com.je.mescadaboot.domain.vo.instruction.InstructionDesignerForm;
import com.je.mescadaboot.domain.vo.instruction.InstructionDesignerInfoVO;
import com.je.mescadaboot.domain.vo.instruction.InstructionDesignerListVO;
import com.je.mescadaboot.domain.vo.instruction.InstructionDesignerPagination;
import com.je.mescadaboot.service.InstructionDesignerService;
import com.je.mescadaboot.util.JsonUtil;
import com.je.mescadaboot.util.StringUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 指令设计器
 */
@RestController
@RequestMapping({"/mescada/InstructionDesigner"})
public class InstructionDesignerController {

    private static final Logger log = LoggerFactory.getLogger(InstructionDesignerController.class);

    @Autowired
    private InstructionDesignerService instructionDesignerService;

    /**
     *
     * 描述  获得数据列表
     *
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody InstructionDesignerPagination instructionDesignerPagination){
        // The service applies the paging and filter fields from the request body. The same object
        // is then copied into the response's paging block.
        List<InstructionDesignerEntity> list = instructionDesignerService.getList(instructionDesignerPagination);
        List<InstructionDesignerListVO> listVO = JsonUtil.getJsonToList(list, InstructionDesignerListVO.class);
        PageListVO vo = new PageListVO<>();
        vo.setList(listVO);
        PaginationVO page = JsonUtil.getJsonToBean(instructionDesignerPagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     *
     * 描述 创建指令设计器
     *
     */
    @PostMapping
    public ActionResult create(@RequestBody InstructionDesignerForm instructionDesignerForm) {
        // Mode 0 for create and 1 for update; an empty result means no duplicate was reported.
        String message = instructionDesignerService.checkForm(instructionDesignerForm, 0);
        if (StringUtil.isNotEmpty(message)) {
            return ActionResult.fail(message + "不能重复");
        }
        // 将表单实体变为实体
        InstructionDesignerEntity entity = JsonUtil.getJsonToBean(instructionDesignerForm, InstructionDesignerEntity.class);
        // Overwrites any modify time from the form. The insert fill handler fills only creator
        // fields, so this is where a new record gets its modify time.
        entity.setLastModifyTime(LocalDateTime.now());
        // 保存主表
        instructionDesignerService.save(entity);
        return ActionResult.success("创建成功");
    }

    /**
     *
     * 描述 获取指令详情
     */
    @GetMapping("/{id}")
    public ActionResult<InstructionDesignerInfoVO> info(@PathVariable("id") String id) {
        // 获取指令主信息
        InstructionDesignerEntity entity = instructionDesignerService.getInfo(id);
        InstructionDesignerInfoVO vo = JsonUtil.getJsonToBean(entity, InstructionDesignerInfoVO.class);
        return ActionResult.success(vo);
    }

    /**
     *
     * 描述  修改指令
     */
    @PutMapping("/{id}")
    public ActionResult update(@PathVariable("id") String id, @RequestBody InstructionDesignerForm instructionDesignerForm) {
        String message = instructionDesignerService.checkForm(instructionDesignerForm, 1);
        // isNotBlank also treats a whitespace-only message as no duplicate.
        if (StringUtils.isNotBlank(message)) {
            return ActionResult.fail(message + "不能重复");
        }
        InstructionDesignerEntity entity = instructionDesignerService.getInfo(id);
        if (entity != null) {

            // Status is a Boolean: only true blocks the edit, while null or false lets it through.
            // The null check avoids unboxing a null.
            if(entity.getStatus() != null && entity.getStatus()){
                return ActionResult.fail("运行中的指令不允许修改，请先暂停!");
            }

            // The id is set on the form and again on the converted entity, so the path id
            // overrides any id in the body.
            instructionDesignerForm.setId(id);
            InstructionDesignerEntity subEntity = JsonUtil.getJsonToBean(instructionDesignerForm, InstructionDesignerEntity.class);
            subEntity.setId(id);
            // A false result means no row was updated, which is reported to the user as the data
            // having changed.
            boolean updateSuccess = instructionDesignerService.updateById(subEntity);
            if (!updateSuccess) {
                return ActionResult.fail("当前表单原数据已被调整，请重新进入该页面编辑并提交数据");
            }
            return ActionResult.success("更新成功");
        } else {
            return ActionResult.fail("更新失败，数据不存在");
        }
    }

    /**
     *
     * 描述 删除指令
     */
    @DeleteMapping("/{id}")
    public ActionResult delete(@PathVariable("id") String id) {
        InstructionDesignerEntity entity = instructionDesignerService.getInfo(id);
        if (entity != null) {

            // This is the same running check as in update: a running instruction must be paused
            // before it can be removed.
            if(entity.getStatus() != null && entity.getStatus()){
                return ActionResult.fail("运行中的指令不允许删除，请先暂停!");
            }

            instructionDesignerService.removeById(entity.getId());
            return ActionResult.success("删除成功");
        }
        // Unlike the formula controller, a missing id here returns a failure rather than success.
        return ActionResult.fail("删除失败，数据不存在");
    }

}
