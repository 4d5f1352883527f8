/*
 * Handles state changes of the two notification switches. It receives the new Boolean state,
 * stores it under a preference key, and applies it to the matching switch in the binding.
 */
package app.activity.actions;

import app.binding.PushNotifyBinding;
import app.AppContext;
import com.pack.deeply.words.view.CustomSwitch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PushNotifySwitchListener implements Function1 {
    public final int caseIndex;
    public final PushNotifyBinding binding;

    public PushNotifySwitchListener(PushNotifyBinding binding, int caseIndex) {
        this.caseIndex = caseIndex;
        this.binding = binding;
    }

    @Override
    public final Object invoke(Object value) {
        PushNotifyBinding binding = this.binding;
        int caseIndex = this.caseIndex;
        // value must be a non-null Boolean; null or any other type throws before anything is
        // stored.
        boolean booleanValue = ((Boolean) value).booleanValue();
        // Index 0 targets allSwitch and "notify_all_switch". Any other index, not just 1, writes
        // "notify_unsecure_switch" and updates unsecureSwitch.
        switch (caseIndex) {
            case 0:
                AppContext.prefs().putBoolean("notify_all_switch", booleanValue);
                CustomSwitch.applyState(binding.allSwitch, booleanValue);
                return Unit.INSTANCE;
            default:
                AppContext.prefs().putBoolean("notify_unsecure_switch", booleanValue);
                CustomSwitch.applyState(binding.unsecureSwitch, booleanValue);
                return Unit.INSTANCE;
        }
    }
}
