package com.je.mescadaboot.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.je.mescadaboot.domain.entity.AuthorizeEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 *  Mapper 接口
 * </p>
 */
@Mapper
public interface BaseAuthorizeMapper extends BaseMapper<AuthorizeEntity> {


}
