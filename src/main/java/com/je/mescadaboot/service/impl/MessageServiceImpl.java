/*
 * Pages the current user's messages with optional filters and deletes messages by id, using the
 * paging and removal methods of the generic MyBatis-Plus service.
 */
package com.je.mescadaboot.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.je.mescadaboot.domain.MessagePagination;
import com.je.mescadaboot.domain.entity.MessageEntity;
import com.je.mescadaboot.interceptor.UserHolder;
import com.je.mescadaboot.mapper.MessageMapper;
import com.je.mescadaboot.service.MessageService;
import com.je.mescadaboot.util.StringUtil;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息 服务实现类
 */
@Service
public class MessageServiceImpl extends ServiceImpl<MessageMapper, MessageEntity> implements MessageService {

    @Override
    public List<MessageEntity> messageList(MessagePagination pagination) {
        LambdaQueryWrapper<MessageEntity> wrapper = new LambdaQueryWrapper<>();
        // Only rows whose recipient column equals the logged-in user's id from UserHolder are
        // returned. Keyword (a title substring), type and read flag are added only when non-blank,
        // so blank filters are ignored.
        wrapper.eq(MessageEntity::getToUserIds, UserHolder.getUserId())
                .like(StringUtil.isNotBlank(pagination.getKeyword()), MessageEntity::getTitle, pagination.getKeyword())
                .eq(StringUtil.isNotBlank(pagination.getType()), MessageEntity::getType, pagination.getType())
                .eq(StringUtil.isNotBlank(pagination.getIsRead()), MessageEntity::getIsRead, pagination.getIsRead());
        Page<MessageEntity> page = new Page(pagination.getCurrentPage(), pagination.getPageSize());
        Page<MessageEntity> res = page(page, wrapper);
        return pagination.setData(res.getRecords(), res.getTotal());
    }

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void deleteRecord(List<String> messageIds) {
        // Removes the given ids in one transaction; rollbackFor Throwable also rolls back on
        // checked exceptions.
        removeByIds(messageIds);
    }
}
