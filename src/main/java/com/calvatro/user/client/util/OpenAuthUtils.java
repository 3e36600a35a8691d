/*
 * Static helper, not meant to be instantiated, that checks the sign parameter of an open-API
 * request. It rebuilds the signed text from the secret, the sorted parameters and the body, hashes
 * it with MD5, and compares the result with the given sign.
 */
package com.calvatro.user.client.util;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.util.DigestUtils;

/**
 * 开放平台验签
 */
public class OpenAuthUtils {

    private static final String SIGN = "sign";

    private OpenAuthUtils() {
    }

    /**
     * sign 参数须等于 MD5(appSecret + 按参数名排序的每个"名称值" + 请求体 + appSecret) 的十六进制，
     * 大小写不限；sign 本身不参与，多值参数的值以逗号连接，无请求体时为空串。
     */
    public static boolean verifySign(Map<String, Object> params, String body, String appSecret) {
        Object sign = params.get(SIGN);
        // An absent or non-String sign fails at once, before any hashing.
        if (!(sign instanceof String)) {
            return false;
        }
        // A null secret counts as empty at both ends of the text.
        StringBuilder text = new StringBuilder(appSecret == null ? "" : appSecret);
        // TreeMap sorts by key, so with secret S, params {b=2, a=1, sign=x} and body "{}" the text
        // is "Sa1b2{}S"; a null key would throw here.
        new TreeMap<>(params).forEach((k, v) -> {
            if (!SIGN.equals(k)) {
                // A String[] value {"x","y"} adds "x,y"; other values are appended through
                // String.valueOf, so null adds "null".
                text.append(k).append(v instanceof String[] ? String.join(",", (String[]) v) : v);
            }
        });
        text.append(body == null ? "" : body).append(appSecret == null ? "" : appSecret);
        // md5DigestAsHex gives lowercase hex, and equalsIgnoreCase then also accepts an uppercase
        // sign.
        String expected = DigestUtils.md5DigestAsHex(text.toString().getBytes(StandardCharsets.UTF_8));
        return expected.equalsIgnoreCase((String) sign);
    }
}
