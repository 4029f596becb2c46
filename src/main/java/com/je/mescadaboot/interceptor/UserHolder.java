/*
 * Keeps the current user in a per-thread slot: set stores it, get and getUserId read it, and
 * remove clears it. get(token) instead builds a new user from the JWT's encrypted id and userName
 * claims, and leaves the slot alone.
 */
package com.je.mescadaboot.interceptor;

import com.je.mescadaboot.domain.vo.UserVO;
import com.je.mescadaboot.util.AesUtil;
import com.je.mescadaboot.util.JwtUtils;

import io.jsonwebtoken.Claims;

public class UserHolder {
    private final static ThreadLocal<UserVO> USER_VO_THREAD_LOCAL = new ThreadLocal<>();

    public static void set(UserVO user){
        USER_VO_THREAD_LOCAL.set(user);
    }

    public static UserVO get(){
        return USER_VO_THREAD_LOCAL.get();
    }

    public static UserVO get(String token) {
        Claims claims = JwtUtils.getClaims(token);
        String userName = AesUtil.decryptStr((String) claims.get("userName"));
        String id = AesUtil.decryptStr((String) claims.get("id"));
        UserVO user = new UserVO();
        user.setId(id);
        user.setUserName(userName);
        return user;
    }

    public static String getUserId(){
        if (USER_VO_THREAD_LOCAL.get()==null){
            return null;
        }
        return USER_VO_THREAD_LOCAL.get().getId();
    }
    /**
     * Clear the slot when the thread's work ends, or a pooled thread carries this user into its
     * next task.
     */
    public static void remove(){
        USER_VO_THREAD_LOCAL.remove();
    }
}
