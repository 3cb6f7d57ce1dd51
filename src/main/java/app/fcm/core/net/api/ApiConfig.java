/*
 * Builds SDK URLs on the test or live base that ServerConfig.isTest selects, and builds the
 * headers sent with each request.
 */
package app.fcm.core.net.api;

import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.config.server.ServerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK接口地址。
 */
public class ApiConfig {

    public static String getUrl(String path) {
        return (ServerConfig.isTest ? "http://test-api.example/sdk/" : "https://api.example/sdk/") + path;
    }

    /**
     * Headers sent with every SDK request.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Reads AppUtils.appContext, so initConfig or finishInit must have run before any headers
        // are built.
        headers.put("packageName", AppUtils.getPackageName());
        headers.put("sdkVersion", AppUtils.getSdkVersion());
        return headers;
    }
}
