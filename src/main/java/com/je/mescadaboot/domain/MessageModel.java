package com.je.mescadaboot.domain;

import lombok.Data;

/**
 * A message pushed to WebSocket clients; method tells its kind.
 */
@Data
public class MessageModel {

    private String method;
}
