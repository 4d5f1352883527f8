/*
 * Sends purchase events through AnalyticsHub, once through the hub's own send() and once through
 * the static dispatch(), then reads the bundles back from FirebaseAnalytics.loggedEvents().
 * Builder kinds 1 and 3 share the same TrackingSink, so any field that differs between the two
 * bundles comes from the kind.
 */
package app.analytics

import app.AppContext
import app.db.AnalyticsEventBuilder
import app.db.TrackingSink
import app.tasks3.AnalyticsHub
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsEventTest {
    private val sink = TrackingSink("plan_month", "premium", "home", 399, 1)

    @Test
    fun purchaseBundlesCarryTheAbGroupAndTheirKindsFields() {
        // The AB_group field is taken from this stored value, "B" here.
        AppContext.prefs().putString("curr_combo_type", "B")
        AnalyticsHub().apply { register("pay_success_third", AnalyticsEventBuilder(1, sink)) }.send()
        AnalyticsHub.dispatch(AnalyticsHub().apply { register("pay_restore_third", AnalyticsEventBuilder(3, sink)) })

        // last{} picks the newest bundle with that name, in case an earlier test logged the same
        // event.
        val success = FirebaseAnalytics.loggedEvents().last { it.first == "pay_success_third" }.second
        assertEquals("success", success.getString("result"))
        assertEquals("plan_month", success.getString("skuid"))
        assertEquals(399, success.getInt("value1"))
        // pay_method is not one of the sink's values; the event code fills it in.
        assertEquals("sberpay_ru", success.getString("pay_method"))
        assertEquals("B", success.getString("AB_group"))
        assertFalse(success.getString("version") == null)

        val manual = FirebaseAnalytics.loggedEvents().last { it.first == "pay_restore_third" }.second
        assertEquals("manual", manual.getString("return_type"))
        // Unlike the success bundle, the restore bundle has no version at all.
        assertNull(manual.getString("version"))
    }
}
