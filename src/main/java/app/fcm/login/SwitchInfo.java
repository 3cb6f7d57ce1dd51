/*
 * Holds the parsed login switch: status, policy text and validity in days. The no-argument
 * constructor leaves status 0, content null and validity 0.
 */
package app.fcm.login;

/**
 * 登录开关信息。
 */
public class SwitchInfo {
    /**
     * 登录开关状态。
     */
    public int status;
    /**
     * 内容。
     */
    public String content;
    public int validity;

    public SwitchInfo() {
    }

    public SwitchInfo(int status, String content, int validity) {
        this.status = status;
        this.content = content;
        this.validity = validity;
    }

    public int getValidity() {
        return validity;
    }
}
