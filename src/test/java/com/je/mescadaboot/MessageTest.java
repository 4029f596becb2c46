/*
 * Tests messaging over the WebSocket endpoint of the running server and the inbox REST endpoints.
 * A client connects with its token in the URL path, then sends JSON frames whose method field
 * picks the action: OnConnection answers with the online user list, savaMessage stores a message,
 * and savaExecuteMessage, sent with the executor's token, also pushes it to the online recipient.
 * Messages are stored after the frame is handled, so tests poll the database instead of reading it
 * at once.
 */
package com.je.mescadaboot;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.je.mescadaboot.controller.websocket.OnlineUserProvider;
import com.je.mescadaboot.domain.entity.MessageEntity;
import com.je.mescadaboot.service.MessageService;
import com.je.mescadaboot.service.UserService;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpMethod;

class MessageTest extends ApiTest {

    @LocalServerPort
    int port;

    @Autowired
    UserService userService;

    @Autowired
    MessageService messageService;

    /**
     * A WebSocket client: what it receives goes to received, closed counts down when the server
     * closes it.
     */
    class Client extends Endpoint {
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        final CountDownLatch closed = new CountDownLatch(1);
        Session session;

        /**
         * connectToServer returns once the handshake is done; the server reads the user from the
         * token in the path.
         */
        Client(String token) throws Exception {
            session = ContainerProvider.getWebSocketContainer().connectToServer(this,
                    ClientEndpointConfig.Builder.create().build(), URI.create("ws://localhost:" + port + "/websocket/" + token));
        }

        @Override
        public void onOpen(Session session, EndpointConfig config) {
            // Each text frame is parsed as JSON and queued; next waits up to 5 seconds and returns
            // null if nothing arrived.
            session.addMessageHandler(String.class, (MessageHandler.Whole<String>) text -> received.add(JSON.parseObject(text)));
        }

        @Override
        public void onClose(Session session, CloseReason closeReason) {
            closed.countDown();
        }

        JSONObject next() throws InterruptedException {
            return received.poll(5, TimeUnit.SECONDS);
        }

        void send(String text) throws Exception {
            session.getBasicRemote().sendText(text);
        }
    }

    private String userId(String userName) {
        return userService.getUserByUserName(userName).getId();
    }

    private long messagesTo(String userId) throws InterruptedException {
        LambdaQueryWrapper<MessageEntity> wrapper = new LambdaQueryWrapper<MessageEntity>().eq(MessageEntity::getToUserIds, userId);
        // Polls up to 50 times at 100 ms, about 5 seconds, until a message to userId is stored,
        // then returns the count as it stands.
        for (int i = 0; i < 50 && messageService.count(wrapper) == 0; i++) {
            Thread.sleep(100);
        }
        return messageService.count(wrapper);
    }

    @Test
    void connectionsJoinAndLeaveTheOnlineList() throws Exception {
        String userName = newUser("ws");
        Client user = new Client(login(userName, "pw"));
        // OnConnection is answered with initMessage, carrying the caller's user id and the online
        // list that already includes them.
        user.send("{\"method\":\"OnConnection\"}");
        JSONObject init = user.next();
        assertThat(init.getString("method")).isEqualTo("initMessage");
        assertThat(init.getString("userId")).isEqualTo(userId(userName));
        assertThat(init.getJSONArray("onlineUsers")).contains(userId(userName));

        // host-token is accepted as the executor's token, and its connection is reported with
        // userId executeId.
        Client executor = new Client("host-token");
        executor.send("{\"method\":\"OnConnection\"}");
        assertThat(executor.next().getString("userId")).isEqualTo("executeId");

        // A token that does not verify makes the server close the connection, which the latch sees
        // within 5 seconds.
        Client stranger = new Client("not-a-token");
        assertThat(stranger.closed.await(5, TimeUnit.SECONDS)).isTrue();
        // the executor's token is the configured one, not a value that every installation shares
        assertThat(new Client("execute_test").closed.await(5, TimeUnit.SECONDS)).isTrue();

        // Removal from the online list happens after the close, so it is polled for up to about 5
        // seconds.
        user.session.close();
        for (int i = 0; i < 50 && OnlineUserProvider.getOnlineUserList().stream().anyMatch(t -> t.getUserId().equals(userId(userName))); i++) {
            Thread.sleep(100);
        }
        assertThat(OnlineUserProvider.getOnlineUserList()).noneMatch(t -> t.getUserId().equals(userId(userName)));
        executor.session.close();
    }

