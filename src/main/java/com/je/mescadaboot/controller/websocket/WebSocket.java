/*
 * Handles WebSocket connections at /websocket/{token}, keeps a registry of open connections in
 * OnlineUserProvider, and stores chat messages through MessageService. onOpen accepts either a
 * valid JWT or the configured executor token, binds the matching user to this endpoint instance,
 * and registers the session. onMessage then depends on that user for the creator id. onClose and
 * onError remove the session from the registry by its connection id.
 */
package com.je.mescadaboot.controller.websocket;

import com.alibaba.fastjson.JSONObject;
import com.je.mescadaboot.constant.MessageParameterEnum;
import com.je.mescadaboot.domain.OnConnectionModel;
import com.je.mescadaboot.domain.OnSavaMsgModel;
import com.je.mescadaboot.domain.OnlineUserModel;
import com.je.mescadaboot.domain.entity.MessageEntity;
import com.je.mescadaboot.domain.vo.UserVO;
import com.je.mescadaboot.interceptor.UserHolder;
import com.je.mescadaboot.service.MessageService;
import com.je.mescadaboot.util.JwtUtils;
import com.je.mescadaboot.util.SpringContext;
import com.je.mescadaboot.util.StringUtil;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Prototype scope, so Spring does not treat the endpoint as a single shared bean. The
 * per-connection fields below rely on each connection getting its own instance.
 */
@Component
@ServerEndpoint("/websocket/{token}")
@Scope("prototype")
public class WebSocket {

    private static final Logger log = LoggerFactory.getLogger(WebSocket.class);

    /**
     * Set by initUser during onOpen. Later messages on this connection use it as the sender, so it
     * must be set before onMessage runs.
     */
    UserVO userVO;
    MessageService messageService;

