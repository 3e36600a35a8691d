/*
 * Stand-in for the config center (OCC) client, which is not published. The config center is
 * replaced by the directory named by the system property global.config.path: EnableOccClient loads
 * its property files from there, getStringValue reads those properties and getFile returns a file
 * of that directory.
 */
package com.calvatro.swift.occ.client.spring;

import java.io.File;
import java.util.Properties;

public class OccPropertiesLoaderUtils {

    static final String CONFIG_PATH = "global.config.path";

    private static final Properties PROPERTIES = new Properties();

    private OccPropertiesLoaderUtils() {
    }

    public static void addProperties(Properties properties) {
        PROPERTIES.putAll(properties);
    }

    public static String getStringValue(String key) {
        return PROPERTIES.getProperty(key);
    }

    /**
     * The named file of the pool, or null when the config directory is unset or lacks it.
     */
    public static File getFile(String pool, String path) {
        String dir = System.getProperty(CONFIG_PATH);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, path);
        return file.exists() ? file : null;
    }
}
