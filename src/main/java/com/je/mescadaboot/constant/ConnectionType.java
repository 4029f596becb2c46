/*
 * Holds four public string constants, each naming one type of connection message or event.
 */
package com.je.mescadaboot.constant;

/**
 * @Description 通道类型常量
 */
public class ConnectionType {
    public static final String CONNECTION_ONCONNECTION = "OnConnection";
    public static final String CONNECTION_SEND_MESSAGE = "SendMessage";
    public static final String CONNECTION_SAVA_MESSAGE = "savaMessage";
    public static final String CONNECTION_SAVA_EXECUTE_MESSAGE = "savaExecuteMessage";
}
