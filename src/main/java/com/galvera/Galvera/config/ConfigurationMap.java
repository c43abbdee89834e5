package com.galvera.Galvera.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

// The settings shipped in galvera.properties; a system property of the same key overrides one
public final class ConfigurationMap {
    private static final Properties shipped = new Properties();

    static {
        try (InputStream in = ConfigurationMap.class.getResourceAsStream("galvera.properties")) {
            shipped.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getString(String key) {
        return System.getProperty(key, shipped.getProperty(key));
    }
}
