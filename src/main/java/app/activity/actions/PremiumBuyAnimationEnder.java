package app.activity.actions;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.pack.deeply.words.pages.activity.PremiumBuyActivity;

import databinding.PremiumBuyBinding;

/**
 * Ends the purchase loading state. It cancels the animation and hides the binding's
 * loadingView.
 */
public final class PremiumBuyAnimationEnder implements Runnable {
    public final PremiumBuyActivity activity;
    public final LottieAnimationView animationView;
    public final int variant;

    public PremiumBuyAnimationEnder(LottieAnimationView lottieAnimationView, PremiumBuyActivity premiumBuyActivity, int variant) {
        this.variant = variant;
        this.animationView = lottieAnimationView;
        this.activity = premiumBuyActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view;
        View view2;
        LottieAnimationView lottieAnimationView = this.animationView;
        PremiumBuyActivity premiumBuyActivity = this.activity;
        // Both branches do the same work; any value other than 0 takes the default branch.
        switch (this.variant) {
            case 0:
                lottieAnimationView.cancelAnimation();
                PremiumBuyBinding premiumBuyBinding = (PremiumBuyBinding) premiumBuyActivity.binding;
                // With no binding or no loadingView nothing is hidden. GONE also frees the view's
                // layout space.
                if (premiumBuyBinding != null && (view = premiumBuyBinding.loadingView) != null) {
                    view.setVisibility(View.GONE);
                    break;
                }
                break;
            default:
                lottieAnimationView.cancelAnimation();
                PremiumBuyBinding premiumBuyBinding2 = (PremiumBuyBinding) premiumBuyActivity.binding;
                if (premiumBuyBinding2 != null && (view2 = premiumBuyBinding2.loadingView) != null) {
                    view2.setVisibility(View.GONE);
                    break;
                }
                break;
        }
        return;
    }
}
