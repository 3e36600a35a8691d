/*
 * Stand-in for the platform's exception factory, which is not published. A business exception
 * carries its error code and parameters; log writes a throwable to the log.
 */
package com.calvatro.exception.factory;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OdyExceptionFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(OdyExceptionFactory.class);

    private OdyExceptionFactory() {
    }

    public static BusinessException businessException(String code, Object... params) {
        return new BusinessException(code, params);
    }

    public static void log(Throwable throwable) {
        LOGGER.error(throwable.getMessage(), throwable);
    }

    /**
     * A runtime exception with a business error code.
     */
    public static class BusinessException extends RuntimeException {

        private final String code;
        private final Object[] params;

        public BusinessException(String code, Object... params) {
            super(code + " " + Arrays.toString(params));
            this.code = code;
            this.params = params;
        }

        public String getCode() {
            return code;
        }

        public Object[] getParams() {
            return params;
        }
    }
}
