/*
 * Checks the license once at startup and then every two hours, counting the runs in runCnt. Each
 * run reloads the license through the license service and reads the result. Only from the second
 * run on does an invalid license lead to action: the result is sent to each user that
 * OnlineUserProvider lists, and then the application shuts down.
 */
package com.je.mescadaboot.job;

import com.je.mescadaboot.controller.LicenseMsgModel;
import com.je.mescadaboot.controller.websocket.OnlineUserProvider;
import com.je.mescadaboot.domain.LicenseCheckResultDTO;
import com.je.mescadaboot.domain.OnlineUserModel;
import com.je.mescadaboot.service.impl.LicenseServiceImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.SmartLifecycle;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 验证证书有效性job
 */
@Component
public class LicenseCheck implements SmartLifecycle  {
    private static final Logger log = LoggerFactory.getLogger(LicenseCheck.class);

    @Autowired
    private LicenseServiceImpl licenseService;

    /**
     * Count of completed checks; it gives the first run a grace period with no warning and no
     * exit.
     */
    private Integer runCnt=new Integer(0);

    @Autowired
    ApplicationContext context;


    /**
     * Second 0, minute 0 of every hour divisible by two.
     */
    @Scheduled(cron = "0 0 */2 * * ?")
    public void licenseCheck() {
        log.info("开始验证证书");
        // A load failure is only logged; the result read next still decides what happens.
        try {
            licenseService.initLicense();
        } catch (Exception e) {
            log.error("证书验证错误{}", e);
        }
        LicenseCheckResultDTO licenseCheckResult = licenseService.getLicenseCheckResult();
        // Example: invalid at startup, runCnt goes 0 to 1 with no action; next scheduled run sends
        // the message at runCnt 1, runCnt becomes 2 and the shutdown below fires.
        if(runCnt>=1 && !licenseCheckResult.isEffective()) {
            sendLicenseMsg();
        }
        runCnt++;
        log.info("完成验证证书,验证次数{},证书是否有效{}",runCnt,licenseCheckResult.isEffective());
        if(runCnt>=2 && !licenseCheckResult.isEffective()) {
            log.error("证书无效，服务管理未执行关闭执行，执行自动关闭-开始关闭");
            // Closes the Spring context first and returns the exit code that System.exit then
            // uses.
            int exit = SpringApplication.exit(context);
            log.error("证书无效，服务管理未执行关闭执行，自动关闭成功-关闭成功");
            System.exit(exit);
        }
    }

    private void sendLicenseMsg() {
        List<OnlineUserModel> onlineUserList = OnlineUserProvider.getOnlineUserList();
        LicenseMsgModel licenseMsgModel = new LicenseMsgModel();
        licenseMsgModel.setMethod("license");
        licenseMsgModel.setLicenseInfo(licenseService.getLicenseCheckResult());
        for(OnlineUserModel onlineUserModel:onlineUserList) {
            OnlineUserProvider.sendMessage(onlineUserModel, licenseMsgModel);
        }
    }
    private boolean isRunning = false;
    /**
     * Spring calls this at startup (auto-startup, phase 0), so the first check runs before any
     * scheduled one.
     */
    public void start() {
        isRunning = true;
        licenseCheck();
    }
    public void stop() {
        isRunning = false;
    }
    public void stop(Runnable callback) {
        callback.run();
        isRunning = false;
    }
    public boolean isRunning() {
        return isRunning;
    }
    public int getPhase() {
        return 0;
    }
    public boolean isAutoStartup() {
        return true;
    }
}
