package com.je.mescadaboot.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.je.mescadaboot.domain.entity.UserEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 *  Mapper 接口
 * </p>
 */
@Mapper
public interface UserMapper extends BaseMapper<UserEntity> {

}
