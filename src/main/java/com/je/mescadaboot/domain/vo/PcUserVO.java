package com.je.mescadaboot.domain.vo;

import com.je.mescadaboot.domain.PermissionModel;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.util.List;

/**
 * What the signed-in user may see: menu tree, buttons per module, own info and system config.
 */
@Data
@AllArgsConstructor
public class PcUserVO {

    private List<MenuTreeVO> menuList;

    private List<PermissionModel> permissionList;

    private UserCommonInfoVO userInfo;

    private SystemConfigVo sysConfigInfo;
}
