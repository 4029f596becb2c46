/*
 * Fills audit fields when MyBatis-Plus inserts or updates an entity. On insert, creator id and
 * creation time are set only if still null, so values the caller supplied are kept. On update, the
 * modifier id and time are overwritten every time. Each field is touched only when the entity has
 * a setter for it, and the user id comes from UserHolder.
 */
package com.je.mescadaboot.conf;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.je.mescadaboot.interceptor.UserHolder;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.stereotype.Component;

/**
 * @Description mybatisplus自动填充
 */
@Component
public class MyMetaObjectHandler implements MetaObjectHandler {
    @Override
    public void insertFill(MetaObject metaObject) {
        Object createUser = getFieldValByName("creatorUserId", metaObject);
        Object createDate = getFieldValByName("creatorTime", metaObject);

        if (null == createUser && metaObject.hasSetter("creatorUserId")) {
            setFieldValByName("creatorUserId", UserHolder.getUserId(), metaObject);
        }
        if (null == createDate && metaObject.hasSetter("creatorTime")) {
            setFieldValByName("creatorTime", LocalDateTime.now(), metaObject);
        }
    }
    @Override
    public void updateFill(MetaObject metaObject) {
        // 更新修改人id
        if (metaObject.hasSetter("lastModifyUserId")) {
            setFieldValByName("lastModifyUserId", UserHolder.getUserId(), metaObject);
        }
        // 更新修改时间
        if (metaObject.hasSetter("lastModifyTime")) {
            setFieldValByName("lastModifyTime", LocalDateTime.now(), metaObject);
        }
    }
}
