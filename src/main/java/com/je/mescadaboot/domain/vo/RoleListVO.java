package com.je.mescadaboot.domain.vo;

import lombok.Data;

import java.util.Date;

@Data
public class RoleListVO {

    private String id;

    private String fullName;

    private String enCode;

    private String description;

    private Integer enabledMark;

    private Long sortCode;

    private Date creatorTime;
}
