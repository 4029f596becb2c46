/*
 * Pushed message carrying the ids of the online users and one user id.
 */
package com.je.mescadaboot.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class OnConnectionModel extends MessageModel {

    private List<String> onlineUsers;

    private String userId;
}
