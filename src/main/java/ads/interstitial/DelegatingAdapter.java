/*
 * Lets one stored target object stand behind many unrelated callback interfaces: ad impressions,
 * SQLite maintenance work, remote-config completion, rich input content, display and frame timing,
 * track selection and several forwarders. Every method casts target to the type it needs and
 * either calls it or passes it to a static helper. The runtime type of target must therefore match
 * the interface the instance is registered through, or that call throws ClassCastException. apply,
 * execute and invoke are each shared by several uses and switch on kind. Both fields are final, so
 * an instance never changes after construction.
 */
package ads.interstitial;

import ad.data.AdUnitRegistry;

import ads.startup.AdLogger;

import android.content.ClipData;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;
import android.view.Display;

import androidx.appcompat.widget.AppCompatEditText;

import collect.FrozenList;
import collect.ListBuilder;
import collect.ListSupport;

import com.applovin.shadow.okhttp3.Call;
import com.applovin.shadow.okhttp3.EventListener;
import com.applovin.shadow.okhttp3.internal.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pack.deeply.words.app.SoApplication;
import app.db.PremiumState;

import diagnostics.Diagnostics;

import eventstore.SqlEventStore;

import inputcontent.ContentWrapper;

import inputimpl.InputContentImpl;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;

import java.util.ArrayList;
import java.util.HashMap;

import metrics.DropReason;
import metrics.MetricsReport;

import queries.QueryStep;

import reportbuilder.ReportBuilder;

import scheduling.MetricsUploader;
import scheduling.WorkInitializer;

import selection.EntryFactory;
import selection.SelectionConfig;
import selection.SelectionEntry;

import app.AppContext;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import support.RowMapper;

import sync.GuardedSection;

import tracks.TrackSet;

import transport.EventContext;

import video.FrameTiming;

import viewcompat.ContentBuilder;
import viewcompat.ContentPayload;
import viewcompat.LegacyContentBuilder;
import viewcompat.ViewContent;

import yads.ao0;
import yads.as;
import yads.bc2;
import yads.cw0;
import yads.f73;
import yads.ig0;
import yads.iz;
import yads.jk1;
import yads.km;
import yads.km1;
import yads.kz;
import yads.ne2;
import yads.nf1;
import yads.nx0;
import yads.pj3;
import yads.pk0;
import yads.pp2;
import yads.q20;
import yads.qh3;
import yads.qp;
import yads.rv2;
import yads.ta0;
import yads.tx0;
import yads.u31;
import yads.us1;
import yads.uu0;
import yads.vh3;
import yads.wk1;
import yads.xk1;
import yads.xn0;
import yads.xy0;
import yads.yj2;
import yads.yk3;
import yads.zc0;
import yads.zf3;
import yads.zj2;

