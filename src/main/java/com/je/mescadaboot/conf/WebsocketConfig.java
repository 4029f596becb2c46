/*
 * Turns on WebSocket endpoints by exposing a ServerEndpointExporter bean, and also carries
 * component scanning and auto-configuration annotations of its own.
 */
package com.je.mescadaboot.conf;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

/**
 * @Description 开启WEB socket支持
 */
@Configuration
@ComponentScan
@EnableAutoConfiguration
public class WebsocketConfig {

    /**
    *
    * 描述: 注入 ServerEndpointExporter ,这个 bean 会自动注册使用了 @ServerEndpoint 注解声明的 Websocket endpoint
    *
    */
    @Bean
    public ServerEndpointExporter serverEndpointExporter(){
        return new ServerEndpointExporter();
    }
}
