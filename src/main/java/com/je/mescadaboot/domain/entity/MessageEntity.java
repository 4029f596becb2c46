/*
 * Row of base_message: a stored message with its title, body, recipients and type.
 */
package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 消息实体类; isRead 0 = unread, 1 = read.
 */
@Data
@TableName("base_message")
public class MessageEntity extends BaseEntity {

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String title;

    private String bodyText;

    private String toUserIds;

    private Integer type;

    /**
     * A new message starts unread unless the caller sets this field.
     */
    private Integer isRead = 0;
}