// Forwards each callback to the wrapped target; kind picks the branch where one
// callback method serves several kinds of targets.
public final class DelegatingAdapter implements com.velvovik.sdk.OnAdImpressionListener, EntryFactory, EventListener.Factory,
        GuardedSection, FunctionWithThrowable, OnCompleteListener, nf1, zj2, yk3, pp2, ta0, kz, qp, xy0, u31, qh3,
        wk1, as, iz, bc2 {
    /**
     * Only apply, execute and invoke read this value; every other method ignores it.
     */
    public final int kind;
    /**
     * Cast again on each call rather than once, so a mismatched type fails only when the affected
     * callback fires.
     */
    public final Object target;

    public DelegatingAdapter(Object delegate, int i) {
        this.kind = i;
        this.target = delegate;
    }

    /**
     * Logs the impression with the controller's source label, the fixed type "inter" and a
     * placement name built from the controller's placement.
     */
    @Override
    public void onAdImpression(com.velvovik.sdk.AdContentInfo ad) {
        InterstitialController controller = (InterstitialController) this.target;
        AdLogger.logImpression(ad, controller.getSourceLabel(), "inter", AdLogger.placementName(controller.getPlacement()));
    }

    @Override
    public int a(Object obj) {
        // Returns whatever xk1.a computes for the target and the argument.
        return xk1.a((nx0) this.target, (jk1) obj);
    }

    @Override
    public void accept(Object obj) {
        // The target must be an Exception here, and the argument must be a pk0.
        zc0.a((Exception) this.target, (pk0) obj);
    }

    public void onDisplayChanged(Display display) {
        ((vh3) this.target).a(display);
    }

    /**
     * Turns the wrapped input content into a clip and delivers it to the target edit text. Returns
     * true only when ViewContent.receive returns null, and returns false early if requesting
     * permission throws.
     */
    public boolean commitContent(ContentWrapper wrapper, int i, Bundle bundle) {
        int sdk = Build.VERSION.SDK_INT;
        // When bit 0 of i is set on API 25 or later, permission is requested before anything is
        // delivered, and the unwrapped content info is attached to the extras.
        if (sdk >= 25 && (i & 1) != 0) {
            try {
                ((InputContentImpl) wrapper.impl).requestPermission();
            } catch (Exception e) {
                return false;
            }
            Parcelable parcelable = (Parcelable) ((InputContentImpl) wrapper.impl).unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // A non-null caller bundle is copied, not changed; a null one becomes a fresh
                // Bundle, so the extra can always be stored.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContentImpl content = (InputContentImpl) wrapper.impl;
        // The clip carries the content's description and one item with its content URI; the link
        // URI and extras are added to the builder afterwards.
        ClipData clipData = new ClipData(content.getDescription(), new ClipData.Item(content.getContentUri()));
        ContentBuilder builder;
        // On API 31 and later ContentWrapper builds the payload; on older levels
        // LegacyContentBuilder is filled directly. Both use source 2 and the same clip.
        if (sdk >= 31) {
            builder = new ContentWrapper(clipData, 2);
        } else {
            LegacyContentBuilder legacy = new LegacyContentBuilder();
            builder = legacy;
            legacy.clip = clipData;
            legacy.source = 2;
        }
        builder.setLinkUri(content.getLinkUri());
        builder.setExtras(bundle);
        ContentPayload payload = builder.build();
        return ViewContent.receive((AppCompatEditText) this.target, payload) == null;
    }

    @Override
    public EventListener create(Call call) {
        return Util.a((EventListener) this.target, call);
    }

    @Override
    public Object apply(Object obj) {
        // Kind 7 passes target and the LocationManager to LastLocationReader.a; any other kind calls tx0.a.
        int i = this.kind;
        // The target type depends on kind: LastLocationReader for 7, and tx0 for every other kind.
        return i != 7 ? ((tx0) this.target).a((f73) obj) : io.appmetrica.analytics.location.impl.LastLocationReader.a((io.appmetrica.analytics.location.impl.LastLocationReader) this.target, (LocationManager) obj);
    }

    public void updateRefreshRate(Display display) {
        FrameTiming timing = (FrameTiming) this.target;
        if (display != null) {
            // The float refresh rate is promoted to double and the result is truncated to long.
            // For example, 60 Hz gives 1e9 / 60 = 16,666,666 ns, and the offset is 80% of that,
            // 16,666,666 * 80 / 100 = 13,333,332 ns.
            timing.frameDurationNs = (long) (1E09 / display.getRefreshRate());
            timing.frameOffsetNs = timing.frameDurationNs * 80L / 100L;
            // Returns here so that the unset values below apply only when no display is given.
            return;
        }
        // A missing display is reported before both timings are reset.
        Diagnostics.onDisplayMissing();
        // Both values are marked as unset.
        timing.frameDurationNs = -9223372036854775807L;
        timing.frameOffsetNs = -9223372036854775807L;
    }

    @Override
    public void e() {
        rv2.a((km) this.target);
    }

    /**
     * Each branch reads target as a different type: SqlEventStore for kinds 3 and 4,
     * MetricsUploader for 5, and WorkInitializer for every other kind.
     */
    @Override
    public Object execute() {
        Object value = this.target;
        switch (this.kind) {
            case 3: {
                SqlEventStore store = (SqlEventStore) value;
                // The builder starts with no period, no totals, an empty namespace and an empty
                // entry list. The builder and the empty map are both handed to RowMapper along
                // with the store.
                ReportBuilder builder = new ReportBuilder();
                builder.period = null;
                builder.entries = new ArrayList<>();
                builder.totals = null;
                builder.namespace = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                MetricsReport report;
                try {
                    // Reads every row of log_event_dropped through RowMapper and returns the
                    // resulting MetricsReport.
                    report = (MetricsReport) SqlEventStore.readCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            new String[0]), new RowMapper(store, map, builder, 6));
                    // Reached only if reading returned normally. If it throws, endTransaction in
                    // the finally block ends the transaction without this mark, so SQLite rolls it
                    // back.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return report;
            }
            case 4: {
                SqlEventStore store = (SqlEventStore) value;
                // Events are old when their timestamp is below now minus maxAge. For example, now
                // = 1,000,000 ms and maxAge = 600,000 ms give a cutoff of 400,000; an event at
                // 399,999 is removed and one at 400,000 is kept.
                long cutoff = store.clock.getTime() - store.config.maxAge;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                int deleted;
                try {
                    String[] args = {String.valueOf(cutoff)};
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            args);
                    try {
                        // Old rows are counted per transport and recorded as MESSAGE_TOO_OLD drops
                        // before they are deleted. Both steps share one transaction and the same
                        // cutoff, so the recorded counts match the rows removed.
                        while (cursor.moveToNext()) {
                            store.recordDropped(cursor.getInt(0), DropReason.MESSAGE_TOO_OLD, cursor.getString(1));
                        }
                    } finally {
                        // The cursor is closed even if recording a drop throws, before that
                        // exception ends the transaction.
                        cursor.close();
                    }
                    deleted = database.delete("events", "timestamp_ms < ?", args);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Returns the number of rows deleted, which is 0 when no event is older than the
                // cutoff.
                return deleted;
            }
            case 5: {
                SqlEventStore store = (SqlEventStore) ((MetricsUploader) value).store;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    // Clearing the drop counts and stamping the upload time happen in one
                    // transaction, so either both take effect or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The current clock time is written as a literal into the statement text.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                            .execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                WorkInitializer initializer = (WorkInitializer) value;
                // Every EventContext returned by runQuery for QueryStep(23) is passed to the
                // scheduler with 1 and false. An empty result schedules nothing.
                for (EventContext context : (Iterable<EventContext>) ((SqlEventStore) initializer.store).runQuery(new QueryStep(23))) {
                    initializer.scheduler.schedule(context, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public void invoke(Object obj) {
        switch (this.kind) {
            // Kinds 10 and 22 to 24 pass the target to a static helper, kind 21 calls the xn0
            // target itself, and every other kind uses the pj3 overload.
            case 10:
                ao0.a((km1) this.target, (ne2) obj);
                return;
            case 21:
                ((xn0) this.target).a((ne2) obj);
                return;
            case 22:
                xn0.a((us1) this.target, (ne2) obj);
                return;
            case 23:
                xn0.a((ig0) this.target, (ne2) obj);
                return;
            case 24:
                xn0.a((q20) this.target, (ne2) obj);
                return;
            default:
                xn0.a((pj3) this.target, (ne2) obj);
                return;
        }
    }

    @Override
    public void onComplete(Task task) {
        // A failed task changes nothing. After a successful fetch, each remote value is stored in
        // prefs under the same key, in the order shown.
        SoApplication app = (SoApplication) this.target;
        if (task.isSuccessful()) {
            // Any exception stops the remaining steps. Values already written to prefs stay, and
            // later keys, plans and ad units are left as they were.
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
                // An empty sb_switch is stored as "b" instead, so this pref is never written empty
                // from here.
                if (sbSwitch.length() == 0) {
                    AppContext.prefs().putString("sb_switch", "b");
                } else {
                    AppContext.prefs().putString("sb_switch", sbSwitch);
                }
                String tgAddress = app.remoteConfig.getString("tg_adr");
                // An empty tg_adr is replaced by a fixed default address.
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
                // An empty plan string skips the update, so any plans set earlier are kept.
                if (subPlan.length() > 0) {
                    PremiumState.updatePlans(subPlan);
                }
                AdUnitRegistry registry = AdUnitRegistry.INSTANCE;
                SoApplication application = b_2.w();
                FirebaseRemoteConfig config = app.remoteConfig;
                // Ad units are updated last, using the ad_new_android string from the same fetched
                // config.
                registry.update(application, config.getString("ad_new_android"));
            } catch (Exception ignored) {
                // Failures while applying remote values are ignored.
            }
        }
    }

    @Override
    public long a(long j) {
        // Passes j to the target and returns its result.
        return ((cw0) this.target).a(j);
    }

    @Override
    public void a() {
        // Calls the static zf3.a helper with the target as its argument.
        zf3.a((zf3) this.target);
    }

    @Override
    public void a(long j, long j2, long j3) {
        ((yj2) this.target).a(j, j2, j3);
    }

    @Override
    public void a(Drawable drawable) {
        // The drawable is handed to the static uu0 helper together with the target.
        uu0.a((uu0) this.target, drawable);
    }

    /**
     * Creates one SelectionEntry per track index of t, each with the same group index i and the
     * target as config. iArr must have at least t.length elements, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public FrozenList buildEntries(int i, TrackSet t, int[] iArr) {
        ListBuilder builder = ListSupport.builder();
        int i2 = t.length;
        for (int i3 = 0; i3 < i2; i3++) {
            builder.add(new SelectionEntry(i, t, i3, (SelectionConfig) this.target, iArr[i3]));
        }
        return builder.build();
    }
}
