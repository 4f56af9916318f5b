/*
 * Holds two fixed string constants: a local base URL and a root path prefix.
 */
package com.ralvalor.pki.common.config;

public class ConfigTest {

    public static final String BASE_URL = "http://localhost:8080";
    public static final String MAC_ROOT_PATH_PREFIX = "/Users/macbook/IdeaProjects";
}
