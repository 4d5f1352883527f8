/*
 * Handles clicks on the two split tunneling switches, picked by caseIndex: 0 for skip-VPN and any
 * other value for VPN-only. Each click first sends an analytics event, then compares the stored
 * VIP expiration time with the device clock corrected by the NTP offset. When expiration is later,
 * the click toggles the switch, the activity flag and the controller setting, and turning one mode
 * on also turns off the other mode if its switch is checked. Otherwise the mode is forced off and
 * the premium screen opens.
 */
package app.activity.actions;

import android.view.View;

import app.binding.SplitTunnelingBinding;
import app.AppContext;
import app.pages.AppSettings;
import app.tasks3.AnalyticsHub;
import util.WebViewInflater;
import com.pack.deeply.words.pages.activity.SplitTunnelingActivity;
import com.pack.deeply.words.view.CustomSwitch;

public final class SplitTunnelingClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final SplitTunnelingActivity activity;
    public final CustomSwitch switchView;

    /**
     * The switch passed in is the one toggled on a subscriber click; the other switch is always
     * reached through the activity's binding.
     */
    public SplitTunnelingClickListener(SplitTunnelingActivity activity, CustomSwitch switchView, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(View view) {
        CustomSwitch switchView = this.switchView;
        SplitTunnelingActivity activity = this.activity;
        switch (this.caseIndex) {
            case 0:
                AnalyticsHub hub = new AnalyticsHub();
                hub.register("skipvpn_click", new SmartHopOption(2));
                AnalyticsHub.flush(hub);
                // readLong returns 0 when no expiration is stored, which fails the check for any
                // positive current time. Example: expiration 5000 against a corrected now of 4000
                // passes, while against 6000 it fails.
                long nowMs = System.currentTimeMillis() + AppSettings.getNtpOffsetMs();
                if (WebViewInflater.readLong(0L, AppContext.prefs(), "vip_expiration_time") > nowMs) {
                    switchView.toggle();
                    // The switch view and the flag are each flipped separately, so they agree
                    // after the click only if they agreed before it.
                    activity.skipVpnEnabled = !activity.skipVpnEnabled;
                    activity.getController().setSkipVpn(activity.skipVpnEnabled);
                    if (activity.skipVpnEnabled) {
                        SplitTunnelingBinding binding = (SplitTunnelingBinding) activity.binding;
                        if (binding != null) {
                            CustomSwitch vpnOnlySwitch = binding.vpnOnlySwitch;
                            // The other switch is cleared only if it is checked, and the whole
                            // step is skipped when the binding is null.
                            if (vpnOnlySwitch.isChecked()) {
                                activity.vpnOnlyEnabled = false;
                                CustomSwitch.applyState(vpnOnlySwitch, false);
                                activity.getController().setVpnOnly(false);
                            }
                        }
                    }
                    // refreshState runs only in this branch, after both modes have been settled.
                    activity.refreshState();
                } else {
                    activity.skipVpnEnabled = false;
                    SplitTunnelingBinding binding = (SplitTunnelingBinding) activity.binding;
                    if (binding != null) {
                        CustomSwitch.applyState(binding.skipVpnSwitch, false);
                    }
                    activity.getController().setSkipVpn(false);
                    // Flag, switch and controller are all forced off before the premium screen
                    // opens, with "skipvpn" passed to createHomePremiumIntent.
                    activity.startActivity(AppSettings.createHomePremiumIntent(activity, "skipvpn"));
                }
                break;
            default:
                AnalyticsHub hub2 = new AnalyticsHub();
                hub2.register("vpnonly_click", new SmartHopOption(3));
                AnalyticsHub.flush(hub2);
                // This is the same expiration check as in the skip-VPN branch, with its own clock
                // reading.
                long nowMs2 = System.currentTimeMillis() + AppSettings.getNtpOffsetMs();
                if (WebViewInflater.readLong(0L, AppContext.prefs(), "vip_expiration_time") > nowMs2) {
                    switchView.toggle();
                    activity.vpnOnlyEnabled = !activity.vpnOnlyEnabled;
                    activity.getController().setVpnOnly(activity.vpnOnlyEnabled);
                    // This mirrors the skip-VPN branch: turning VPN-only on clears the skip-VPN
                    // flag, switch and controller setting if that switch is checked.
                    if (activity.vpnOnlyEnabled) {
                        SplitTunnelingBinding binding2 = (SplitTunnelingBinding) activity.binding;
                        if (binding2 != null) {
                            CustomSwitch switch2 = binding2.skipVpnSwitch;
                            if (switch2.isChecked()) {
                                activity.skipVpnEnabled = false;
                                CustomSwitch.applyState(switch2, false);
                                activity.getController().setSkipVpn(false);
                            }
                        }
                    }
                    activity.refreshState();
                } else {
                    // Here the controller is updated before the switch view, the reverse of the
                    // skip-VPN branch; the end state is the same.
                    activity.vpnOnlyEnabled = false;
                    activity.getController().setVpnOnly(false);
                    SplitTunnelingBinding binding3 = (SplitTunnelingBinding) activity.binding;
                    if (binding3 != null) {
                        CustomSwitch.applyState(binding3.vpnOnlySwitch, false);
                    }
                    activity.startActivity(AppSettings.createHomePremiumIntent(activity, "vpnonly"));
                }
                break;
        }
    }
}
