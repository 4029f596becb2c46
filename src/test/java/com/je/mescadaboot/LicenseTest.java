/*
 * Checks the licence endpoints and the startup licence check: the authorization code's content,
 * refusal of uploaded licence archives without saving anything, the status shown for each install
 * record, and the result the startup check leaves behind. Install records are saved straight
 * through the service with times offset from now, so each status case can be set up directly.
 */
package com.je.mescadaboot;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jc.license.verify.manager.CustomLicenseManager;
import com.je.mescadaboot.domain.entity.InstallLicenseEntity;
import com.je.mescadaboot.job.LicenseCheck;
import com.je.mescadaboot.service.impl.LicenseServiceImpl;
import com.je.mescadaboot.util.AesUtil;
import com.je.mescadaboot.util.SysUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class LicenseTest extends ApiTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Autowired
    LicenseServiceImpl licenseService;

    @Autowired
    LicenseCheck licenseCheck;

    /**
     * Entries ending in .json get a small config with alias pub; every other entry holds just "x".
     */
    private byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                String content = name.endsWith(".json") ? "{\"publicAlias\":\"pub\",\"storePass\":\"pass\",\"subject\":\"mescada\"}" : "x";
                zip.write(content.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Posts the archive as multipart part "file", which call cannot send, with the admin token in
     * the Authorization header.
     */
    private JSONObject upload(byte[] zip) throws Exception {
        String text = mvc.perform(MockMvcRequestBuilders.multipart("/license/uploadLicense")
                .file(new MockMultipartFile("file", "license.zip", "application/zip", zip))
                .header("Authorization", adminToken())).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JSONObject.parseObject(text);
    }

    /**
     * All times are offsets in days from now: issuedInDays -10 means issued ten days ago, and
     * installedDaysAgo sets the list order.
     */
    private void record(String subject, String machineCode, long issuedInDays, long expiresInDays, long installedDaysAgo) {
        InstallLicenseEntity entity = new InstallLicenseEntity();
        long now = System.currentTimeMillis();
        entity.setSubject(subject);
        entity.setMachineCode(machineCode);
        entity.setIssuedTime(new Date(now + issuedInDays * DAY));
        entity.setExpiryTime(new Date(now + expiresInDays * DAY));
        entity.setInstallTime(new Date(now - installedDaysAgo * DAY));
        entity.setStatus("1");
        licenseService.save(entity);
    }

    @Test
    void authorizationCodeCarriesMachineCodeAndApplicationId() throws Exception {
        // The code decrypts to the machine code, a ";" and the application uid.
        String code = call(adminToken(), HttpMethod.POST, "/license/generateCode", null).getString("data");
        assertThat(SysUtils.generateMachineCode()).isNotBlank();
        assertThat(AesUtil.decryptStr(code)).isEqualTo(SysUtils.generateMachineCode() + ";" + CustomLicenseManager.getApplicationUid());
    }

    @Test
    void uploadsAreRefusedAndNothingIsRecorded() throws Exception {
        // An archive without a .json entry is refused as missing a file; with all three entries
        // the licence is still refused with code 400, and no record with alias pub is saved.
        assertThat(upload(zip("a.store", "a.lic")).getString("msg")).isEqualTo("证书上传失败，文件缺失");
        JSONObject refused = upload(zip("a.store", "a.lic", "a.json"));
        assertThat(refused.getInteger("code")).isEqualTo(400);
        assertThat(refused.getString("msg")).isEqualTo("证书无效：授权库替身不接受任何证书");
        assertThat(licenseService.lambdaQuery().eq(InstallLicenseEntity::getPublicAlias, "pub").count()).isZero();
    }

    @Test
    void installListShowsEachRecordsStatusNewestFirst() throws Exception {
        String machine = SysUtils.generateMachineCode();
        // Newest install first gives valid (1 day ago), expired (2), not yet (3), other machine
        // (4) and older valid (5); only the newest valid record shows 正常 (normal), while the older
        // valid one shows 未生效 (not yet effective).
        record("older valid", machine, -10, 10, 5);
        record("valid", machine, -10, 10, 1);
        record("expired", machine, -10, -1, 2);
        record("not yet", machine, 3, 10, 3);
        record("other machine", "OTHER", -10, 10, 4);
        JSONObject data = call(adminToken(), HttpMethod.POST, "/license/list?currentPage=1&pageSize=10", null).getJSONObject("data");
        JSONArray list = data.getJSONArray("list");
        assertThat(list).extracting(l -> ((JSONObject) l).getString("subject") + ":" + ((JSONObject) l).getString("status"))
                .containsExactly("valid:正常", "expired:过期", "not yet:未生效", "other machine:无效", "older valid:未生效");
        assertThat(data.getJSONObject("pagination").getLong("total")).isEqualTo(5);
    }

    @Test
    void startupCheckRanAndFoundNoValidLicence() {
        // The check ran at startup and found no valid licence, leaving effective false and days
        // -1.
        assertThat(licenseCheck.isRunning()).isTrue();
        assertThat(licenseService.getLicenseCheckResult().isEffective()).isFalse();
        assertThat(licenseService.getLicenseCheckResult().getDays()).isEqualTo(-1L);
    }
}
