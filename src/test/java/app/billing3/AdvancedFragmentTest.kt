/*
 * Checks AdvancedFragment's settings tab and the screens it opens. host adds the fragment to a
 * plain FragmentActivity with commitNow, so its views exist at once. Tests click views, follow the
 * intent the activity recorded, build the target screen from that intent and pass its result back
 * with receiveResult. Lookups go to local HttpServer instances, whose URLs are written to
 * preferences before the fragment starts, and idleUntil waits for their asynchronous answers.
 */
package app.billing3

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.AppContext
import app.pages.AppSettings
import com.pack.deeply.words.pages.activity.KillSwitchActivity
import com.pack.deeply.words.pages.activity.SmartHobActivity
import com.sun.net.httpserver.HttpServer
import event.DiscountEvent2
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowVpnService
import android.app.Activity
import android.content.Intent
import com.pack.deeply.words.pages.activity.CustomDNSActivity
import org.junit.runner.RunWith
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.AutoProtectActivity
import com.pack.deeply.words.pages.activity.PortActivity
import com.pack.deeply.words.pages.activity.ProtocolOptionActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AdvancedFragmentTest {
    private fun host(): Pair<FragmentActivity, AdvancedFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AdvancedFragment()
        // commitNow runs the transaction before returning, so the fragment's view is created when
        // host hands it back.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    /**
     * Drains the main looper and sleeps 20 ms until done is true or 10 s pass; it never fails by
     * itself, so callers assert afterwards.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun exitIpRefreshShowsTheAddressTheLookupHostAnswers() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // answer is read on each request, so changing it later changes what the next lookup gets.
        var answer = "203.0.113.7"
        server.createContext("/ip") { ex ->
            val body = answer.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // The locale service (UrlProber's list) tells what is known of the address; a first 503 is retried.
        var failures = 1
        server.createContext("/locale") { ex ->
            val body = """{"country":"Testland","isp":"Loop ISP"}""".toByteArray()
            // failures starts at 1: the first request gets 503 and leaves it at 0, the second gets
            // 200 and leaves it at -1, and only then is the body written.
            if (failures-- > 0) ex.sendResponseHeaders(503, -1) else ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { if (failures < 0) it.write(body) }
        }
        server.start()
        try {
            AppContext.prefs().putString("ip_lookup_urls", "http://127.0.0.1:${server.address.port}/ip")
            // The first locale URL uses port 1 so it fails, leaving the second to answer after one
            // retry.
            AppContext.prefs().putString("locale_lookup_urls", "http://127.0.0.1:1/locale,http://127.0.0.1:${server.address.port}/locale")
            val (_, fragment) = host()
            val binding = fragment.binding!!
            // Showing the fragment starts the lookup by itself; the wait ends when the first
            // answer is on screen.
            idleUntil { binding.ipView.text.toString() == "203.0.113.7" }
            assertEquals("203.0.113.7", binding.ipView.text.toString())
            assertEquals("Testland", binding.countryView.text.toString())
            assertEquals("Loop ISP", binding.ispView.text.toString())
            assertEquals(QueryState.QuerySuccess, fragment.queryState)

            // The answer changes before the refresh tap, so the new text shows the click ran a new
            // lookup.
            answer = "198.51.100.9"
            binding.refreshIv.performClick()
            idleUntil { binding.ipView.text.toString() == "198.51.100.9" }
            assertEquals("198.51.100.9", binding.ipView.text.toString())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun exitIpQueryFailsWhenNoLookupHostAnswers() {
        // Port 1 is used with no listener expected, so every lookup fails and the IP view stays
        // empty.
        AppContext.prefs().putString("ip_lookup_urls", "http://127.0.0.1:1/ip")
        val (_, fragment) = host()
        idleUntil { fragment.queryState == QueryState.QueryFailed }
        assertEquals(QueryState.QueryFailed, fragment.queryState)
        assertEquals("", fragment.binding!!.ipView.text.toString())
    }

    @Test
    fun killSwitchTapStoresTheSettingAndOpensTheKillSwitchScreen() {
        // A null prepare result means the VPN permission is already granted, so the tap stores the
        // setting at once.
        ShadowVpnService.setPrepareResult(null)
        val (activity, fragment) = host()
        fragment.binding!!.killSwitchCl.performClick()
        assertTrue(AppContext.prefs().getBoolean("user_use_kill_switch", false))
        assertEquals(KillSwitchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun adBlockerAndStartupSwitchesStoreTheirSettings() {
        val (_, fragment) = host()
        val binding = fragment.binding!!
        // Each click toggles both the switch and the stored setting.
        binding.adBlockerCs.performClick()
        assertTrue(AppSettings.isUseAdblock())
        assertTrue(binding.adBlockerCs.isChecked)
        binding.adBlockerCs.performClick()
        assertFalse(AppSettings.isUseAdblock())
        assertFalse(binding.adBlockerCs.isChecked)

        // Setting isChecked in code still fires the change listener, which writes is_startup.
        binding.startupSwitch.isChecked = true
        assertTrue(AppContext.prefs().getBoolean("is_startup", false))
    }

    @Test
    fun smartHopLabelFollowsTheStoredMode() {
        val (_, fragment) = host()
        // With no smart_hob_type stored, the label reads Balanced.
        assertEquals("Balanced", fragment.binding!!.smartType.text.toString())
        AppContext.prefs().putString("smart_hob_type", "0")
        // Posting DiscountEvent2 on the default EventBus makes the fragment read the stored mode
        // again; idle lets that update run.
        EventBus.getDefault().post(DiscountEvent2())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Aggressive", fragment.binding!!.smartType.text.toString())
    }

    @Test
    fun killSwitchScreenOpensTheVpnSettingsAndCloses() {
        val activity = Robolectric.buildActivity(KillSwitchActivity::class.java).setup().get()
        val binding = activity.binding!!
        assertEquals(activity.getString(com.pack.deeply.words.R.string.kill_one_text), binding.killOne.text.toString())
        binding.killGoToSetting.performClick()
        assertEquals("android.settings.VPN_SETTINGS", shadowOf(activity).nextStartedActivity.action)
        binding.killBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun smartHopScreenStoresTheModeAndKeepsAggressiveForPremium() {
        val (activity, fragment) = host()
        fragment.binding!!.smartHobRl.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SmartHobActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(SmartHobActivity::class.java, intent).setup().get()

        // off_rl stores "2"; the aggressive tap after it leaves "2" in place and opens
        // PremiumActivity instead.
        screen.requireViewById<android.view.View>(com.pack.deeply.words.R.id.off_rl).performClick()
        assertEquals("2", AppContext.prefs().getString("smart_hob_type", "1"))
        screen.requireViewById<android.view.View>(com.pack.deeply.words.R.id.aggressive_rl).performClick()
        assertEquals("2", AppContext.prefs().getString("smart_hob_type", "1"))
        assertEquals(com.pack.deeply.words.pages.activity.PremiumActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        screen.requireViewById<android.view.View>(com.pack.deeply.words.R.id.smart_back).performClick()
        // Back finishes the screen with code 101; onResume is then called by hand so the tab reads
        // the stored mode again.
        assertEquals(101, shadowOf(screen).resultCode)
        fragment.onResume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Off", fragment.binding!!.smartType.text.toString())
    }

    @Test
    fun customDnsResultShowsTheChosenModeInTheTab() {
        val (activity, fragment) = host()
        fragment.binding!!.customDnsLl.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(CustomDNSActivity::class.java, request).setup().get()
        // Choosing local DNS and leaving through onBack sets the result code that is then passed
        // back to the host.
        screen.binding!!.localDnsCl.performClick()
        screen.onBack()
        shadowOf(activity).receiveResult(request, shadowOf(screen).resultCode, null)
        assertEquals("Local", fragment.binding!!.dnsModeText.text.toString())

        // Any other result code leaves the text as it is.
        AppSettings.dnsSwitch = 2
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertEquals("Local", fragment.binding!!.dnsModeText.text.toString())
    }

    @Test
    fun killSwitchWaitsForTheVpnPermissionAndStaysOffWhenRefused() {
        // A non-null prepare intent means permission must be asked, so the tap only starts that
        // request and stores nothing yet.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        val (activity, fragment) = host()
        fragment.binding!!.killSwitchCl.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertFalse(AppContext.prefs().getBoolean("user_use_kill_switch", false))

        // A cancelled answer keeps the switch off; a later OK stores it and opens the kill switch
        // screen.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertFalse(AppContext.prefs().getBoolean("user_use_kill_switch", false))
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        assertTrue(AppContext.prefs().getBoolean("user_use_kill_switch", false))
        assertEquals(KillSwitchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun proxyOptionPickIsStoredShownAndRequeriesTheExitIp() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var answer = "203.0.113.7"
        server.createContext("/ip") { ex ->
            val body = answer.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            AppContext.prefs().putString("ip_lookup_urls", "http://127.0.0.1:${server.address.port}/ip")
            // The stored protocol starts as vless, so picking row 0 shows a visible change to
            // Auto.
            AppContext.prefs().putString("protocol_switch_230", "vless")
            val (_, fragment) = host()
            val binding = fragment.binding!!
            idleUntil { binding.ipView.text.toString() == "203.0.113.7" }
            binding.autoLabel.text = "vless"
            binding.autoLabel.performClick()
            val dialog = fragment.optionsDialog!!
            assertTrue(dialog.isShowing)
            // The dialog's list is laid out by hand so row 0 has a view holder to click.
            val list = dialog.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
            list.measure(0, 0)
            list.layout(0, 0, 1000, 1000)
            // The answer changes before the pick, so the second lookup can be told apart from the
            // first.
            answer = "198.51.100.9"
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertEquals("Auto", AppSettings.protocolSwitch230)
            assertEquals("Auto", binding.autoLabel.text.toString())
            assertFalse(dialog.isShowing)
            // idleFor moves the looper clock 600 ms ahead so tasks posted with a delay run; plain
            // idle would leave them queued.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
            idleUntil { binding.ipView.text.toString() == "198.51.100.9" }
            assertEquals("198.51.100.9", binding.ipView.text.toString())
        } finally {
            server.stop(0)
        }
    }
    /** The list a settings screen shows, laid out. */
    private fun rows(screen: Activity) = (screen.requireViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView)
        .also { it.measure(0, 0); it.layout(0, 0, 1000, 1000) }

    @Test
    fun autoProtectScreenListsItsChoicesAndTheTabShowsThePick() {
        val (activity, fragment) = host()
        fragment.binding!!.autoProtectLl.performClick()
        val screen = Robolectric.buildActivity(AutoProtectActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = rows(screen)
        // Three choices; row 1 is shown as Unsecured Wi-Fi and stored as Unsecured_Wifi.
        assertEquals(3, list.adapter!!.itemCount)
        val unsecured = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Unsecured Wi-Fi", unsecured.requireViewById<TextView>(R.id.item_name).text.toString())
        unsecured.performClick()
        assertEquals("Unsecured_Wifi", AppSettings.protectSwitch)
        // onResume is called by hand so the tab reads protectSwitch again.
        fragment.onResume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Unsecured Wi-Fi", fragment.binding!!.wifiStatus.text.toString())
    }

    @Test
    fun protocolScreenPickComesBackAsResult103AndShowsInTheTab() {
        val (activity, fragment) = host()
        fragment.binding!!.protocolLl.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(ProtocolOptionActivity::class.java, request).setup().get()
        // Rows in this list are TextViews; row 1 holds shadowsocks.
        val picked = rows(screen).findViewHolderForAdapterPosition(1)!!.itemView as TextView
        assertEquals("shadowsocks", picked.text.toString())
        picked.performClick()
        // A pick finishes the screen at once; its result code is passed back to the host as it is.
        assertTrue(screen.isFinishing)
        shadowOf(activity).receiveResult(request, shadowOf(screen).resultCode, null)
        assertEquals("shadowsocks", fragment.binding!!.protocolText.text.toString())
    }

    @Test
    fun leavingThePortScreenQueriesTheExitIpAgain() {
        var answer = "203.0.113.7"
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A length of 0 makes the JDK server send a chunked body, so answer can change length
        // between requests.
        server.createContext("/ip") { ex -> ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write(answer.toByteArray()) } }
        server.start()
        try {
            AppContext.prefs().putString("ip_lookup_urls", "http://127.0.0.1:${server.address.port}/ip")
            val (activity, fragment) = host()
            idleUntil { fragment.binding!!.ipView.text.toString() == answer }
            answer = "198.51.100.9"
            fragment.binding!!.portLl.performClick()
            val screen = Robolectric.buildActivity(PortActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            // Clicking the port screen's first content child finishes it, and the fragment then
            // queries the exit IP again.
            screen.requireViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0).performClick()
            assertTrue(screen.isFinishing)
            idleUntil { fragment.binding!!.ipView.text.toString() == answer }
            assertEquals(answer, fragment.binding!!.ipView.text.toString())
        } finally {
            server.stop(0)
        }
    }
}
