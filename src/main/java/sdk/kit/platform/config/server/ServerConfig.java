package sdk.kit.platform.config.server;

/**
 * 服务器环境开关。
 */
public class ServerConfig {

    /**
     * True sends every request and page to the test domains.
     */
    public static boolean isTest;
}
