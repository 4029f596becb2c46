/*
 * Runs on each request that WebMvcConfig routes through it. A missing or invalid token gets a 401
 * JSON envelope and stops the handler. A valid token puts its user in UserHolder, and
 * afterCompletion clears it.
 */
package com.je.mescadaboot.interceptor;

import com.je.mescadaboot.constant.CommonConstant;
import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.util.JsonUtil;
import com.je.mescadaboot.util.JwtUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Lets a request through only with a valid token in the Authorization header, and holds its user
 * on the thread for the request's length.
 */
@Component
public class TokenInterceptor implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String token = request.getHeader(CommonConstant.AUTHORIZATION);
        // The header value is checked as it is, and no prefix such as Bearer is stripped.
        if (token == null || !JwtUtils.verifyToken(token)) {
            ActionResult<Object> result = ActionResult.fail("登录已失效，请重新登录");
            // The envelope code and the HTTP status both become 401, so clients can check either
            // one.
            result.setCode(HttpStatus.UNAUTHORIZED.value());
            response.setStatus(HttpStatus.UNAUTHORIZED.value());
            response.setCharacterEncoding(CommonConstant.UTF8);
            response.setContentType(MediaType.APPLICATION_JSON_VALUE);
            response.getWriter().write(JsonUtil.getObjectToString(result));
            // Returning false ends the chain, so the handler never runs.
            return false;
        }
        // The user is looked up from the token and held on this thread until the request
        // completes.
        UserHolder.set(UserHolder.get(token));
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // Servlet threads are pooled, so without this the next request on the same thread would
        // see this user.
        UserHolder.remove();
    }
}
