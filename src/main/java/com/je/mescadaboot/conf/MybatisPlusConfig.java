package com.je.mescadaboot.conf;

import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.jc.license.verify.util.LicenseVerifyUtil;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Beans of outside libraries: MyBatis-Plus paging (every page(...) call pages and counts) and the
 * licence verifier, whose package lies outside the scanned one.
 */
@Configuration
public class MybatisPlusConfig {

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor());
        return interceptor;
    }

    @Bean
    public LicenseVerifyUtil licenseVerifyUtil() {
        return new LicenseVerifyUtil();
    }
}
