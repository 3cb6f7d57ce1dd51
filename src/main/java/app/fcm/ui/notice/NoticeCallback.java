package app.fcm.ui.notice;

/**
 * 提示框结果。
 */
public interface NoticeCallback {

    /**
     * 1000 when the player leaves the notice.
     */
    void onResult(int code, String message);
}
