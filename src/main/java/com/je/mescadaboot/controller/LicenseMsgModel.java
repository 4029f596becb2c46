/*
 * Extends MessageModel with a license check result field, and Lombok generates its accessors and
 * related methods.
 */
package com.je.mescadaboot.controller;

import com.je.mescadaboot.domain.LicenseCheckResultDTO;
import com.je.mescadaboot.domain.MessageModel;

import java.io.Serializable;

import lombok.Data;

@Data
public class LicenseMsgModel extends MessageModel implements Serializable {
    private LicenseCheckResultDTO licenseInfo;
}
