/*
 * Service over the formula child table, whose only custom method lets a caller adjust a child
 * query before it runs.
 */
package com.je.mescadaboot.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.je.mescadaboot.domain.entity.FormulaManagementChildEntity;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementPagination;
import com.je.mescadaboot.mapper.FormulaManagementChildMapper;
import com.je.mescadaboot.service.FormulaManagementChildService;

import org.springframework.stereotype.Service;

@Service
public class FormulaManagementChildServiceImpl extends ServiceImpl<FormulaManagementChildMapper, FormulaManagementChildEntity> implements FormulaManagementChildService {
    /**
     * Returns the given wrapper unchanged and ignores the pagination, so
     * getFormulaManagementChildList ends up filtering by pid alone.
     */
    @Override
    public QueryWrapper<FormulaManagementChildEntity> getChild(FormulaManagementPagination pagination, QueryWrapper<FormulaManagementChildEntity> formulaManagementChildQueryWrapper) {
        return formulaManagementChildQueryWrapper;
    }
}
