/*
 * Holds string names for message channels: workflow, initial message, send, receive, online and
 * offline. It also has one constant whose name and value also appear in ConnectionType.
 */
package com.je.mescadaboot.constant;

public class MessageChannelType {
    public static final String CHANNEL_WORKFLOW = "workFlow";
    public static final String CHANNEL_INIT_MESSAGE = "initMessage";
    public static final String CHANNEL_SEND_MESSAGE = "sendMessage";
    public static final String CHANNEL_ONLINE = "Online";
    public static final String CHANNEL_RECEIVE_MESSAGE = "receiveMessage";
    public static final String CHANNEL_OFFLINE = "Offline";
    public static final String CONNECTION_SAVA_EXECUTE_MESSAGE = "savaExecuteMessage";
}
