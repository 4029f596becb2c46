package com.je.mescadaboot.domain;

/**
 * Tells an online user that a message was stored for them.
 */
public class OnSavaMsgModel extends MessageModel {
}
