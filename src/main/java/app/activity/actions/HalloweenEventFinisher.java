package app.activity.actions;

import com.pack.deeply.words.pages.activity.HalloweenEventActivity;

import app.billing.NavigationTarget;
import app.AppContext;
import event.PayEvent;
import app.storage.StorageHolder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Closes the Halloween event in three steps: it clears the stored countdown info, posts a PayEvent
 * with the NORMAL target, then finishes the activity.
 */
public final class HalloweenEventFinisher extends ea.j_2 implements Function2 {
    public final HalloweenEventActivity activity;

    public HalloweenEventFinisher(HalloweenEventActivity halloweenEventActivity, ca.d_2 continuation) {
        super(2, continuation);
        this.activity = halloweenEventActivity;
    }

    @Override
    public final ca.d_2 create(Object obj, ca.d_2 continuation) {
        return new HalloweenEventFinisher(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((HalloweenEventFinisher) create(coroutineScope, (ca.d_2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        da.a_2 suspended = da.a_2.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        aa.q_2 storageLazy = StorageHolder.lazyStore;
        // An empty string under "count_down_info" is how the countdown is cleared. It is written
        // before the event is posted.
        AppContext.storage().g("count_down_info", "");
        org.greenrobot.eventbus.EventBus.getDefault().post(new PayEvent(NavigationTarget.NORMAL));
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
