/*
 * Tests the system config endpoints and the stored application id. Config reads and writes go
 * through /config and /config/getByKey over HTTP, while the application_uuid row is checked
 * through the service and the static holder in CustomLicenseManager. The last test runs
 * LicenseServiceImpl.initInfo again to show a repeat run neither adds a row nor changes the id.
 */
package com.je.mescadaboot;

import static org.assertj.core.api.Assertions.assertThat;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.jc.license.verify.manager.CustomLicenseManager;
import com.je.mescadaboot.domain.entity.SystemConfigEntity;
import com.je.mescadaboot.service.SystemConfigServer;
import com.je.mescadaboot.service.impl.LicenseServiceImpl;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class SystemConfigTest extends ApiTest {

    @Autowired
    SystemConfigServer systemConfigServer;

    @Autowired
    LicenseServiceImpl licenseService;

    @Test
    void configIsReadAndStored() throws Exception {
        String admin = adminToken();
        assertThat(call(admin, HttpMethod.GET, "/config", null).getJSONObject("data").getString("executeHost")).startsWith("http://");
        // The port part comes from System.nanoTime modulo 10000, so it varies between runs and the
        // later equality checks show this PUT took effect, not an old value.
        String host = "http://localhost:" + System.nanoTime() % 10000;
        assertThat(call(admin, HttpMethod.PUT, "/config", "{\"executeHost\":\"" + host + "\"}").getInteger("code")).isEqualTo(200);
        assertThat(call(admin, HttpMethod.GET, "/config", null).getJSONObject("data").getString("executeHost")).isEqualTo(host);
        // getByKey answers with an object keyed by the requested key, holding the same value the
        // full read returns.
        assertThat(call(admin, HttpMethod.GET, "/config/getByKey?key=executeHost", null).getJSONObject("data").getString("executeHost")).isEqualTo(host);
    }

    @Test
    void getByKeyRefusesEmptyAndUnknownKeys() throws Exception {
        String admin = adminToken();
        // An empty key and a key with no row are refused with different messages.
        assertThat(call(admin, HttpMethod.GET, "/config/getByKey?key=", null).getString("msg")).isEqualTo("请输入查询类型");
        assertThat(call(admin, HttpMethod.GET, "/config/getByKey?key=nothing", null).getString("msg")).isEqualTo("查询类型不存在");
    }

    @Test
    void applicationUuidIsStoredOnceAndKept() {
        // Selects every config row whose key is application_uuid, so the count below catches a
        // duplicate insert.
        LambdaQueryWrapper<SystemConfigEntity> uuidRows = new LambdaQueryWrapper<SystemConfigEntity>().eq(SystemConfigEntity::getJKey, "application_uuid");
        String stored = systemConfigServer.getByKey("application_uuid").getJValue();
        // The id was already stored and placed in the static holder before this test ran, so the
        // two match.
        assertThat(CustomLicenseManager.getApplicationUid()).isEqualTo(stored);
        // what a later start runs
        licenseService.initInfo();
        // After another initInfo there is still exactly one row, and the holder keeps the stored
        // id.
        assertThat(systemConfigServer.count(uuidRows)).isEqualTo(1);
        assertThat(CustomLicenseManager.getApplicationUid()).isEqualTo(stored);
    }
}
