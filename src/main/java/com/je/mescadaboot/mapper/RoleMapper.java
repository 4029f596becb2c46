package com.je.mescadaboot.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.je.mescadaboot.domain.entity.RoleEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 *  Mapper 接口
 * </p>
 */
@Mapper
public interface RoleMapper extends BaseMapper<RoleEntity> {

}
