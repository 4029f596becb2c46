/*
 * Service for formula records and their child rows. It lists them by pagination, looks them up by
 * id, creates, updates and deletes them, checks the form, and sends a formula's instructions,
 * which is reported through an ActionResult.
 */
package com.je.mescadaboot.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.entity.FormulaManagementChildEntity;
import com.je.mescadaboot.domain.entity.FormulaManagementEntity;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementForm;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementInfoVO;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementPagination;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 */
public interface FormulaManagementService extends IService<FormulaManagementEntity> {

    List<FormulaManagementEntity> getList(FormulaManagementPagination pagination);

    /**
     * Same as getList, with the data type given: "0" returns one page, any other value every row.
     */
    List<FormulaManagementEntity> getTypeList(FormulaManagementPagination pagination,String dataType);

    FormulaManagementEntity getInfo(String id);

    void delete(FormulaManagementEntity entity);

    void create(FormulaManagementEntity entity);

    /**
     * Unlike create and delete, it reports its outcome as a boolean.
     */
    boolean update(String id, FormulaManagementEntity entity);

    /**
     * Child rows of one formula id, limited by the pagination.
     */
    List<FormulaManagementChildEntity> getFormulaManagementChildList(String id,FormulaManagementPagination pagination);

    /**
     * Same lookup with no pagination argument.
     */
    List<FormulaManagementChildEntity> getFormulaManagementChildList(String id);

    String checkForm(FormulaManagementForm form, int number);

    /**
     * Takes the info view rather than the entity.
     */
    ActionResult instructionDelivery(FormulaManagementInfoVO info);
}
