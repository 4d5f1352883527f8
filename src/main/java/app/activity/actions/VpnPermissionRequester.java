package app.activity.actions;

import android.content.Intent;
import android.net.VpnService;

import com.pack.deeply.words.pages.activity.MainActivity;

import io.nekohasekai.sfa.constant.Alert;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Asks for VPN consent when it is needed. The result is true only when the system consent screen
 * was actually launched.
 */
public final class VpnPermissionRequester extends ea.j_2 implements Function2 {
    public final MainActivity activity;

    public VpnPermissionRequester(MainActivity mainActivity, ca.d_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final ca.d_2 create(Object value, ca.d_2 continuation) {
        return new VpnPermissionRequester(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((VpnPermissionRequester) create(coroutineScope, (ca.d_2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // prepare returns null when consent is already granted, which gives false without
            // launching anything.
            Intent intent = VpnService.prepare(this.activity);
            if (intent != null) {
                this.activity.vpnPermissionLauncher.launch(intent);
                return true;
            }
            return false;
        } catch (Exception e) {
            this.activity.onServiceAlert(Alert.RequestVPNPermission, e.getMessage());
            return false;
        }
    }
}
