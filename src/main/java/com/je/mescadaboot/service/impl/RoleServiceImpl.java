/*
 * Role lookups, paging and duplicate checks over base_role. getList pages through the interceptor
 * from MybatisPlusConfig and writes the total back into the caller's pagination. checkForm runs
 * one count per unique field and joins the labels of the fields that clash.
 */
package com.je.mescadaboot.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.je.mescadaboot.domain.RolePagination;
import com.je.mescadaboot.domain.entity.RoleEntity;
import com.je.mescadaboot.domain.form.RoleCrForm;
import com.je.mescadaboot.domain.form.RoleUpForm;
import com.je.mescadaboot.mapper.RoleMapper;
import com.je.mescadaboot.service.RoleService;
import com.je.mescadaboot.util.StringUtil;

import java.util.List;
import java.util.StringJoiner;

import org.springframework.stereotype.Service;

@Service
public class RoleServiceImpl extends ServiceImpl<RoleMapper, RoleEntity> implements RoleService {

    @Override
    public RoleEntity getInfo(String id) {
        return this.getById(id);
    }

    /**
     * One page of the roles whose name or code holds the keyword; the total goes into the pagination.
     */
    @Override
    public List<RoleEntity> getList(RolePagination pagination) {
        LambdaQueryWrapper<RoleEntity> wrapper = new LambdaQueryWrapper<>();
        if (StringUtil.isNotBlank(pagination.getKeyword())) {
            // and(...) keeps the name-or-code match inside parentheses.
            wrapper.and(t -> t.like(RoleEntity::getFullName, pagination.getKeyword())
                    .or().like(RoleEntity::getEnCode, pagination.getKeyword()));
        }
        // Lower sort codes come first, and roles with equal codes show newest first.
        wrapper.orderByAsc(RoleEntity::getSortCode).orderByDesc(RoleEntity::getCreatorTime);
        // Page numbers start at 1, and the pagination interceptor adds the limit and a count
        // query.
        IPage<RoleEntity> page = this.page(new Page<>(pagination.getCurrentPage(), pagination.getPageSize()), wrapper);
        // setData stores the total in the pagination and returns the same records.
        return pagination.setData(page.getRecords(), page.getTotal());
    }

    /**
     * Returns the comma-joined labels of the fields already used by another role; an update form's
     * own role is left out.
     */
    @Override
    public String checkForm(RoleCrForm form, int number) {
        // Only an update form carries an id. For a create the id is null, so every row counts as a
        // clash.
        String id = form instanceof RoleUpForm ? ((RoleUpForm) form).getId() : null;
        StringJoiner duplicateFields = new StringJoiner(",");
        if (isExist(RoleEntity::getFullName, form.getFullName(), id)) {
            duplicateFields.add("角色名称");
        }
        if (isExist(RoleEntity::getEnCode, form.getEnCode(), id)) {
            duplicateFields.add("角色编码");
        }
        // Returns an empty string when nothing clashes. When both fields clash it returns
        // "角色名称,角色编码".
        return duplicateFields.toString();
    }

    private boolean isExist(SFunction<RoleEntity, String> column, String value, String id) {
        // With a blank id the ne condition is dropped, so any row with that value counts.
        return this.count(new LambdaQueryWrapper<RoleEntity>().eq(column, value)
                .ne(StringUtil.isNotBlank(id), RoleEntity::getId, id)) > 0;
    }
}
