package app.activity.actions;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.pack.deeply.words.pages.activity.PremiumBuyActivity;

import databinding.PremiumBuyBinding;

/**
 * Ends the purchase loading state. It calls c() on the animation view and hides the binding's
 * loadingView.
 */
public final class PremiumBuyAnimationEnder implements Runnable {
    public final PremiumBuyActivity activity;
    public final LottieAnimationView animationView;
    public final int variant;

    public PremiumBuyAnimationEnder(LottieAnimationView lottieAnimationView, PremiumBuyActivity premiumBuyActivity, int i) {
        this.variant = i;
        this.animationView = lottieAnimationView;
        this.activity = premiumBuyActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view;
        View view2;
        LottieAnimationView lottieAnimationView = this.animationView;
        PremiumBuyActivity premiumBuyActivity = this.activity;
        // Both branches do the same work. The variant only moves the initMarker read before or
        // after c(), and any value other than 0 takes the default branch.
        switch (this.variant) {
            case 0:
                int i = PremiumBuyActivity.initMarker;
                lottieAnimationView.cancelAnimation();
                PremiumBuyBinding premiumBuyBinding = (PremiumBuyBinding) premiumBuyActivity.binding;
                // With no binding or no loadingView nothing is hidden. 8 is View.GONE, so the view
                // also gives up its layout space.
                if (premiumBuyBinding != null && (view = premiumBuyBinding.loadingView) != null) {
                    view.setVisibility(8);
                    break;
                }
                break;
            default:
                lottieAnimationView.cancelAnimation();
                int i2 = PremiumBuyActivity.initMarker;
                PremiumBuyBinding premiumBuyBinding2 = (PremiumBuyBinding) premiumBuyActivity.binding;
                if (premiumBuyBinding2 != null && (view2 = premiumBuyBinding2.loadingView) != null) {
                    view2.setVisibility(8);
                    break;
                }
                break;
        }
        return;
    }
}
