/*
 * REST endpoints under /message list messages page by page, open one message, mark all matching
 * unread messages as read, and delete messages by a comma-separated id list. Each handler passes
 * its request data to MessageService and wraps the outcome in an ActionResult. The list and
 * read-all endpoints both use the MessagePagination filter to choose which messages the query
 * returns.
 */
package com.je.mescadaboot.controller;

import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.MessagePagination;
import com.je.mescadaboot.domain.entity.MessageEntity;
import com.je.mescadaboot.domain.form.MessageRecordForm;
import com.je.mescadaboot.domain.vo.base.PageListVO;
import com.je.mescadaboot.domain.vo.base.PaginationVO;
import com.je.mescadaboot.service.MessageService;
import com.je.mescadaboot.util.JsonUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/message")
public class MessageController {
    @Resource
    MessageService messageService;

    @GetMapping
    public ActionResult messageList(MessagePagination pagination){
        List<MessageEntity> list = messageService.messageList(pagination);
        PageListVO vo = new PageListVO<>();
        vo.setList(list);
        // This conversion runs after the query, so the response reports whatever paging values the
        // pagination object holds once messageList returns.
        PaginationVO page= JsonUtil.getJsonToBean(pagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    @GetMapping("/ReadInfo/{id}")
    public ActionResult readInfo(@PathVariable("id") String id) {
        MessageEntity entity=messageService.getById(id);
        //更新是否已读为是
        if (entity != null) {
            // Only a message flagged 0 is updated, and the entity returned below is the copy
            // loaded before the update, so the first read still shows 0.
            if(entity.getIsRead() == 0){
                // The update entity carries only the id and the new flag.
                MessageEntity messageEntity = new MessageEntity();
                messageEntity.setId(entity.getId());
                messageEntity.setIsRead(1);
                messageService.updateById(messageEntity);
            }
            return ActionResult.success(entity);
        }else {
            return ActionResult.fail("消息不存在");
        }
    }

    @PostMapping("/Actions/ReadAll")
    @Transactional(rollbackFor = {Throwable.class})
    public ActionResult allRead(@RequestBody MessagePagination pagination){
        List<MessageEntity> list= messageService.messageList(pagination);
        if (list != null && list.size()>0) {
            // Any flag other than 1 counts as unread here, unlike readInfo, which only updates a
            // flag of 0.
            List<MessageEntity> unReadList =list.stream().filter(t->t.getIsRead() != 1).collect(Collectors.toList());
            if(unReadList.size() >0) {
                List<MessageEntity> updateList = unReadList.stream().map(it->{
                    MessageEntity tp =new MessageEntity();
                    tp.setId(it.getId());
                    tp.setIsRead(1);
                    return tp;
                }).collect(Collectors.toList());
                messageService.updateBatchById(updateList);
                return ActionResult.success();
            }else {
                // This message is the same as the empty-list case below, so the caller cannot tell
                // "nothing matched" from "all already read".
                return ActionResult.fail("暂无未读消息");
            }
        }else{
            return ActionResult.fail("暂无未读消息");
        }
    }

    @DeleteMapping("/Record")
    public ActionResult deleteRecord(@RequestBody MessageRecordForm recordForm) {
        // For example, "a,b,c" yields three ids, while "a, b" keeps the space in " b" because the
        // parts are not trimmed.
        String[] id = recordForm.getIds().split(",");
        List<String> list = Arrays.asList(id);
        messageService.deleteRecord(list);
        return ActionResult.success("删除成功");
    }
}
