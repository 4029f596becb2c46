package com.je.mescadaboot;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.je.mescadaboot.constant.CommonConstant;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The real context on a random port (the WebSocket endpoint needs a server) with H2; helpers that
 * call the API as a signed-in user.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class ApiTest {

    @Autowired
    protected MockMvc mvc;

    protected String login(String userName, String password) throws Exception {
        JSONObject res = call(null, HttpMethod.POST, "/user/login", "{\"userName\":\"" + userName + "\",\"password\":\"" + password + "\"}");
        return res.getJSONObject("data").getString("token");
    }

    protected String adminToken() throws Exception {
        return login(CommonConstant.ADMIN, CommonConstant.ADMIN_PWD);
    }

    /**
     * Creates a user (password "pw") as admin under a name no other test uses; returns the name.
     */
    protected String newUser(String prefix) throws Exception {
        String userName = prefix + System.nanoTime();
        call(adminToken(), HttpMethod.POST, "/user", "{\"userName\":\"" + userName + "\",\"nickName\":\"n\",\"password\":\"pw\"}");
        return userName;
    }

    /**
     * Sends body (JSON text, or null) with the token and returns the response's ActionResult.
     */
    protected JSONObject call(String token, HttpMethod method, String url, Object body) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.request(method, url);
        if (token != null) {
            request.header(CommonConstant.AUTHORIZATION, token);
        }
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON)
                    .content(body instanceof String ? (String) body : JSON.toJSONString(body));
        }
        String text = mvc.perform(request).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        return JSON.parseObject(text);
    }
}
