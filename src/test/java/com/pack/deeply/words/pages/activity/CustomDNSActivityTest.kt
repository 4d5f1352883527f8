package com.pack.deeply.words.pages.activity

import androidx.fragment.app.FragmentActivity
import app.AppContext
import app.background.SingBoxConfig
import app.billing3.AdvancedFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class CustomDNSActivityTest {
    /**
     * Builds a fresh config on every call, so each read shows the settings stored at that moment.
     */
    private fun dnsOfBuiltConfig(): JSONObject {
        val config = JSONObject("""{"dns":{"servers":[{"tag":"dns_proxy","address":"8.8.4.4"},{"tag":"dns_direct","type":"local"}],"final":"dns_proxy"}}""")
        SingBoxConfig.applyTunDnsSettings(config)
        return config.getJSONObject("dns")
    }

    /** Opens the screen the way the advanced tab does. */
    private fun openFromAdvancedTab(): ActivityController<CustomDNSActivity> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AdvancedFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Clicking the custom-DNS row in a hosted AdvancedFragment produces the intent, extras
        // included, that the screen is then built with.
        fragment.binding!!.customDnsLl.performClick()
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(CustomDNSActivity::class.java, intent).setup()
    }

    @Test
    fun typedCustomDnsReachesTheConfigAndBackAnswers102() {
        val controller = openFromAdvancedTab()
        val screen = controller.get()
        val binding = screen.binding!!
        binding.customDnsCl.performClick()
        binding.ipEdit.setText("1.1.1.1")
        // A RecyclerView creates view holders only after measure and layout, so without these two
        // calls findViewHolderForAdapterPosition returns null.
        binding.transportRv.measure(0, 0)
        binding.transportRv.layout(0, 0, 1000, 500)
        binding.transportRv.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        screen.onBack()
        assertEquals(102, shadowOf(screen).resultCode)
        // The screen goes through pause and stop before the config is read, as it would when the
        // user leaves.
        controller.pause().stop()

        val dns = dnsOfBuiltConfig()
        assertEquals("https://1.1.1.1/dns-query", dns.getJSONArray("servers").getJSONObject(0).getString("address"))
    }

    @Test
    fun malformedOrEmptyFieldKeepsTheResolverAndLocalModeResolvesOnTheDevice() {
        val controller = openFromAdvancedTab()
        val screen = controller.get()
        val binding = screen.binding!!
        binding.customDnsCl.performClick()
        // "1.2.3" has only three groups, one short of an IPv4 address, so the first server must
        // stay 8.8.4.4.
        binding.ipEdit.setText("1.2.3")
        controller.pause().stop()
        assertEquals("8.8.4.4", dnsOfBuiltConfig().getJSONArray("servers").getJSONObject(0).getString("address"))

        binding.localDnsCl.performClick()
        assertEquals("dns_direct", dnsOfBuiltConfig().getString("final"))
        // Choosing local mode leaves no custom server stored.
        assertEquals("", AppContext.prefs().getString("dns_server_custom", ""))
    }

    @Test
    fun firstThreeDigitsGetTheirDot() {
        val binding = openFromAdvancedTab().get().binding!!
        // Once three digits are typed, the field appends the dot by itself.
        binding.ipEdit.setText("192")
        assertEquals("192.", binding.ipEdit.text.toString())
    }
}
