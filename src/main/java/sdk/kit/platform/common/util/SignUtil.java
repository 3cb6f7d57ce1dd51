/*
 * Builds the signature input by joining four request fields with "|" and passes that string to
 * AppUtils.sign.
 */
package sdk.kit.platform.common.util;

import sdk.kit.core.internal.support.util.AppUtils;

/**
 * 请求签名。
 */
public class SignUtil {

    /**
     * Hashes the game id, the user (or "0"), the API path and the request time, in that order.
     */
    public static String sign(String gameId, String user, String path, String time) {
        // For example sign("1", "0", "/sdk/game/init", "100") signs the string
        // "1|0|/sdk/game/init|100"; a "|" inside a field is not escaped.
        return AppUtils.sign(gameId + "|" + user + "|" + path + "|" + time);
    }
}
