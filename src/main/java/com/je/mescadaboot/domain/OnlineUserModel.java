package com.je.mescadaboot.domain;

import lombok.Data;

import javax.websocket.Session;

/**
 * One open WebSocket connection and the user behind it.
 */
@Data
public class OnlineUserModel {

    private String connectionId;

    private String userId;

    private String token;

    private Session webSocket;
}
