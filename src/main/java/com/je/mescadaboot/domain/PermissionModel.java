package com.je.mescadaboot.domain;

import com.je.mescadaboot.domain.vo.PermissionVO;
import lombok.Data;

import java.util.List;

/**
 * The buttons the user may use on one module.
 */
@Data
public class PermissionModel {

    private String modelId;

    private String moduleName;

    private List<PermissionVO> button;
}
