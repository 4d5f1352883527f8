/*
 * Writes one traffic snapshot into the upload and download speed labels of a
 * ConnectStartedActivity, run as a coroutine body. The snapshot and the activity are both captured
 * at construction, and create passes both into each new instance. invokeSuspend rethrows a failed
 * incoming result and then updates each label on its own.
 */
package app.activity.actions;

import android.widget.TextView;

import com.pack.deeply.words.pages.activity.ConnectStartedActivity;

import app.binding.ConnectStartedBinding;

import io.nekohasekai.libbox.Libbox;
import io.nekohasekai.libbox.StatusMessage;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConnectStatusUpdater extends ea.SuspendLambda implements Function2 {
    public final ConnectStartedActivity activity;
    /**
     * Traffic snapshot whose uplink and downlink byte counts are displayed. It is fixed for the
     * life of this instance and its copies.
     */
    public final StatusMessage status;

    public ConnectStatusUpdater(ConnectStartedActivity connectStartedActivity, StatusMessage statusMessage, Continuation continuation) {
        super(2, continuation);
        this.activity = connectStartedActivity;
        this.status = statusMessage;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ConnectStatusUpdater(this.activity, this.status, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ConnectStatusUpdater) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ConnectStartedActivity activity = this.activity;
        // binding may be null, and then the upload label is left unchanged. The label view itself
        // is null-checked as well.
        ConnectStartedBinding binding = (ConnectStartedBinding) activity.binding;
        if (binding != null) {
            TextView textView = binding.uploadSpeedText;
            if (textView != null) {
                // Libbox.formatBytes turns the uplink count into text, and the "/s" suffix marks
                // it as a per-second rate.
                textView.setText(Libbox.formatBytes(this.status.getUplink()) + "/s");
            }
        }
        ConnectStartedActivity activity2 = this.activity;
        // The binding is read again instead of reused, so the download label gets its own null
        // checks and is updated even when the upload label was skipped.
        ConnectStartedBinding binding2 = (ConnectStartedBinding) activity2.binding;
        if (binding2 != null) {
            TextView textView2 = binding2.downloadSpeedText;
            if (textView2 != null) {
                textView2.setText(Libbox.formatBytes(this.status.getDownlink()) + "/s");
            }
        }
        return Unit.INSTANCE;
    }
}
