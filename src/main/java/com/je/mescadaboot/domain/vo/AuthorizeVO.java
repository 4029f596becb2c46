/*
 * Modules and buttons in one result; the all-arguments constructor fills both lists.
 */
package com.je.mescadaboot.domain.vo;

import com.je.mescadaboot.domain.ButtonModel;
import com.je.mescadaboot.domain.UserMenuModel;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.util.List;

@Data
@AllArgsConstructor
public class AuthorizeVO {

    private List<UserMenuModel> moduleList;

    private List<ButtonModel> buttonList;
}
