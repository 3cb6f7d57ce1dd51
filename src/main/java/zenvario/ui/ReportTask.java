/*
 * A Runnable that posts its params to the fcm/report URL with ApiConfig's headers. A failure is
 * only logged under tag "fcm". A successful body is moved onto the main thread before
 * ZenvaRio.handleResponse parses it, and a JSONException from that parse is logged, not thrown.
 */
package zenvario.ui;

import app.fcm.core.net.api.ApiConfig;
import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.common.util.HttpCallback;
import sdk.kit.platform.common.util.Logger;
import sdk.kit.platform.common.util.MainThread;

import java.util.Map;

import org.json.JSONException;

/**
 * Sends one play-time report; the answer goes to ZenvaRio.handleResponse on the main thread.
 */
public class ReportTask implements Runnable {

    /**
     * Resolved once, when the class initialises, and reused for every report after that.
     */
    public static final String REPORT_URL = ApiConfig.getUrl("fcm/report");

    public final Map<String, Object> params;

    public ReportTask(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public void run() {
        AppUtils.post(REPORT_URL, params, ApiConfig.getHeaders(), new HttpCallback() {
            @Override
            public void onFailure(int code, String message) {
                Logger.logError("fcm", code + "," + message);
            }

            @Override
            public void onSuccess(final String body) {
                // Posting means handleResponse always runs on the main thread, whatever thread
                // delivers onSuccess.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ZenvaRio.Holder.instance.handleResponse(body);
                        } catch (JSONException e) {
                            Logger.logError("fcm", e.getMessage());
                        }
                    }
                });
            }
        });
    }
}
