package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 用户实体类; the password is the md5 of the plain password and the lower-case secret key.
 */
@Data
@TableName("base_user")
public class UserEntity extends BaseEntity {

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String userName;

    private String nickName;

    private String password;

    private String secretKey;
}