    @Test
    void messagesAreStoredAndTheExecutorsArePushed() throws Exception {
        String senderName = newUser("from");
        String recipient = userId(newUser("to"));
        Client sender = new Client(login(senderName, "pw"));
        // A blank title is stored as 默认标题 (default title), and the creator is the user named by
        // the sender's token.
        sender.send("{\"method\":\"savaMessage\",\"toUserId\":\"" + recipient + "\",\"messageTitle\":\" \",\"messageContent\":\"hello\"}");
        assertThat(messagesTo(recipient)).isEqualTo(1);
        MessageEntity stored = messageService.lambdaQuery().eq(MessageEntity::getToUserIds, recipient).one();
        assertThat(stored.getTitle()).isEqualTo("默认标题");
        assertThat(stored.getBodyText()).isEqualTo("hello");
        assertThat(stored.getCreatorUserId()).isEqualTo(userId(senderName));

        String onlineName = newUser("online");
        Client online = new Client(login(onlineName, "pw"));
        Client executor = new Client("host-token");
        // The executor's message reaches the online recipient with the same method name and is
        // also stored.
        executor.send("{\"method\":\"savaExecuteMessage\",\"toUserId\":\"" + userId(onlineName) + "\",\"messageTitle\":\"完成\",\"messageContent\":\"done\"}");
        assertThat(online.next().getString("method")).isEqualTo("savaExecuteMessage");
        assertThat(messagesTo(userId(onlineName))).isEqualTo(1);
        sender.session.close();
        online.session.close();
        executor.session.close();
    }

    @Test
    void inboxIsListedReadAndCleared() throws Exception {
        String userName = newUser("inbox");
        String userId = userId(userName);
        // Three unread messages of type 1 are saved directly; only the two titled alarm match the
        // keyword below.
        for (String title : new String[] {"alarm 1", "alarm 2", "note"}) {
            MessageEntity message = new MessageEntity();
            message.setTitle(title);
            message.setToUserIds(userId);
            message.setType(1);
            messageService.save(message);
        }
        String token = login(userName, "pw");
        // Filtering by keyword, type and unread with pageSize 1 gives one row on the page and a
        // total of 2.
        JSONObject page = call(token, HttpMethod.GET, "/message?keyword=alarm&type=1&isRead=0&pageSize=1", null).getJSONObject("data");
        assertThat(page.getJSONArray("list")).hasSize(1);
        assertThat(page.getJSONObject("pagination").getLong("total")).isEqualTo(2);
        // Admin's listing never holds this user's messages, so the inbox is limited to the token's
        // own user.
        assertThat(call(adminToken(), HttpMethod.GET, "/message?keyword=alarm", null).getJSONObject("data").getJSONArray("list"))
                .noneMatch(m -> userId.equals(((JSONObject) m).getString("toUserIds")));

        String first = page.getJSONArray("list").getJSONObject(0).getString("id");
        // Reading a message returns it and marks it read.
        assertThat(call(token, HttpMethod.GET, "/message/ReadInfo/" + first, null).getJSONObject("data").getString("id")).isEqualTo(first);
        assertThat(messageService.getById(first).getIsRead()).isEqualTo(1);
        assertThat(call(token, HttpMethod.GET, "/message/ReadInfo/missing", null).getString("msg")).isEqualTo("消息不存在");

        // ReadAll marks every unread message read; a second call finds none and reports 暂无未读消息 (no
        // unread messages).
        assertThat(call(token, HttpMethod.POST, "/message/Actions/ReadAll", "{}").getInteger("code")).isEqualTo(200);
        assertThat(call(token, HttpMethod.GET, "/message?isRead=0", null).getJSONObject("data").getJSONArray("list")).isEmpty();
        assertThat(call(token, HttpMethod.POST, "/message/Actions/ReadAll", "{}").getString("msg")).isEqualTo("暂无未读消息");

        JSONArray all = call(token, HttpMethod.GET, "/message", null).getJSONObject("data").getJSONArray("list");
        String ids = all.getJSONObject(0).getString("id") + "," + all.getJSONObject(1).getString("id");
        // Ids go comma-separated in the body; deleting 2 of the 3 messages leaves a total of 1.
        assertThat(call(token, HttpMethod.DELETE, "/message/Record", "{\"ids\":\"" + ids + "\"}").getString("data")).isEqualTo("删除成功");
        assertThat(call(token, HttpMethod.GET, "/message", null).getJSONObject("data").getJSONObject("pagination").getLong("total")).isEqualTo(1);
    }
}
