/*
 * Makes the progress view of the cold premium activity visible from inside a coroutine. It
 * captures only the activity and reads its binding when it runs, so it sees the binding as it is
 * at that moment rather than at launch.
 */
package app.activity.actions;

import android.view.View;

import databinding.PremiumColdBinding;
import com.pack.deeply.words.pages.activity.PremiumColdActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PremiumColdShowViewCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PremiumColdActivity activity;

    public PremiumColdShowViewCoroutine(PremiumColdActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PremiumColdShowViewCoroutine(activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PremiumColdShowViewCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // When the binding is null, the coroutine ends without doing anything. The progress view
        // gets the same null check, and this code only ever shows the view, never hides it.
        PremiumColdBinding binding = (PremiumColdBinding) activity.binding;
        if (binding != null) {
            View progressView = binding.progressView;
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
        }
        return Unit.INSTANCE;
    }
}
