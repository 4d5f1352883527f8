package app.activity.actions;

import android.view.View;

import com.pack.deeply.words.pages.activity.SmartHobActivity;

import app.AppContext;
import app.pages.AppSettings;
import app.storage.StorageHolder;
import app.tasks3.AnalyticsHub;
import util.WebViewInflater;

import io.nekohasekai.sfa.database.DatabaseAction;

/**
 * Handles taps on the SmartHop screen. Action 0 closes it; 1 selects mode 0, 2 selects mode 1, and
 * any other value selects mode 2.
 */
public final class SmartHopClickListener implements View.OnClickListener {
    public final SmartHobActivity activity;
    public final int action;

    public SmartHopClickListener(SmartHobActivity smartHobActivity, int action) {
        this.action = action;
        this.activity = smartHobActivity;
    }

    @Override
    public final void onClick(View view) {
        SmartHobActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.beforeFinish();
                activity.finish();
                break;
            case 1:
                int i2 = SmartHobActivity.initMarker;
                // Device time is shifted by the NTP offset before the comparison. A missing
                // vip_expiration_time reads as 0 and so counts as expired. For example, an expiry
                // of 5,000 ms against a corrected time of 4,000 ms selects mode 0.
                long currentTimeMillis = System.currentTimeMillis() + AppSettings.getNtpOffsetMs();
                aa.q_2 storageLazy = StorageHolder.lazyStore;
                if (WebViewInflater.readLong(0L, AppContext.prefs(), "vip_expiration_time") > currentTimeMillis) {
                    activity.selectMode(0, true);
                    AnalyticsHub analyticsHub = new AnalyticsHub();
                    analyticsHub.register("smarthop_click", new DatabaseAction(29));
                    AnalyticsHub.submit(analyticsHub);
                } else {
                    // When the subscription has expired, no mode is selected and no click is
                    // recorded. The premium screen opens with the source "smarthop".
                    activity.startActivity(AppSettings.createHomePremiumIntent(activity, "smarthop"));
                    break;
                }
                break;
            // Modes 1 and 2 are not gated on the expiry. Each records a "smarthop_click" event
            // after selecting the mode.
            case 2:
                activity.selectMode(1, true);
                AnalyticsHub analyticsHub2 = new AnalyticsHub();
                analyticsHub2.register("smarthop_click", new SmartHopOption(1));
                AnalyticsHub.submit(analyticsHub2);
                break;
            default:
                activity.selectMode(2, true);
                AnalyticsHub analyticsHub3 = new AnalyticsHub();
                analyticsHub3.register("smarthop_click", new SmartHopOption(0));
                AnalyticsHub.submit(analyticsHub3);
                break;
        }
    }
}
