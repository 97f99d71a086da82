/*
 * Holds the single address used for the version check.
 */
package com.teldavik.teldavik.config;

public class VersionRequest {

    // 检查版本地址
    public static final String VERSION_URL = "http://api.service.example/version/queryVersion";

}
