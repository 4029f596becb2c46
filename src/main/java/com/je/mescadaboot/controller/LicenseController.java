/*
 * REST endpoints for licenses that list past installs, upload a license file and generate an
 * authorization code, each delegating to LicenseService. Upload and code generation catch every
 * Exception, log it and turn it into a failed ActionResult instead of letting the exception
 * propagate.
 */
package com.je.mescadaboot.controller;

import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.Pagination;
import com.je.mescadaboot.domain.entity.InstallLicenseEntity;
import com.je.mescadaboot.domain.vo.base.PaginationVO;
import com.je.mescadaboot.service.LicenseService;
import com.je.mescadaboot.util.JsonUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description license的控制类
 */
@RestController
@RequestMapping({"/license"})
public class LicenseController {

    private static final Logger log = LoggerFactory.getLogger(LicenseController.class);

    @Autowired
    private LicenseService licenseService;

    /**
     *
     * 描述 安装记录列表
     *
     */
    @RequestMapping(value = "/list", method = {RequestMethod.POST})
    public ActionResult listInstallLicense(Pagination pagination) {
        // pagination has no @RequestBody, so Spring binds it from query or form parameters, not
        // from a JSON body.
        List<InstallLicenseEntity> list = licenseService.listInstallLicense(pagination);
        PaginationVO paginationVO = JsonUtil.getJsonToBean(pagination, PaginationVO.class);
        // The paging block is copied from the same pagination object after the service call.
        return ActionResult.page(list, paginationVO);
    }

    /**
     *
     * 上传证书
     */
    @RequestMapping(value = "/uploadLicense", method = {RequestMethod.POST})
    public ActionResult uploadLicense(@RequestParam("file") MultipartFile licenseFile) {
        try {
            return licenseService.uploadLicense(licenseFile);
        } catch (Exception e) {
            log.error("上传证书异常", e);
            // The client gets a fixed message, and the cause appears only in the log.
            return ActionResult.fail("上传证书异常，请联系管理员排查");
        }
    }

    /**
     * 生成授权码
     */
    @RequestMapping(value = "/generateCode", method = {RequestMethod.POST})
    public ActionResult code() {
        try {
            return licenseService.generateCode();
        } catch (Exception e) {
            log.error("生成授权码", e);
            // Unlike upload, this handler appends the exception message to the response text.
            return ActionResult.fail("生成授权码异常：" + e.getMessage());
        }
    }
}
