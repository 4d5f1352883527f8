/*
 * Hosts FreePremiumFragment and MineFragment in a plain AppCompatActivity and checks what they
 * show and open, along with the billing view models and the MyDevices and Mine screens. The
 * premium tab's plans come from AdConfigHolder.loaded. Each premium test sets it from skuJson, or
 * clears it, before creating the fragment. waitFor then holds until the product lookup has filled
 * the views.
 */
package app.billing3

import com.pack.deeply.words.premium.waitFor
import ad.data.AdConfigHolder
import ad.data.Sku
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.billing.BillingViewModel2
import app.tasks3.BillingManager
import com.pack.deeply.words.pages.activity.FAQPageActivity
import com.pack.deeply.words.pages.activity.MyDevicesActivity
import com.pack.deeply.words.pages.activity.PrivacyPolicyActivity
import com.pack.deeply.words.pages.activity.SettingActivity
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PremiumAndMineTabsTest {
    /**
     * This is a raw string, so ${'$'} is how a literal dollar sign gets into the id.
     */
    private val skuJson = """{"free_trial_enabled": true,
        "free_trial_sku": {"id": "uplus_7day_5${'$'}_75_sub", "name": "weekly", "price": "free7d", "offerToken": "tok-weekly-free7d"},
        "products": [], "open1": [],
        "open2": [{"detail": {"id": "vip_year_a", "name": "vip-year", "price": "year30off"}}]}"""

    /**
     * commitNow attaches the fragment at once, so its binding is set when this returns.
     */
    private fun <F : androidx.fragment.app.Fragment> host(fragment: F): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    @Test
    fun freePremiumTabShowsThePlanItsOfferHintAndTrialTip() {
        AdConfigHolder.loaded = AdConfigHolder.Loaded(null, Json.decodeFromString(Sku.serializer(), skuJson))
        val fragment = FreePremiumFragment()
        host(fragment)
        val b = fragment.binding!!
        waitFor { b.preconditionTv.text.isNotEmpty() && b.tipTv.text.isNotEmpty() }
        assertEquals("Premium yearly", b.preconditionTv.text.toString())
        assertEquals("vip_year_a", fragment.selectedProduct!!.first.productId)
        // The $49.99 in this hint does not appear anywhere in skuJson.
        assertEquals("After the first year, \$49.99", b.afterFirstHint.text.toString())
        assertEquals(View.VISIBLE, b.dividerView.visibility)
        assertEquals("7 days free trial", b.tipTv.text.toString())
    }

    @Test
    fun withoutConfiguredPlansTheTabShowsTheTipAndNoProduct() {
        // With no loaded config, the tab is expected to show the product_details_tip text and
        // select nothing.
        AdConfigHolder.loaded = null
        val fragment = FreePremiumFragment()
        host(fragment)
        val b = fragment.binding!!
        waitFor { b.preconditionTv.text.isNotEmpty() }
        assertEquals(fragment.getString(com.pack.deeply.words.R.string.product_details_tip), b.preconditionTv.text.toString())
        assertEquals(null, fragment.selectedProduct)
        assertEquals(View.GONE, b.dividerView.visibility)
    }

    @Test
    fun payButtonChecksTheProductThenOpensItsBillingFlowAndPrivacyOpensThePolicy() {
        AdConfigHolder.loaded = AdConfigHolder.Loaded(null, Json.decodeFromString(Sku.serializer(), skuJson))
        val fragment = FreePremiumFragment()
        val activity = host(fragment)
        waitFor { fragment.selectedProduct != null }
        // Cleared first, so the wait below can only pass once the click has set it to vip_year_a.
        BillingManager.lookupKey = ""
        fragment.binding!!.payBtn.performClick()
        waitFor { BillingManager.lookupKey == "vip_year_a" && fragment.viewModel().loading.value == false }
        // An identity check: the manager must hold the fragment's own callback object.
        assertTrue(BillingManager.purchaseCallback === fragment.purchaseCallback)
        fragment.binding!!.privacyTv.performClick()
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun mineRowsOpenSettingsFaqAndDevices() {
        val fragment = MineFragment()
        val activity = host(fragment)
        val b = fragment.binding!!
        // Clicks the rows in order and takes each intent off the queue before the next click, so
        // the list lines up with the rows.
        val opened = listOf(b.settingRow, b.faqRow, b.devicesRow).map {
            it.performClick()
            shadowOf(activity).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(SettingActivity::class.java.name, FAQPageActivity::class.java.name, MyDevicesActivity::class.java.name), opened)
        assertTrue(fragment.viewModel.value is BillingViewModel2)
    }

    @Test
    fun myDevicesOpensBeforeAnyUserInfoIsStored() {
        // An empty user_info means nothing has been stored yet; the title then reads 0/0.
        app.AppContext.prefs().putString("user_info", "")
        val activity = Robolectric.buildActivity(MyDevicesActivity::class.java).setup().get()
        assertEquals("My devices (0/0)", activity.binding!!.title.text.toString())
    }

    @Test
    fun mineRestoreWithNothingOwnedSaysSoAndHidesItsProgress() {
        // Empties the billing client's owned purchases, so the restore finds nothing.
        com.android.billingclient.api.BillingClient.owned.clear()
        val fragment = MineFragment()
        host(fragment)
        fragment.binding!!.restoreRow.performClick()
        waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "No purchase to restore" }
        assertEquals(View.GONE, fragment.binding!!.restoreProgress.visibility)
    }

    @Test
    fun billingModelRaisesTheTipWhenTheStoreGivesNoProducts() {
        AdConfigHolder.loaded = null
        val model = BillingViewModel2()
        var tips = 0
        // observeForever needs no lifecycle owner; each posted tip adds one, and the wait expects
        // exactly one.
        model.productDetailsTip.observeForever { tips++ }
        model.start()
        waitFor { tips == 1 }
    }

    @Test
    fun minePageOnItsOwnScreenClosesOnBack() {
        val activity = Robolectric.buildActivity(com.pack.deeply.words.pages.activity.MineActivity::class.java).setup().get()
        assertTrue(activity.supportFragmentManager.fragments.single() is MineFragment)
        // Back goes through the dispatcher, so the page's own back handling decides; the wait
        // expects the page to finish.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.isFinishing }
    }

    @Test
    fun aProductTheStoreNoLongerOffersFailsTheCheckWithLoadingOff() {
        val model = app.billing.ProductCheckViewModel()
        var offered: Boolean? = null
        // The callback gets whether the store offers the id; an id the store doesn't know must
        // give false.
        model.checkProduct("no_such_product") { offered = it }
        waitFor { offered != null }
        assertEquals(false, offered)
        // Loading is expected to be off again after the failed check.
        assertEquals(false, model.loading.value)
    }
}
