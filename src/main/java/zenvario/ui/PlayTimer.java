/*
 * Counts seconds of play on the main thread by reposting one Runnable every 1000 ms. Each tick
 * adds one to duration and to sinceBeat, and hands any rule whose time equals the new duration to
 * ZenvaRio.handleBean. Once sinceBeat reaches beatInterval, the tick either asks the callback to
 * send a heartbeat or, with no network, shows the tip and stops reposting. start resets the beat
 * counter and schedules the first tick, and updateRules replaces duration and the rule list.
 */
package zenvario.ui;

import android.os.Handler;
import android.os.Looper;

import sdk.core.module.antiaddiction.bean.RuleBean;
import sdk.kit.core.internal.support.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The play timer. It counts played seconds while not paused, shows each scheduled rule when its
 * time comes and beats every beatInterval seconds. A paused beat does not repost itself; see
 * ZenvaRio.onActivityStarted.
 */
public class PlayTimer {

    /**
     * Holder idiom: the single instance is created when Holder is first touched.
     */
    public static class Holder {
        public static final PlayTimer instance = new PlayTimer();
    }

    public interface Callback {
        /**
         * No network at a beat; the timer is stopped.
         */
        void showTipDialog();

        void sendHeartbeat(int duration);
    }

    public Callback callback;
    public boolean paused;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Played seconds.
     */
    public int duration;
    public int beatInterval;
    public int sinceBeat;
    public List<RuleBean> rules = new ArrayList<>();

    public Runnable beatRunnable = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                return;
            }
            // Counting before the rule check means a rule with time 1 fires on the very first
            // tick.
            duration++;
            sinceBeat++;
            for (RuleBean rule : rules) {
                if (rule != null && rule.time == duration) {
                    ZenvaRio.Holder.instance.handleBean(rule);
                }
            }
            // With beatInterval 60 a heartbeat goes out on ticks 60, 120 and so on, each carrying
            // the running duration; an interval of 0 or less beats on every tick.
            if (sinceBeat >= beatInterval) {
                sinceBeat = 0;
                if (!AppUtils.isNetworkAvailable(AppUtils.appContext)) {
                    callback.showTipDialog();
                    // Returning here skips the repost, so ticking stays stopped until start is
                    // called again.
                    return;
                }
                callback.sendHeartbeat(duration);
            }
            // Removing first keeps at most one pending tick, even if the Runnable was also posted
            // elsewhere.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000);
        }
    };

    public void start(int beatInterval) {
        this.beatInterval = beatInterval;
        sinceBeat = 0;
        handler.removeCallbacks(beatRunnable);
        handler.postDelayed(beatRunnable, 1000);
    }

    public void stop() {
        handler.removeCallbacks(beatRunnable);
    }

    public void updateRules(int playDuration, List<RuleBean> rules) {
        // Replacing duration also moves which rule times match, because rules are compared against
        // this count.
        duration = playDuration;
        this.rules = rules;
    }
}
