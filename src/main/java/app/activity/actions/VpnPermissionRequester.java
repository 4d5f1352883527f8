/*
 * Makes sure MainActivity holds VPN permission, run as a coroutine body. create copies the held
 * activity into each new instance. invokeSuspend returns a Boolean instead of Unit. It is true
 * when a permission prompt was launched, and false when none was needed or the check threw.
 */
package app.activity.actions;

import android.content.Intent;
import android.net.VpnService;

import com.pack.deeply.words.pages.activity.MainActivity;

import io.nekohasekai.sfa.constant.Alert;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class VpnPermissionRequester extends ea.SuspendLambda implements Function2 {
    public final MainActivity activity;

    public VpnPermissionRequester(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new VpnPermissionRequester(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((VpnPermissionRequester) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // VpnService.prepare returns null when this app already holds VPN consent, and an
            // intent for the system prompt when it does not.
            Intent intent = VpnService.prepare(this.activity);
            if (intent != null) {
                this.activity.vpnPermissionLauncher.launch(intent);
                // True means the request was handed to vpnPermissionLauncher, and the outcome
                // arrives through that launcher.
                return true;
            }
            return false;
        } catch (Exception e) {
            this.activity.onServiceAlert(Alert.RequestVPNPermission, e.getMessage());
            return false;
        }
    }
}
