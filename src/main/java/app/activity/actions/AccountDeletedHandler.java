/*
 * Shows a short confirmation toast on a SettingActivity and then finishes it, run as a coroutine
 * body. create makes a new copy that holds the same activity for each continuation. invoke calls
 * create and then runs invokeSuspend with Unit. invokeSuspend first rethrows a failed incoming
 * result, so a failed resume never reaches the toast or finish.
 */
package app.activity.actions;

import android.widget.Toast;

import com.pack.deeply.words.pages.activity.SettingActivity;

import app.resources.StringResources;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AccountDeletedHandler extends ea.SuspendLambda implements Function2 {
    public final SettingActivity activity;

    public AccountDeletedHandler(SettingActivity settingActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = settingActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new AccountDeletedHandler(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((AccountDeletedHandler) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The duration 0 is Toast.LENGTH_SHORT, and the text comes from the
        // account_deleted_successfully string resource.
        Toast.makeText(this.activity, this.activity.getString(StringResources.account_deleted_successfully), 0).show();
        // The toast is shown before finish, so it is already queued when the activity closes.
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
