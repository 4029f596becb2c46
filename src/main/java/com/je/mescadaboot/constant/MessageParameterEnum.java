package com.je.mescadaboot.constant;

/**
 * JSON keys of the messages that WebSocket clients send.
 */
public enum MessageParameterEnum {
    PARAMETER_METHOD("method"),
    PARAMETER_TO_USER_ID("toUserId"),
    PARAMETER_MESSAGE_CONTENT("messageContent"),
    PARAMETER_MESSAGE_TITLE("messageTitle");

    private final String value;

    MessageParameterEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
