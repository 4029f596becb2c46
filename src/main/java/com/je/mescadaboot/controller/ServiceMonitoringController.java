/*
 * Answers GET /ping with the plain text "pong", so callers can check that the service responds.
 */
package com.je.mescadaboot.controller;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ServiceMonitoringController {

    @GetMapping("/ping")
    public String ping(){
        return "pong";
    }
}
