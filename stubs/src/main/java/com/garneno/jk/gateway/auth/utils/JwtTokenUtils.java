/*
 * Stand-in for the API gateway's sign-in token utilities (a sign-in service, not rebuilt): the
 * claims of the JWT in the appToken header, payload decoded, signature not checked.
 */
package com.garneno.jk.gateway.auth.utils;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class JwtTokenUtils {

    private JwtTokenUtils() {
    }

    public static Map<String, Object> getMiddlePlatformExtParams(HttpServletRequest request) {
        String token = request.getHeader("appToken");
        if (token == null || token.split("\\.").length < 2) {
            return Collections.emptyMap();
        }
        byte[] payload = Base64.getUrlDecoder().decode(token.split("\\.")[1]);
        return JSON.parseObject(new String(payload, StandardCharsets.UTF_8));
    }
}