    @OnOpen
    public void onOpen(Session session, @PathParam("token") String token) {
        // MessageService is looked up from the Spring context on each open rather than injected
        // into the field.
        init();

        boolean verifyToken = JwtUtils.verifyToken(token);
        if (verifyToken) {
            // This local shadows the field; initUser is what stores it in the field.
            UserVO userVO = UserHolder.get(token);
            initUser(session, token, userVO);
        } else {
            // A token that fails JWT checks may still match the execute.token property, which
            // yields a fixed executor identity with id "executeId".
            if (token.equals(SpringContext.getBean(Environment.class).getProperty("execute.token"))) {
                UserVO executeUser = new UserVO();
                executeUser.setUserName("executeUser");
                executeUser.setId("executeId");
                initUser(session, token, executeUser);
            } else {
                // A connection matching neither kind of token is cleared from the registry and
                // closed. A failure while closing is ignored.
                OnlineUserProvider.closeFrontWs(null, session);
                try {
                    log.info("WS建立链接, 无效连接:{}", session.getId());
                    session.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void initUser(Session session, String token, UserVO userVO) {
        this.userVO = userVO;

        OnlineUserModel onlineUserModel = new OnlineUserModel();
        onlineUserModel.setWebSocket(session);
        onlineUserModel.setUserId(userVO.getId());
        onlineUserModel.setToken(token);
        onlineUserModel.setConnectionId(session.getId());

        // From here on the connection shows up in the online list and can receive pushed messages
        // by user id.
        OnlineUserProvider.addModel(onlineUserModel);

        log.info("WS建立链接:{}", session.getId());
    }

    @OnClose
    public void onClose(Session session) {

        // The registry is searched by session id rather than user id, because one user may hold
        // several connections and only this one should be removed.
        OnlineUserModel user = OnlineUserProvider.getOnlineUserList().stream().filter(t -> t.getConnectionId().equals(session.getId())).findFirst().orElse(null);
        if (user != null) {
            OnlineUserProvider.removeModel(user);
            log.info("WS连接断开: {}, {}", user.getUserId(), session.getId());
        } else {
            log.debug("WS连接断开, 无用户信息: {}", session.getId());
        }

    }

    @OnError
    public void onError(Session session, Throwable error) {

        try {
            // Errors take the same cleanup path as a normal close. Failures in that cleanup are
            // logged, not rethrown.
            onClose(session);
        } catch (Exception e) {
            log.error("发生error,调用onclose失败，session为：" + session);
        }

        // The stack trace is logged only when the error carries a message.
        if (error.getMessage() != null) {
            log.error("WS发生错误", error);
        }
    }

    @OnMessage
    public void onMessage(String message, Session session) {
        log.debug("WS消息内容: {}, {}", session.getId(), message);

        // Every message must be JSON with a method field. toUserId is read up front because two of
        // the branches use it.
        JSONObject receivedMessage = JSONObject.parseObject(message);
        String receivedMethod = receivedMessage.getString(MessageParameterEnum.PARAMETER_METHOD.getValue());
        String toUserId = receivedMessage.getString(MessageParameterEnum.PARAMETER_TO_USER_ID.getValue());

        switch (receivedMethod) {
            case "OnConnection":
                List<OnlineUserModel> onlineUserList = OnlineUserProvider.getOnlineUserList();
                // Each user appears once even with several open connections. Two connections for
                // "u1" and one for "u2" give ["u1", "u2"].
                List<String> onlineUsers = onlineUserList.stream().map(OnlineUserModel::getUserId).distinct().collect(Collectors.toList());
                OnConnectionModel onConnectionModel = new OnConnectionModel();
                onConnectionModel.setMethod("initMessage");
                onConnectionModel.setOnlineUsers(onlineUsers);
                onConnectionModel.setUserId(userVO.getId());
                OnlineUserProvider.sendMessage(session, onConnectionModel);
                break;
            case "savaMessage":
                log.debug("执行保存消息");
                String msgContent = receivedMessage.getString(MessageParameterEnum.PARAMETER_MESSAGE_CONTENT.getValue());
                // A blank or missing title is replaced with the default title before saving.
                String msgTitle = StringUtil.blankToDefault(receivedMessage.getString(MessageParameterEnum.PARAMETER_MESSAGE_TITLE.getValue()),"默认标题");
                SaveMsg(toUserId, msgContent, msgTitle);
                break;
            case "savaExecuteMessage":
                log.debug("执行保存执行器消息");
                String msgContent2 = receivedMessage.getString(MessageParameterEnum.PARAMETER_MESSAGE_CONTENT.getValue());
                String msgTitle2 = StringUtil.blankToDefault(receivedMessage.getString(MessageParameterEnum.PARAMETER_MESSAGE_TITLE.getValue()),"默认标题");
                SaveMsg(toUserId, msgContent2, msgTitle2);
                // After saving, only the first registered connection of the target user is told to
                // refresh. Other connections of that user get no push, and nothing is sent if the
                // user is offline.
                OnlineUserModel onlineUserModel = OnlineUserProvider.getOnlineUserList().stream().filter(it -> it.getUserId().equals(toUserId)).findFirst().orElse(null);
                if (onlineUserModel != null) {
                    OnSavaMsgModel onSavaMsgModel = new OnSavaMsgModel();
                    onSavaMsgModel.setMethod("savaExecuteMessage");
                    OnlineUserProvider.sendMessage(onlineUserModel.getWebSocket(), onSavaMsgModel);
                }
                break;
            default:
                // Any method name other than the three above raises an exception instead of being
                // ignored.
                throw new IllegalStateException("Unexpected value: " + receivedMethod);

        }
    }

    /**
     * toUserId is stored as given in the recipient field. The creator is this connection's user,
     * so executor messages are recorded under "executeId".
     */
    private void SaveMsg(String toUserId, String msgContent, String msgTitle) {
        MessageEntity messageEntity = new MessageEntity();
        messageEntity.setTitle(msgTitle);
        messageEntity.setBodyText(msgContent);
        messageEntity.setToUserIds(toUserId);
        messageEntity.setCreatorUserId(userVO.getId());
        messageEntity.setCreatorTime(LocalDateTime.now());
        messageService.save(messageEntity);
    }

    private void init() {
        messageService = SpringContext.getBean(MessageService.class);
    }
}
