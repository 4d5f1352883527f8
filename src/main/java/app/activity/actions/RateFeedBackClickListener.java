/*
 * Handles clicks on the rating feedback screen. Index 0 just closes the screen. Any other index
 * logs an event, submits a connection-rating report built from the activity's IP, the last stored
 * IP and the typed feedback, then sets result code 1001 and closes.
 */
package app.activity.actions;

import android.view.View;

import app.billing2.ReportSubmitter;
import app.billing2.ReportType;
import app.binding.RateFeedBackBinding;
import app.AppContext;
import util.WebViewInflater;
import com.pack.deeply.words.pages.activity.RateFeedBackActivity;

import java.util.ArrayList;

public final class RateFeedBackClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final RateFeedBackActivity activity;

    public RateFeedBackClickListener(RateFeedBackActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RateFeedBackActivity activity = this.activity;
        switch (caseIndex) {
            case 0:
                activity.finish();
                break;
            default:
                WebViewInflater.logEvent("rated_con_close", null);
                ReportType reportType = ReportType.RateConnection;
                String connectIp = activity.connectIp;
                // An empty string is the default when no recent IP has been stored.
                String recentIp = AppContext.prefs().getString("recent_connect_ip", "");
                RateFeedBackBinding binding = (RateFeedBackBinding) activity.binding;
                // When the binding is missing, the ternary passes null to String.valueOf instead
                // of dereferencing the binding.
                String feedbackText = String.valueOf(binding != null ? binding.feedbackInput.getText() : null);
                ReportSubmitter.submitReport(reportType, connectIp, "", recentIp, feedbackText, new ArrayList<>());
                // The result code is set before finish, so the caller receives 1001 when this
                // screen closes.
                activity.setResult(1001);
                activity.finish();
                break;
        }
    }
}
