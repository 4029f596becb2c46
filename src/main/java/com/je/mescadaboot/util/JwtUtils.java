package com.je.mescadaboot.util;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

/**
 * Sign-in tokens: HS256-signed JWTs that carry the given claims and expire after a day.
 */
public class JwtUtils {

    private static final byte[] SECRET = "je-mescada-boot-token-signing-key".getBytes(StandardCharsets.UTF_8);

    private static final long EXPIRE_MILLIS = 24 * 60 * 60 * 1000L;

    public static String getToken(Map<String, Object> claims) {
        return Jwts.builder()
                .setClaims(claims)
                .setIssuedAt(new Date())
                .setExpiration(new Date(System.currentTimeMillis() + EXPIRE_MILLIS))
                .signWith(SignatureAlgorithm.HS256, SECRET)
                .compact();
    }

    /**
     * False, never a throw, for anything that is not a valid, unexpired token of this service.
     */
    public static boolean verifyToken(String token) {
        try {
            getClaims(token);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Claims getClaims(String token) {
        return Jwts.parser().setSigningKey(SECRET).parseClaimsJws(token).getBody();
    }
}
