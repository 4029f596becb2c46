/*
 * Drives the instruction designer and formula endpoints over HTTP as admin: create, paged and
 * sorted listing, read, update and delete, refusal of duplicate codes, the guard on running
 * designers, and delivery of a formula to its flow node's URL. Delivery goes to a local HttpServer
 * that records each request and answers either success or failure. Every code is built from
 * System.nanoTime so rows left by earlier tests in the shared database do not match the keyword
 * searches.
 */
package com.je.mescadaboot;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.je.mescadaboot.domain.entity.FormulaManagementChildEntity;
import com.je.mescadaboot.service.FormulaManagementChildService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class FormulaTest extends ApiTest {

    private static final String DESIGNERS = "/mescada/InstructionDesigner";

    @Autowired
    FormulaManagementChildService childService;

    /**
     * A status of true marks the designer as running, which the update and delete calls below
     * refuse.
     */
    private JSONObject designer(String code, Boolean status, String dataJson) {
        JSONObject form = new JSONObject();
        form.put("fullName", code);
        form.put("enCode", code);
        form.put("status", status);
        form.put("dataJson", dataJson);
        return form;
    }

    /**
     * Creates a designer or formula and returns its id, found by its unique code.
     */
    private String create(String token, String base, JSONObject form) throws Exception {
        // The create response is not read; the id comes from the first row of a keyword search on
        // the code, so the code must pick out the new row alone.
        call(token, HttpMethod.POST, base, form);
        return call(token, HttpMethod.POST, base + "/getList", "{\"keyword\":\"" + form.getString("enCode") + "\"}")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id");
    }

    /**
     * Each material becomes one line with ratio "1", and passing no materials gives an empty line
     * list; scheme is a designer id and node a flow id inside that designer's dataJson, which
     * together choose where delivery posts.
     */
    private JSONObject formula(String code, String scheme, String node, String... materials) {
        JSONObject form = new JSONObject();
        form.put("fullName", code);
        form.put("enCode", code);
        form.put("instructionScheme", scheme);
        form.put("instructionNode", node);
        JSONArray lines = new JSONArray();
        for (String material : materials) {
            lines.add(JSON.parseObject("{\"materialCode\":\"" + material + "\",\"ratio\":\"1\"}"));
        }
        form.put("formulaManagementChildList", lines);
        return form;
    }

    @Test
    void designersAreListedCreatedReadUpdatedAndDeleted() throws Exception {
        String admin = adminToken();
        String code = "d" + System.nanoTime();
        String id = create(admin, DESIGNERS, designer(code + "a", false, "{}"));
        create(admin, DESIGNERS, designer(code + "b", false, "{}"));
        String running = create(admin, DESIGNERS, designer(code + "c", true, "{}"));

        // With dataType "0" the list is paged: pageSize 2 and ascending enCode give a and b, while
        // the total still counts all 3 matches.
        JSONObject page = call(admin, HttpMethod.POST, DESIGNERS + "/getList",
                "{\"keyword\":\"" + code + "\",\"dataType\":\"0\",\"pageSize\":2,\"sidx\":\"enCode\",\"sort\":\"asc\"}").getJSONObject("data");
        assertThat(page.getJSONArray("list")).extracting(d -> ((JSONObject) d).getString("enCode")).containsExactly(code + "a", code + "b");
        assertThat(page.getJSONObject("pagination").getLong("total")).isEqualTo(3);
        // Without dataType the same pageSize of 2 still returns all three rows, here in descending
        // order.
        JSONArray all = call(admin, HttpMethod.POST, DESIGNERS + "/getList",
                "{\"keyword\":\"" + code + "\",\"pageSize\":2,\"sidx\":\"enCode\",\"sort\":\"desc\"}").getJSONObject("data").getJSONArray("list");
        assertThat(all).extracting(d -> ((JSONObject) d).getString("enCode")).containsExactly(code + "c", code + "b", code + "a");
        // Re-creating a code that already exists is refused with the duplicate-name message.
        assertThat(call(admin, HttpMethod.POST, DESIGNERS, designer(code + "a", false, "{}")).getString("msg")).isEqualTo("指令名称,指令编码不能重复");

        JSONObject update = designer(code + "a", false, "{\"flows\":[]}");
        update.put("id", id);
        assertThat(call(admin, HttpMethod.PUT, DESIGNERS + "/" + id, update).getString("data")).isEqualTo("更新成功");
        assertThat(call(admin, HttpMethod.GET, DESIGNERS + "/" + id, null).getJSONObject("data").getString("dataJson")).isEqualTo("{\"flows\":[]}");
        // The update body is reused with the running designer's own id and code, so the refusal
        // can come only from its running status.
        update.put("id", running);
        update.put("enCode", code + "c");
        update.put("fullName", code + "c");
        assertThat(call(admin, HttpMethod.PUT, DESIGNERS + "/" + running, update).getString("msg")).isEqualTo("运行中的指令不允许修改，请先暂停!");
        // An unknown id is reported as missing, not as a new row.
        assertThat(call(admin, HttpMethod.PUT, DESIGNERS + "/missing", designer("m" + code, false, null)).getString("msg")).isEqualTo("更新失败，数据不存在");

        // Deleting a running designer is refused; deleting the stopped one succeeds once, and a
        // second delete reports that the row no longer exists.
        assertThat(call(admin, HttpMethod.DELETE, DESIGNERS + "/" + running, null).getString("msg")).isEqualTo("运行中的指令不允许删除，请先暂停!");
        assertThat(call(admin, HttpMethod.DELETE, DESIGNERS + "/" + id, null).getString("data")).isEqualTo("删除成功");
        assertThat(call(admin, HttpMethod.DELETE, DESIGNERS + "/" + id, null).getString("msg")).isEqualTo("删除失败，数据不存在");
    }

    @Test
    void formulasKeepTheirLines() throws Exception {
        String admin = adminToken();
        String code = "f" + System.nanoTime();
        // Both formula codes contain code, so the keyword search below matches 2 rows.
        String id = create(admin, "/FormulaManagement", formula(code, null, null, "M1", "M2"));
        create(admin, "/FormulaManagement", formula(code + "b", null, null, "M3"));
        // The duplicate check applies even when the form has no lines.
        assertThat(call(admin, HttpMethod.POST, "/FormulaManagement", formula(code, null, null)).getString("msg")).isEqualTo("指令名称,指令编码不能重复");

        JSONObject page = call(admin, HttpMethod.POST, "/FormulaManagement/getList",
                "{\"keyword\":\"" + code + "\",\"dataType\":\"0\",\"pageSize\":1,\"sidx\":\"enCode\",\"sort\":\"asc\"}").getJSONObject("data");
        assertThat(page.getJSONObject("pagination").getLong("total")).isEqualTo(2);
        // Ascending enCode with pageSize 1 returns the formula with code alone, and each listed
        // row carries its lines (M1 and M2).
        assertThat(page.getJSONArray("list").getJSONObject(0).getJSONArray("formulaManagementChildList")).hasSize(2);

        JSONObject info = call(admin, HttpMethod.GET, "/FormulaManagement/" + id, null).getJSONObject("data");
        // The detail response uses the key formulamanagementchildList, spelled differently from
        // the key in the create form.
        assertThat(info.getJSONArray("formulamanagementchildList")).extracting(l -> ((JSONObject) l).getString("materialCode"))
                .containsExactlyInAnyOrder("M1", "M2");
        assertThat(call(admin, HttpMethod.GET, "/FormulaManagement/detail/" + id, null).getJSONObject("data").getString("enCode")).isEqualTo(code);
        // An unknown id answers with code 400.
        assertThat(call(admin, HttpMethod.GET, "/FormulaManagement/missing", null).getInteger("code")).isEqualTo(400);

        // An update with the single line M9 replaces the stored lines, so only M9 remains
        // afterwards.
        JSONObject update = formula(code, null, null, "M9");
        update.put("id", id);
        update.put("remark", "r");
        assertThat(call(admin, HttpMethod.PUT, "/FormulaManagement/" + id, update).getString("data")).isEqualTo("更新成功");
        info = call(admin, HttpMethod.GET, "/FormulaManagement/" + id, null).getJSONObject("data");
        assertThat(info.getString("remark")).isEqualTo("r");
        assertThat(info.getJSONArray("formulamanagementchildList")).extracting(l -> ((JSONObject) l).getString("materialCode")).containsExactly("M9");

        call(admin, HttpMethod.DELETE, "/FormulaManagement/" + id, null);
        assertThat(call(admin, HttpMethod.GET, "/FormulaManagement/" + id, null).getInteger("code")).isEqualTo(400);
        // Deleting a formula also removes its lines, checked directly in the line table.
        assertThat(childService.lambdaQuery().eq(FormulaManagementChildEntity::getPid, id).count()).isZero();
    }

    @Test
    void deliveryPostsTheFormulaToTheNodesUrl() throws Exception {
        // Each request is recorded as "path body"; the path /ok answers code "200", and every
        // other path answers code "500" with a msg, which delivery returns as its own msg.
        List<String> received = new ArrayList<>();
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = (exchange.getRequestURI().getPath().equals("/ok") ? "{\"code\":\"200\"}" : "{\"code\":\"500\",\"msg\":\"设备忙\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        host.start();
        try {
            String admin = adminToken();
            // Setting executeHost to the local server makes the node URLs /ok and /busy resolve
            // against it.
            call(admin, HttpMethod.PUT, "/config", "{\"executeHost\":\"http://127.0.0.1:" + host.getAddress().getPort() + "\"}");
            String code = "x" + System.nanoTime();
            // This designer's dataJson lists flow n1 at /ok and n2 at /busy; the second designer
            // has blank data.
            String scheme = create(admin, DESIGNERS, designer(code, false,
                    "{\"flows\":[{\"id\":\"n1\",\"url\":\"/ok\"},{\"id\":\"n2\",\"url\":\"/busy\"}]}"));
            String empty = create(admin, DESIGNERS, designer(code + "e", false, ""));

            String ok = create(admin, "/FormulaManagement", formula(code + "1", scheme, "n1", "M1"));
            assertThat(call(admin, HttpMethod.POST, "/FormulaManagement/instructionDelivery/" + ok, null).getString("data")).isEqualTo("下发成功");
            // The body posted to the node is the formula as JSON, including its lines.
            JSONObject sent = JSON.parseObject(received.get(0).substring("/ok ".length()));
            assertThat(sent.getString("enCode")).isEqualTo(code + "1");
            assertThat(sent.getJSONArray("formulaManagementChildList").getJSONObject(0).getString("materialCode")).isEqualTo("M1");

            String busy = create(admin, "/FormulaManagement", formula(code + "2", scheme, "n2"));
            assertThat(call(admin, HttpMethod.POST, "/FormulaManagement/instructionDelivery/" + busy, null).getString("msg")).isEqualTo("设备忙");

            // Each row holds a scheme id, a node id and the expected refusal: unknown node, blank
            // node, designer with empty data, and a designer id that does not exist.
            String[][] refusals = {
                    {scheme, "n9", "指令执行节点不存在，请配置"},
                    {scheme, " ", "指令执行节点为空，请配置！"},
                    {empty, "n1", "指令数据为空，请配置！"},
                    {"missing", "n1", "对应指令不存在！"}};
            for (int i = 0; i < refusals.length; i++) {
                String id = create(admin, "/FormulaManagement", formula(code + "r" + i, refusals[i][0], refusals[i][1]));
                assertThat(call(admin, HttpMethod.POST, "/FormulaManagement/instructionDelivery/" + id, null).getString("msg")).isEqualTo(refusals[i][2]);
            }
            // An unknown formula id is refused before any designer is looked up.
            assertThat(call(admin, HttpMethod.POST, "/FormulaManagement/instructionDelivery/missing", null).getString("msg")).isEqualTo("配方不存在");
            // Only the ok and busy deliveries reached the host, so each refused delivery posts
            // nothing.
            assertThat(received).hasSize(2);
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            host.stop(0);
        }
    }
}
