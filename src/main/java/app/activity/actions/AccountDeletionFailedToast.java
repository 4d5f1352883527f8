/*
 * Shows a short toast with the account_deletion_failed text on a SettingActivity, run as a
 * coroutine body. create copies the held activity into each new instance, and invoke creates a
 * copy and runs invokeSuspend with Unit. A failed incoming result is rethrown before the toast.
 */
package app.activity.actions;

import android.widget.Toast;

import com.pack.deeply.words.pages.activity.SettingActivity;

import app.resources.StringResources;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AccountDeletionFailedToast extends ea.SuspendLambda implements Function2 {
    public final SettingActivity activity;

    public AccountDeletionFailedToast(SettingActivity settingActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = settingActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new AccountDeletionFailedToast(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((AccountDeletionFailedToast) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Unlike the success handler, this one does not finish the activity, so the
        // SettingActivity stays open after the toast.
        Toast.makeText(this.activity, this.activity.getString(StringResources.account_deletion_failed), 0).show();
        return Unit.INSTANCE;
    }
}
