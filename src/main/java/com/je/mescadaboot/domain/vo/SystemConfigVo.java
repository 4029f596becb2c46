package com.je.mescadaboot.domain.vo;

import lombok.Data;

/**
 * One field per configuration key that the service reads.
 */
@Data
public class SystemConfigVo {

    private String executeHost;
}
