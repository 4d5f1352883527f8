/*
 * Tests the split-tunneling screen reached from AdvancedFragment: its two modes that exclude each
 * other, the VIP check, picking installed apps, adding websites, and how these choices land in
 * AppRulePrefs and in the config that SingBoxConfig.updateConfigFile rewrites. install registers
 * fake packages with Robolectric's package manager; openFromAdvancedTab hosts the fragment in a
 * plain FragmentActivity and builds the screen from the intent its row click started; idleUntil
 * waits for loading that finishes asynchronously. VIP is granted by storing an expiration time one
 * hour ahead.
 */
package com.pack.deeply.words.pages.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.AppContext
import app.background.SingBoxConfig
import app.billing3.AdvancedFragment
import app.billing3.AddRulesFragment
import app.background.AppRulePrefs
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SplitTunnelingActivityTest {
    private fun install(pkg: String, label: String) {
        // nonLocalizedLabel is what loadLabel returns, so the package's label reads as Mail or
        // News.
        val app = ApplicationInfo().apply { packageName = pkg; name = label; nonLocalizedLabel = label }
        val pm = AppContext.app().packageManager
        // Each package requests INTERNET and also gets a resolve entry for a MAIN intent with
        // CATEGORY_INFO scoped to that package.
        shadowOf(pm).installPackage(PackageInfo().apply {
            packageName = pkg; applicationInfo = app; requestedPermissions = arrayOf(Manifest.permission.INTERNET)
        })
        val launcher = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; applicationInfo = app } }
        shadowOf(pm).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage(pkg), launcher)
    }

    private fun openFromAdvancedTab(): SplitTunnelingActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AdvancedFragment()
        // commitNow attaches the fragment at once so its binding exists before the click.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.binding!!.splitTunnelRl.performClick()
        return Robolectric.buildActivity(SplitTunnelingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun idleUntil(done: () -> Boolean) {
        // Gives up after ten seconds without failing, leaving the caller's next assertion to
        // report the timeout.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun twoAppsAndASiteReachTheConfigRoutes() {
        install("org.example.mail", "Mail")
        install("org.example.news", "News")
        // An expiration one hour ahead makes the user VIP, which the mode switches check.
        AppContext.prefs().putLong("vip_expiration_time", System.currentTimeMillis() + 3_600_000)
        val screen = openFromAdvancedTab()
        val binding = screen.binding!!
        // Turning vpn-only on loads the app list asynchronously; the test waits until both
        // installed apps are listed.
        binding.vpnOnlySwitch.performClick()
        assertTrue(binding.vpnOnlySwitch.isChecked)
        idleUntil { binding.appsRv.adapter!!.itemCount == 2 }
        // Manual measure and layout create the view holders that the row clicks need.
        binding.appsRv.measure(0, 0)
        binding.appsRv.layout(0, 0, 1000, 1000)
        (0..1).forEach { binding.appsRv.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        // The add-website dialog refuses a non-address and lowercases the one it takes.
        binding.addSite.performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val edit = dialog.findViewById<android.widget.EditText>(com.pack.deeply.words.R.id.website_edit)!!
        edit.setText("not a site")
        dialog.findViewById<android.view.View>(com.pack.deeply.words.R.id.website_ok)!!.performClick()
        // A refused entry shows the website_inut_toast text and leaves the dialog open for another
        // try.
        assertEquals(screen.getString(com.pack.deeply.words.R.string.website_inut_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        edit.setText("Example.ORG")
        dialog.findViewById<android.view.View>(com.pack.deeply.words.R.id.website_ok)!!.performClick()
        assertFalse(dialog.isShowing)

        // Seeds configs/config.json from the config216.json asset so updateConfigFile has a base
        // file to rewrite in place.
        val dir = File(AppContext.app().filesDir, "configs").apply { mkdirs() }
        File(dir, "config.json").writeText(AppContext.app().assets.open("singbox/config216.json").reader().readText())
        SingBoxConfig.updateConfigFile()
        val route = File(dir, "config.json").readText()
        // Both package names and the lowercased site must appear in the rewritten config, and
        // route.final, the outbound for traffic no rule matches, must be DIRECT.
        listOf("org.example.mail", "org.example.news", "example.org").forEach { assertTrue(it, route.contains(it)) }
        assertEquals("DIRECT", JSONObject(route).getJSONObject("route").getString("final"))
    }

    @Test
    fun withoutVipTheModeStaysOffAndThePremiumPageOpens() {
        val screen = openFromAdvancedTab()
        val binding = screen.binding!!
        // Without VIP the click is refused: the switch stays off, the preference (read with a true
        // default) is written false, and a premium page starts.
        binding.skipVpnSwitch.performClick()
        assertFalse(binding.skipVpnSwitch.isChecked)
        assertFalse(AppContext.prefs().getBoolean("skip_vpn_Switch", true))
        assertTrue(shadowOf(screen).nextStartedActivity.component!!.className.contains("Premium"))
    }

    @Test
    fun turningOneModeOnTurnsTheOtherOff() {
        AppContext.prefs().putLong("vip_expiration_time", System.currentTimeMillis() + 3_600_000)
        val binding = openFromAdvancedTab().binding!!
        // Enabling skip-VPN and then vpn-only must leave only vpn-only on, both on screen and in
        // preferences.
        binding.skipVpnSwitch.performClick()
        binding.vpnOnlySwitch.performClick()
        assertFalse(binding.skipVpnSwitch.isChecked)
        assertFalse(AppContext.prefs().getBoolean("skip_vpn_Switch", true))
        assertTrue(AppContext.prefs().getBoolean("use_vpn_only_Switch", false))
    }

    @Test
    fun addedRulesAreListedOnceAndATapRemovesOne() {
        install("org.example.mail", "Mail")
        install("org.example.news", "News")
        AppContext.prefs().putLong("vip_expiration_time", System.currentTimeMillis() + 3_600_000)
        val screen = openFromAdvancedTab()
        val binding = screen.binding!!
        binding.vpnOnlySwitch.performClick()
        idleUntil { binding.appsRv.adapter!!.itemCount == 2 }
        binding.appsRv.measure(0, 0)
        binding.appsRv.layout(0, 0, 1000, 1000)
        (0..1).forEach { binding.appsRv.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        binding.addSite.performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<android.widget.EditText>(com.pack.deeply.words.R.id.website_edit)!!.setText("example.org")
        dialog.findViewById<android.view.View>(com.pack.deeply.words.R.id.website_ok)!!.performClick()

        // The added rules are listed by the AddRulesFragment on the same screen, and exactly one
        // must exist.
        val list = screen.supportFragmentManager.fragments.filterIsInstance<AddRulesFragment>().single().binding!!.recyclerView
        // Five 100 ms steps of looper time let delayed list updates land; two apps plus one site
        // make three rows.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertEquals(3, list.adapter!!.itemCount)

        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // The site row is found by its text, and single() also fails if the site was listed twice.
        val site = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView as TextView }.single { it.text.contains("example.org") }
        site.performClick()
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // Tapping the site removes it: two rows stay, the site set in AppRulePrefs is empty and
        // both apps remain.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(emptySet<String>(), AppRulePrefs(AppContext.prefs()).websitesUse)
        assertEquals(setOf("org.example.mail", "org.example.news"), AppRulePrefs(AppContext.prefs()).addedAppsUse)
    }
}
