/*
 * Checks that the application context starts and that GET /ping answers "pong" with status 200.
 */
package com.je.mescadaboot;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.result.MockMvcResultMatchers;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class StartupTest extends ApiTest {

    @Test
    void contextStartsAndPingAnswersPong() throws Exception {
        mvc.perform(MockMvcRequestBuilders.get("/ping"))
                .andExpect(MockMvcResultMatchers.status().isOk())
                .andExpect(MockMvcResultMatchers.content().string("pong"));
    }
}
