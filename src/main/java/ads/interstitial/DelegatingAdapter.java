package ads.interstitial;

import ad.data.AdUnitRegistry;

import android.support.v4.media.session.b_2;

import app.AppContext;
import app.db.PremiumState;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pack.deeply.words.app.SoApplication;

// Forwards each callback to the wrapped target. The build uses one kind: the remote-config
// fetch's completion listener, whose target is the SoApplication.
public final class DelegatingAdapter implements OnCompleteListener {
    public final int kind;
    public final Object target;

    public DelegatingAdapter(Object delegate, int i) {
        this.kind = i;
        this.target = delegate;
    }

    @Override
    public void onComplete(Task task) {
        SoApplication app = (SoApplication) this.target;
        // A failed task writes nothing, so previously stored values stay as they were.
        if (task.isSuccessful()) {
            // Keys are copied one by one. An exception partway leaves earlier keys written and the
            // rest, including the ad units, unchanged.
            try {
                boolean redeemSwitch = app.remoteConfig.getBoolean("redeem_switch");
                AppContext.prefs().putBoolean("redeem_switch", redeemSwitch);
                boolean feedbackKey = app.remoteConfig.getBoolean("feedback_key");
                AppContext.prefs().putBoolean("feedback_key", feedbackKey);
                boolean thirdPayments = app.remoteConfig.getBoolean("third_payments");
                AppContext.prefs().putBoolean("third_payments", thirdPayments);
                String paywallTest = app.remoteConfig.getString("paywall_test_ru");
                AppContext.prefs().putString("paywall_test_ru", paywallTest);
                boolean dCountry = app.remoteConfig.getBoolean("d_country");
                AppContext.prefs().putBoolean("d_country", dCountry);
                boolean protocol = app.remoteConfig.getBoolean("Protocol");
                AppContext.prefs().putBoolean("Protocol", protocol);
                boolean freeLocation = app.remoteConfig.getBoolean("free_location");
                AppContext.prefs().putBoolean("free_location", freeLocation);
                boolean adProxy = app.remoteConfig.getBoolean("ad_proxy");
                AppContext.prefs().putBoolean("ad_proxy", adProxy);
                boolean coldPromption = app.remoteConfig.getBoolean("cold_promption");
                AppContext.prefs().putBoolean("cold_promption", coldPromption);
                boolean orderSwitch = app.remoteConfig.getBoolean("order_switch");
                AppContext.prefs().putBoolean("order_switch", orderSwitch);
                boolean serverOrderSwitch = app.remoteConfig.getBoolean("server_order_switch");
                AppContext.prefs().putBoolean("server_order_switch", serverOrderSwitch);
                String sbSwitch = app.remoteConfig.getString("sb_switch");
                // An empty remote string gets a fixed default for sb_switch and tg_adr, while
                // sb_ad is stored even when empty.
                if (sbSwitch.length() == 0) {
                    AppContext.prefs().putString("sb_switch", "b");
                } else {
                    AppContext.prefs().putString("sb_switch", sbSwitch);
                }
                String tgAddress = app.remoteConfig.getString("tg_adr");
                if (tgAddress.length() == 0) {
                    AppContext.prefs().putString("tg_adr", "https://chat.example/invite");
                } else {
                    AppContext.prefs().putString("tg_adr", tgAddress);
                }
                boolean sbWs = app.remoteConfig.getBoolean("sb_ws");
                AppContext.prefs().putBoolean("sb_ws", sbWs);
                boolean ipv6 = app.remoteConfig.getBoolean("ipv6");
                AppContext.prefs().putBoolean("ipv6", ipv6);
                boolean strictRoute = app.remoteConfig.getBoolean("strict_route");
                AppContext.prefs().putBoolean("strict_route", strictRoute);
                String sbAd = app.remoteConfig.getString("sb_ad");
                AppContext.prefs().putString("sb_ad", sbAd);
                String subPlan = app.remoteConfig.getString("sub_plan_ru");
                // An empty plan string leaves the current plans untouched.
                if (subPlan.length() > 0) {
                    PremiumState.updatePlans(subPlan);
                }
                AdUnitRegistry registry = AdUnitRegistry.INSTANCE;
                SoApplication application = b_2.w();
                FirebaseRemoteConfig config = app.remoteConfig;
                // Ad units are updated last, after every setting above has been stored.
                registry.update(application, config.getString("ad_new_android"));
            } catch (Exception ignored) {
                // Failures while applying remote values are ignored.
            }
        }
    }
}
