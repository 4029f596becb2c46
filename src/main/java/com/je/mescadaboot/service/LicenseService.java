/*
 * Contract for installed license records and the license check: list and save install rows, load
 * the license, upload a license file and generate a code.
 */
package com.je.mescadaboot.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.Pagination;
import com.je.mescadaboot.domain.entity.InstallLicenseEntity;

import de.schlichtherle.license.LicenseContentException;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 *  服务类
 * </p>
 */
public interface LicenseService extends IService<InstallLicenseEntity> {

    List<InstallLicenseEntity> listInstallLicense(Pagination pagination);

    int saveInstallLicense(InstallLicenseEntity installLicenseEntity);

    /**
     * Declares LicenseContentException, so callers such as the scheduled check must handle a load
     * failure.
     */
    void initLicense() throws LicenseContentException;

    ActionResult uploadLicense(MultipartFile file) throws Exception;

    ActionResult generateCode();
}
