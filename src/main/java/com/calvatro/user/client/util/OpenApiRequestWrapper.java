/*
 * Wraps an HTTP request so its body can be read more than once. The constructor copies the whole
 * body into a byte array. getBody, getInputStream and getReader then each serve those same bytes
 * from the start, so a signature check and later handlers all see the full body. Text is decoded
 * with the request's character encoding, falling back to UTF-8.
 */
package com.calvatro.user.client.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.util.StreamUtils;

/**
 * 开放平台请求包装：请求体只读取一次，验签后原样交给后续的 filter 和接口
 */
public class OpenApiRequestWrapper extends HttpServletRequestWrapper {

    private final byte[] body;

    public OpenApiRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        // Drains the original stream here, once. After this the body is only reachable through
        // this wrapper, and the whole of it stays in memory for the life of the request.
        body = StreamUtils.copyToByteArray(request.getInputStream());
    }

    /**
     * 请求体文本，按请求的字符集解码（未指定时为 UTF-8）
     */
    public String getBody() {
        // Builds a new String on each call; the byte array itself is never changed.
        return new String(body, charset());
    }

    @Override
    public ServletInputStream getInputStream() {
        // A fresh stream per call starting at byte 0, so a second reader does not inherit the
        // first one's position.
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                // True once every byte has been read; for an empty body it is true at once.
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                // Data is already in memory, so reads never block.
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                // Non-blocking reading through a ReadListener is not supported; registering one
                // throws.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                // Returns -1 after the last byte, as the stream contract requires.
                return in.read();
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        // Uses the same charset as getBody, so both decode the bytes the same way.
        return new BufferedReader(new InputStreamReader(getInputStream(), charset()));
    }

    private Charset charset() {
        String encoding = getCharacterEncoding();
        // Charset.forName throws for a name that is malformed or not supported, so a bad declared
        // encoding fails here rather than falling back to UTF-8.
        return encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
    }
}
