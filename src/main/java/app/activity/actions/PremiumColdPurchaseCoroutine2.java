/*
 * Starts a product check for the cold premium purchase flow. It installs and shows a back-press
 * handler on the activity, gets the activity's ProductCheckViewModel through its lazy holder, and
 * asks it to check the product held first in the captured pair. The answer comes back through a
 * PremiumColdCheckCallback, which holds the same activity and pair.
 */
package app.activity.actions;

import app.billing.ProductCheckViewModel;
import app.dialog.BackPressHandler;
import com.pack.deeply.words.pages.activity.PremiumColdActivity;
import com.pack.deeply.words.pages.product.CachedProduct;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PremiumColdPurchaseCoroutine2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PremiumColdActivity activity;
    public final Pair productPair;

    public PremiumColdPurchaseCoroutine2(PremiumColdActivity activity, Pair productPair, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.productPair = productPair;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PremiumColdPurchaseCoroutine2(activity, productPair, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PremiumColdPurchaseCoroutine2) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        PremiumColdActivity activity = this.activity;
        BackPressHandler backPressHandler = new BackPressHandler(activity);
        // The new handler is stored on the activity before show is called, and each run replaces
        // any handler stored earlier.
        activity.backPressHandler = backPressHandler;
        backPressHandler.show();
        ProductCheckViewModel productCheckViewModel = (ProductCheckViewModel) activity.viewModelLazy.getValue();
        Pair pair = this.productPair;
        // Only the first element of the pair is read here. It must be a CachedProduct or the cast
        // throws ClassCastException; the whole pair is passed on to the callback.
        String productId = ((CachedProduct) pair.getFirst()).getProductId();
        PremiumColdCheckCallback callback = new PremiumColdCheckCallback(activity, pair, null);
        productCheckViewModel.checkProduct(productId, callback);
        return Unit.INSTANCE;
    }
}
