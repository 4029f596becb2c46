/*
 * Serves instruction designer records through MyBatis-Plus: keyword search with sorting, paged or
 * in full, lookup by id, and duplicate checks on name and code. getList forwards to getTypeList
 * with the pagination's own data type, and checkForm builds its result from the two existence
 * queries.
 */
package com.je.mescadaboot.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.je.mescadaboot.domain.entity.InstructionDesignerEntity;
import com.je.mescadaboot.domain.vo.instruction.InstructionDesignerForm;
import com.je.mescadaboot.domain.vo.instruction.InstructionDesignerPagination;
import com.je.mescadaboot.mapper.InstructionDesignerMapper;
import com.je.mescadaboot.service.InstructionDesignerService;
import com.je.mescadaboot.util.StringUtil;

import java.util.List;
import java.util.StringJoiner;

import org.springframework.stereotype.Service;

@Service
public class InstructionDesignerServiceImpl extends ServiceImpl<InstructionDesignerMapper, InstructionDesignerEntity> implements InstructionDesignerService {

    @Override
    public List<InstructionDesignerEntity> getList(InstructionDesignerPagination instructionDesignerPagination) {
        return getTypeList(instructionDesignerPagination, instructionDesignerPagination.getDataType());
    }

    @Override
    public List<InstructionDesignerEntity> getTypeList(InstructionDesignerPagination instructionDesignerPagination, String dataType) {
        QueryWrapper<InstructionDesignerEntity> instructionDesignerEntityQueryWrapper = new QueryWrapper<>();
        // Substring search on full name or code; a blank keyword leaves the query unfiltered.
        if (StringUtil.isNotBlank(instructionDesignerPagination.getKeyword())) {
            instructionDesignerEntityQueryWrapper.lambda()
                    .like(InstructionDesignerEntity::getFullName, instructionDesignerPagination.getKeyword())
                    .or()
                    .like(InstructionDesignerEntity::getEnCode, instructionDesignerPagination.getKeyword());

        }
        if (StringUtil.isEmpty(instructionDesignerPagination.getSidx())) {
            // The default order puts the latest creation time first.
            instructionDesignerEntityQueryWrapper.lambda().orderByDesc(InstructionDesignerEntity::getCreatorTime);
        } else {
            String sidx = instructionDesignerPagination.getSidx();
            // The sort field is turned into underscore case; if the result has characters other
            // than letters, digits and underscores, no order is applied, and the creation time
            // default is skipped too.
            sidx = StringUtil.toUnderlineCase(sidx);
            // only plain column names may go into the ORDER BY clause
            if (sidx.matches("\\w+")) {
                // Ascending only for a sort of "asc" in any letter case; null or anything else
                // sorts descending.
                instructionDesignerEntityQueryWrapper = ("asc".equalsIgnoreCase(instructionDesignerPagination.getSort()))
                        ? instructionDesignerEntityQueryWrapper.orderByAsc(sidx)
                        : instructionDesignerEntityQueryWrapper.orderByDesc(sidx);
            }
        }
        // Data type "0" yields one page whose records and total go into the pagination object; any
        // other value lists all matching rows.
        if ("0".equals(dataType)) {
            Page<InstructionDesignerEntity> page = new Page<>(instructionDesignerPagination.getCurrentPage(), instructionDesignerPagination.getPageSize());
            IPage<InstructionDesignerEntity> iPage = this.page(page, instructionDesignerEntityQueryWrapper);
            return instructionDesignerPagination.setData(iPage.getRecords(), iPage.getTotal());
        } else {
            return this.list(instructionDesignerEntityQueryWrapper);
        }
    }

    @Override
    public InstructionDesignerEntity getInfo(String id) {
        // getOne on the id gives null when no record has this id.
        QueryWrapper<InstructionDesignerEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(InstructionDesignerEntity::getId, id);
        return this.getOne(queryWrapper);
    }

    @Override
    public String checkForm(InstructionDesignerForm form, int type) {
        StringJoiner duplicateFields = new StringJoiner(",");
        if (isExistByFullName(form.getFullName(), form.getId())) {
            duplicateFields.add("指令名称");
        }
        if (isExistByEnCode(form.getEnCode(), form.getId())) {
            duplicateFields.add("指令编码");
        }
        return duplicateFields.toString();
    }
    /**
     * Counts rows with the same full name, leaving out the given id when it is not blank so that
     * an update is not matched against itself.
     */
    public boolean isExistByFullName(String fullName, String id) {
        QueryWrapper<InstructionDesignerEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(InstructionDesignerEntity::getFullName, fullName)
                .ne(StringUtil.isNotBlank(id), InstructionDesignerEntity::getId, id);
        return this.count(queryWrapper) > 0;
    }

    /**
     * Same check, applied to the code.
     */
    public boolean isExistByEnCode(String enCode, String id) {
        QueryWrapper<InstructionDesignerEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(InstructionDesignerEntity::getEnCode, enCode)
                .ne(StringUtil.isNotBlank(id), InstructionDesignerEntity::getId, id);
        return this.count(queryWrapper) > 0;
    }
}
