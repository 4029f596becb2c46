/*
 * Manages the application's license: it stores installed licenses through the mapper, verifies the
 * newest one and caches the outcome, and hands out the code a license must be issued for. At
 * startup initInfo sets the cached result to "not effective, -1 days" and fixes the application
 * uid that CustomLicenseManager and generateCode use. uploadLicense unpacks a zip under the user
 * home and installs and reads the license through LicenseVerifyUtil. It then replaces the stored
 * records with the new one and calls initLicense, which refreshes the cached result that
 * getLicenseCheckResult copies out.
 */
package com.je.mescadaboot.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jc.license.verify.manager.CustomLicenseManager;
import com.jc.license.verify.param.LicenseExtraParam;
import com.jc.license.verify.util.LicenseVerifyUtil;
import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.LicenseCheckResultDTO;
import com.je.mescadaboot.domain.Pagination;
import com.je.mescadaboot.domain.entity.InstallLicenseEntity;
import com.je.mescadaboot.domain.entity.SystemConfigEntity;
import com.je.mescadaboot.mapper.InstallLicenseMapper;
import com.je.mescadaboot.service.LicenseService;
import com.je.mescadaboot.service.SystemConfigServer;
import com.je.mescadaboot.util.AesUtil;
import com.je.mescadaboot.util.StringUtil;
import com.je.mescadaboot.util.SysUtils;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseContentException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class LicenseServiceImpl extends ServiceImpl<InstallLicenseMapper, InstallLicenseEntity> implements LicenseService {
    private static final Logger log = LoggerFactory.getLogger(LicenseServiceImpl.class);
    /**
     * Base folder for unpacked uploads: user home, then the application name, then a trailing
     * separator. It is set in initInfo, so uploadLicense relies on that having run first.
     */
    private String unzipLicensePath;

    @Autowired
    private InstallLicenseMapper installLicenseMapper;
    @Autowired
    private LicenseVerifyUtil licenseVerifyUtil;

    /**
     * Cached verification outcome shared by the service. Only initInfo and initLicense write it,
     * and callers read it through getLicenseCheckResult.
     */
    final LicenseCheckResultDTO licenseCheckResult = new LicenseCheckResultDTO();

    @Value("${spring.application.name}")
    private String applicationName;

    @Autowired
    SystemConfigServer systemConfigServer;

    @PostConstruct
    public void initInfo() {
        // These defaults mean no valid license until initLicense succeeds; -1 days marks that no
        // remaining time is known.
        licenseCheckResult.setDays(-1L);
        licenseCheckResult.setEffective(false);
        String userHome = System.getProperty("user.home");
        unzipLicensePath = userHome + File.separator + applicationName + File.separator;

        //查询应用唯一id，没有就生成
        SystemConfigEntity entity = systemConfigServer.getByKey("application_uuid");
        if(entity == null){
            entity = new SystemConfigEntity();
            entity.setJKey("application_uuid");
            entity.setJValue(UUID.randomUUID().toString());
            systemConfigServer.save(entity);
        }
        // The uid is saved once in system config, so it stays the same across restarts and is the
        // value generateCode joins with the machine code.
        CustomLicenseManager.setApplicationUid(entity.getJValue());
    }

    /**
     * Copies days and the effective flag into a new object, so callers cannot change the shared
     * cached result.
     */
    public LicenseCheckResultDTO getLicenseCheckResult(){
        LicenseCheckResultDTO checkResultDTO = new LicenseCheckResultDTO();
        checkResultDTO.setDays(licenseCheckResult.getDays());
        checkResultDTO.setEffective(licenseCheckResult.isEffective());
        return checkResultDTO;
    }

    @Override
    public List<InstallLicenseEntity> listInstallLicense(Pagination pagination) {
        QueryWrapper<InstallLicenseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.orderByDesc("install_time");
        Page<InstallLicenseEntity> page = new Page<>(pagination.getCurrentPage(), pagination.getPageSize());
        IPage<InstallLicenseEntity> iPage = page(page, queryWrapper);
        // Status labels are set only on this page's entities in memory; nothing here writes them
        // back to the database.
        if(iPage.getRecords() != null && iPage.getRecords().size() > 0){
            String machineCode = SysUtils.generateMachineCode();
            log.info("服务器的机器码：{}，应用唯一ID：{}", machineCode, CustomLicenseManager.getApplicationUid());
            boolean issuedExist = false;
            // Rows come newest install first. A row is 无效 if its machine code differs from this
            // server's. Otherwise it is 过期 if issued and expired before now, or 未生效 if issued
            // after now with no expiry or an expiry after now. The first remaining row is 正常 and
            // any later one is 未生效, so at most one row per page reads 正常. Matching rows need a
            // non-null issued time.
            for(InstallLicenseEntity entity : iPage.getRecords()){
                boolean match = true;
                if(!machineCode.equals(entity.getMachineCode())){
                    match = false;
                }
                Date date = new Date();
                if(!match){
                    entity.setStatus("无效");
                }else if(entity.getIssuedTime().compareTo(date) == -1 && entity.getExpiryTime() != null && entity.getExpiryTime().compareTo(date) == -1){
                    entity.setStatus("过期");
                }else if(entity.getIssuedTime().compareTo(date) == 1 && (entity.getExpiryTime() == null || entity.getExpiryTime().compareTo(date) == 1)){
                    entity.setStatus("未生效");
                }else if(issuedExist){
                    entity.setStatus("未生效");
                }else{
                    entity.setStatus("正常");
                    issuedExist = true;
                }
            }
        }

        return pagination.setData(iPage.getRecords(), iPage.getTotal());
    }

    @Override
    public int saveInstallLicense(InstallLicenseEntity installLicense) {
        return installLicenseMapper.insert(installLicense);
    }

    @Override
    public synchronized void initLicense() throws LicenseContentException {
        LambdaQueryWrapper<InstallLicenseEntity> wrapper = new LambdaQueryWrapper<>();
        // Picks the most recently installed record whose status is 0 or 1, with LIMIT 1 appended
        // as raw SQL. If no record matches, the cached result is left unchanged.
        wrapper.in(InstallLicenseEntity::getStatus, 0, 1).orderByDesc(InstallLicenseEntity::getInstallTime).last("LIMIT 1");
        InstallLicenseEntity installLicense = installLicenseMapper.selectOne(wrapper);
        if(installLicense != null){
            //校验合法性
            boolean checkResult = licenseVerifyUtil.verify(
                    installLicense.getPublicAlias(),
                    installLicense.getStorePass(),
                    installLicense.getSubject(),
                    installLicense.getPublicKeysStorePath(),
                    installLicense.getLicensePath()
            );
            // The no-argument getLicenseContent is read only after verify has succeeded on the
            // stored key store and license file.
            if(checkResult){
                licenseCheckResult.setEffective(true);
                LicenseContent licenseContent = null;
                licenseContent = licenseVerifyUtil.getLicenseContent();
                // Days are updated only when the license has an end date; otherwise the previous
                // count stays. Example: with notAfter 30 days from now, days becomes 30.
                if(licenseContent != null && licenseContent.getNotAfter() != null){
                    long days = 0;
                    try {
                        days = getChronoUnitBetween(new Date(), licenseContent.getNotAfter(), ChronoUnit.DAYS);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    licenseCheckResult.setDays(days);
                }
            }else{
                // A failed check resets both values to the startup defaults.
                licenseCheckResult.setEffective(false);
                licenseCheckResult.setDays(-1L);
            }
        }
    }

    @Override
    public ActionResult uploadLicense(MultipartFile zipFile){
        try {
            String publicAlias = null;
            String storePass = null;
            String subject = null;
            String publicKeysStorePath = null;
            String licensePath = null;

            // Each upload unpacks into its own folder named by the current time in milliseconds.
            // The saved record points at files inside it, so those files must stay for later
            // verification.
            String unzipPath = unzipLicensePath + System.currentTimeMillis();
            unzip(new ZipInputStream(zipFile.getInputStream()), unzipPath);
            File file = new File(unzipPath);
            if(!file.exists()){
                return ActionResult.fail("证书上传失败，上传证书没有内容");
            }
            List<File> fileList = Arrays.asList(file.listFiles());
            // The archive must yield exactly three top-level entries: a .store key store, a .lic
            // license and a .json config. A missing type throws from orElseThrow, and its message
            // becomes the failure result.
            if(fileList == null || fileList.size() != 3){
                return ActionResult.fail("证书上传失败，文件缺失");
            }
            File publicKeyFile = fileList.stream().filter(f -> f.getName().endsWith(".store")).findFirst()
                    .orElseThrow(() -> new Exception("证书上传失败，证书内容不正确"));
            File licenseFile = fileList.stream().filter(f -> f.getName().endsWith(".lic")).findFirst()
                    .orElseThrow(() -> new Exception("证书上传失败，证书内容不正确"));
            File configFile = fileList.stream().filter(f -> f.getName().endsWith(".json")).findFirst()
                    .orElseThrow(() -> new Exception("证书上传失败，证书内容不正确"));
            String configContext = FileUtils.readFileToString(configFile, StandardCharsets.UTF_8);
            publicKeysStorePath = publicKeyFile.getPath();
            licensePath = licenseFile.getPath();

            try {
                JSONObject json = JSONObject.parseObject(configContext);
                // The JSON supplies the alias, store password and subject needed to open the key
                // store and check the license; a missing key gives null.
                publicAlias = json.getString("publicAlias");
                storePass = json.getString("storePass");
                subject = json.getString("subject");
            }catch (Exception e){
                return ActionResult.fail("证书上传失败，证书配置文件非法");
            }

            // Installing first means an invalid license throws here, before any stored record is
            // removed.
            licenseVerifyUtil.installLicense(
                    publicAlias,
                    storePass,
                    subject,
                    publicKeysStorePath,
                    licensePath
            );

            // The content read here supplies the subject, validity dates and extra data for the
            // new record.
            LicenseContent licenseContent = licenseVerifyUtil.getLicenseContent(
                    publicAlias,
                    storePass,
                    subject,
                    publicKeysStorePath,
                    licensePath);

            //删除其他证书
            remove(null);
            log.info("成功删除其他证书");

            // Status "1" is one of the two values initLicense selects, so the initLicense call
            // below verifies this record.
            InstallLicenseEntity installLicense = new InstallLicenseEntity();
            installLicense.setSubject(licenseContent.getSubject());
            installLicense.setPublicAlias(publicAlias);
            installLicense.setStorePass(storePass);
            installLicense.setIssuedTime(licenseContent.getNotBefore());
            installLicense.setExpiryTime(licenseContent.getNotAfter());
            installLicense.setInstallTime(new Date());
            installLicense.setPublicKeysStorePath(publicKeysStorePath);
            installLicense.setLicensePath(licensePath);
            installLicense.setStatus("1");
            // The license extra is read as JSON; when it yields an object, its machine code is
            // stored for listInstallLicense's machine check, along with its uuid.
            LicenseExtraParam extraParam = JSONObject.parseObject(String.valueOf(licenseContent.getExtra()), LicenseExtraParam.class);
            if(extraParam != null){
                installLicense.setMachineCode(extraParam.getMachineCode());
                installLicense.setUuid(extraParam.getUuid());
            }

            //保存证书信息到数据库
            saveInstallLicense(installLicense);
            //立即生效
            initLicense();
        }catch (Exception e){
            // Any exception from the steps above, including those from initLicense and
            // orElseThrow, is returned as a failure carrying its message.
            return ActionResult.fail(e.getMessage());
        }
        return ActionResult.success("上传授权证书成功");
    }

    @Override
    public ActionResult generateCode() {
        // Builds the request code for a license. The machine code comes from the CPU and disk
        // serials and is joined with the application uid as "code;uid". That text is AES-encrypted
        // and Base64-encoded. Each blank step fails with its own message.
        String cpu = SysUtils.getCPUSerialNumber();
        if (StringUtil.isBlank(cpu)) {
            return ActionResult.fail("获取CPU序列号失败");
        }
        String disk = SysUtils.getHardDiskSerialNumber();
        if (StringUtil.isBlank(SysUtils.getHardDiskSerialNumber())) {
            return ActionResult.fail("获取磁盘序列号失败");
        }
        String code = SysUtils.generateMachineCode(cpu, disk);
        if (StringUtil.isBlank(code)) {
            return ActionResult.fail("生成机器码失败");
        }
        String uid = CustomLicenseManager.getApplicationUid();
        String base64 = AesUtil.encryptBase64(code+";"+uid);
        return ActionResult.success(base64);
    }

    /**
     * 计算两个时间的时间差
     */
    public static <T> long getChronoUnitBetween(T date1, T date2, ChronoUnit chronoUnit) throws Exception {
        // Null arguments throw NullPointerException. Both values must be Date, both LocalDateTime,
        // or both LocalDate; mixed or other types throw Exception.
        Optional.ofNullable(date1).orElseThrow(() -> new NullPointerException("[date1]空值"));
        Optional.ofNullable(date2).orElseThrow(() -> new NullPointerException("[date2]空值"));
        if (date1 instanceof Date && date2 instanceof Date) {
            // The absolute value makes argument order irrelevant: values 3 days apart give 3
            // either way. Dates are converted in the system default zone first.
            return Math.abs(toLocalDateTime((Date) date1).until(toLocalDateTime((Date) date2), chronoUnit));
        } else if (date1 instanceof LocalDateTime && date2 instanceof LocalDateTime) {
            return Math.abs(((LocalDateTime) date1).until(((LocalDateTime) date2), chronoUnit));
        } else if (date1 instanceof LocalDate && date2 instanceof LocalDate) {
            return Math.abs(((LocalDate) date1).until(((LocalDate) date2), chronoUnit));
        }
        throw new Exception("数据类型错误");
    }

    /**
     * 将Date、LocalDate、Long或者String转化为LocalDateTime类型
     */
    public static <T> LocalDateTime toLocalDateTime(T date) throws Exception {
        Optional.ofNullable(date).orElseThrow(() -> new Exception("[date]空值"));
        if (date instanceof Date) {
            return LocalDateTime.ofInstant(((Date) date).toInstant(), ZoneId.systemDefault());
        } else if (date instanceof LocalDateTime) {
            return (LocalDateTime) date;
        } else if (date instanceof LocalDate) {
            return ((LocalDate) date).atStartOfDay();
        } else if (date instanceof Long) {
            // A Long is read as epoch milliseconds at a fixed UTC+8 offset, unlike a Date, which
            // uses the system default zone.
            return Instant.ofEpochMilli((Long) date).atZone(ZoneOffset.ofHours(8)).toLocalDateTime();
        } else if (date instanceof String) {
            // A String must be in ISO local date-time form, otherwise parse throws
            // DateTimeParseException.
            return LocalDateTime.parse((String) date);
        }
        throw new Exception("数据类型错误");
    }

    /**
     * Writes every file entry of the stream under unzipPath, creating the target and any parent
     * folders. Directory entries are skipped, so folders appear only through the files inside
     * them. The stream is closed once all entries are read.
     */
    public static void unzip(ZipInputStream zis, String unzipPath) {
        File fileDirectory = new File(unzipPath);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }

        try {
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                if (!zipEntry.isDirectory()) {
                    File file = new File(unzipPath, zipEntry.getName());

                    // skip entries that would be written outside the target directory
                    if (!file.getCanonicalPath().startsWith(fileDirectory.getCanonicalPath() + File.separator)) {
                        zis.closeEntry();
                        continue;
                    }

                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    BufferedOutputStream buf =new BufferedOutputStream(fileOutputStream);
                    byte[] bytes = new byte[1024];

                    int len;
                    // Copies the current entry in chunks of up to 1024 bytes; read returns -1 at
                    // the end of each entry, not of the whole archive.
                    while ((len = zis.read(bytes)) != -1) {
                        buf.write(bytes, 0, len);
                    }

                    buf.close();
                    fileOutputStream.close();
                }

                zis.closeEntry();
            }

            zis.close();
        } catch (IOException e) {
        }
    }
}
