/*
 * Service for formula child rows. Besides the generic IService operations, getChild takes a
 * pagination and a query wrapper for child entities and returns such a wrapper.
 */
package com.je.mescadaboot.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.je.mescadaboot.domain.entity.FormulaManagementChildEntity;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementPagination;

/**
 * <p>
 *  服务类
 * </p>
 */
public interface FormulaManagementChildService extends IService<FormulaManagementChildEntity> {

    QueryWrapper<FormulaManagementChildEntity> getChild(FormulaManagementPagination pagination, QueryWrapper<FormulaManagementChildEntity> formulaManagementChildQueryWrapper);
}
