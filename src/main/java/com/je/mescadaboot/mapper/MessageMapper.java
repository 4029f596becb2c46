/*
 * MyBatis-Plus mapper giving the generic CRUD operations for MessageEntity.
 */
package com.je.mescadaboot.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.je.mescadaboot.domain.entity.MessageEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MessageMapper extends BaseMapper<MessageEntity> {
}
