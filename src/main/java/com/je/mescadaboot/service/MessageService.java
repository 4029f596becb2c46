/*
 * Service for message records: a paged list, and removal of records by a list of ids.
 */
package com.je.mescadaboot.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.je.mescadaboot.domain.MessagePagination;
import com.je.mescadaboot.domain.entity.MessageEntity;

import java.util.List;

public interface MessageService extends IService<MessageEntity> {
    List<MessageEntity> messageList(MessagePagination pagination);
    void deleteRecord(List<String> messageIds);
}
