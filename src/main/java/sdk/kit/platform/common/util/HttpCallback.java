/*
 * Receives the outcome of one HTTP request: the response body on success, or an int code with a
 * message on failure.
 */
package sdk.kit.platform.common.util;

/**
 * HTTP请求结果。
 */
public interface HttpCallback {

    /**
     * The HTTP status for an answer other than 200, or -4001 / -4000 when the request failed.
     */
    void onFailure(int code, String message);

    void onSuccess(String body);
}
