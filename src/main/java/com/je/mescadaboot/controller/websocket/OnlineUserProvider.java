/*
 * Keeps one process-wide list of open WebSocket connections and sends objects to them as JSON
 * text. Connections are added and removed only through the static methods. The copy-on-write list
 * lets threads read it while others add or remove entries. A send is skipped for a null or closed
 * session, and sends on the same session run one at a time.
 */
package com.je.mescadaboot.controller.websocket;

import com.je.mescadaboot.domain.OnlineUserModel;
import com.je.mescadaboot.util.JsonUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.websocket.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The open WebSocket connections, and sending JSON text to them.
 */
public class OnlineUserProvider {

    private static final Logger log = LoggerFactory.getLogger(OnlineUserProvider.class);

    /**
     * Each add or remove copies the backing array, so an iteration never throws
     * ConcurrentModificationException.
     */
    private static final List<OnlineUserModel> ONLINE_USER_LIST = new CopyOnWriteArrayList<>();

    public static List<OnlineUserModel> getOnlineUserList() {
        // Returns the live list, not a copy, so callers see later adds and removes.
        return ONLINE_USER_LIST;
    }

    public static void addModel(OnlineUserModel model) {
        ONLINE_USER_LIST.add(model);
    }

    public static void removeModel(OnlineUserModel model) {
        ONLINE_USER_LIST.remove(model);
    }

    public static void sendMessage(OnlineUserModel model, Object message) {
        sendMessage(model.getWebSocket(), message);
    }

    public static void sendMessage(Session session, Object message) {
        if (session == null || !session.isOpen()) {
            return;
        }
        try {
            // Locking on the session stops two threads from writing to the same basic remote at
            // the same time.
            synchronized (session) {
                session.getBasicRemote().sendText(JsonUtil.getObjectToString(message));
            }
        } catch (IOException e) {
            // A failed send is only logged, and the connection stays on the list.
            log.error("WS发送消息失败: {}", session.getId(), e);
        }
    }

    /**
     * Takes the connection off the online list before it is closed: the given model, or with null
     * the one of this session.
     */
    public static void closeFrontWs(OnlineUserModel model, Session session) {
        if (model != null) {
            removeModel(model);
        } else {
            // With no model, entries are matched on a connection id equal to the session's id, so
            // session must not be null here.
            ONLINE_USER_LIST.removeIf(t -> t.getConnectionId().equals(session.getId()));
        }
    }
}
