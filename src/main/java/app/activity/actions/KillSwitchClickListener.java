/*
 * Handles clicks on the kill switch screen. The action code fixed at construction decides whether
 * a click closes the screen or opens system settings.
 */
package app.activity.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.pack.deeply.words.pages.activity.KillSwitchActivity;

public final class KillSwitchClickListener implements View.OnClickListener {
    public final int action;
    public final KillSwitchActivity activity;

    public KillSwitchClickListener(KillSwitchActivity killSwitchActivity, int action) {
        this.action = action;
        this.activity = killSwitchActivity;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 closes the screen. Any other value opens settings chosen by API level: VPN
        // settings on 28 and up, wireless settings on 24 to 27, general settings below 24.
        // Example: action 1 on API 26 opens wireless settings.
        switch (this.action) {
            case 0:
                this.activity.finish();
                break;
            default:
                try {
                    if (Build.VERSION.SDK_INT >= 28) {
                        this.activity.startActivity(new Intent("android.settings.VPN_SETTINGS"));
                    } else {
                        this.activity.startActivity(Build.VERSION.SDK_INT >= 24 ? new Intent("android.settings.WIRELESS_SETTINGS") : new Intent("android.settings.SETTINGS"));
                    }
                    break;
                } catch (ActivityNotFoundException e) {
                    this.activity.startActivity(new Intent("android.settings.SETTINGS"));
                    break;
                }
        }
    }
}
