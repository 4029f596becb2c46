/*
 * Row of base_install_license: one installed licence, with its key store details, validity window,
 * install time, file paths, status and machine binding.
 */
package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 证书安装记录
 */
@Data
@TableName("base_install_license")
public class InstallLicenseEntity {

    /**
     * MyBatis-Plus assigns a UUID id on insert.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String subject;

    private String publicAlias;

    private String storePass;

    private Date issuedTime;

    private Date expiryTime;

    private Date installTime;

    private String publicKeysStorePath;

    private String licensePath;

    private String status;

    private String machineCode;

    private String uuid;
}
