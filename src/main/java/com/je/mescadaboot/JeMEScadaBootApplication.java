/*
 * Starts the Spring Boot application: auto-configuration and component scanning begin from this
 * package, and @EnableScheduling lets @Scheduled methods run on their schedules.
 */
package com.je.mescadaboot;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class JeMEScadaBootApplication {

    public static void main(String[] args) {
        SpringApplication.run(JeMEScadaBootApplication.class, args);
    }

}
