package com.je.mescadaboot.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.je.mescadaboot.domain.entity.ModuleEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 *  Mapper 接口
 * </p>
 */
@Mapper
public interface ModuleMapper extends BaseMapper<ModuleEntity> {

}
