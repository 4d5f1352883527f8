package com.pack.deeply.words.premium

import ad.data.AdConfigHolder
import ad.data.Sku
import android.os.Looper
import app.AppContext
import backend.BackendServer
import com.android.billingclient.api.BillingClient
import com.sun.net.httpserver.HttpServer
import event.PayEvent
import java.net.InetSocketAddress
import java.time.Duration
import kotlinx.serialization.json.Json
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** The premium pages' tests: the remote config's sku section [skuJson], unpaid billing, posted PayEvents, a loopback backend. */
abstract class PremiumPageTestBase(private val skuJson: String) {
    class Events {
        val got = mutableListOf<PayEvent>()
        @Subscribe
        fun onPay(e: PayEvent) { got += e }
    }

    protected val events = Events()
    private var server: HttpServer? = null

    @Before
    fun setUp() {
        AdConfigHolder.loaded = AdConfigHolder.Loaded(null, Json.decodeFromString(Sku.serializer(), skuJson))
        BillingClient.owned.clear()
        BillingClient.nextPurchase = null
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(events)
        server?.stop(0)
    }

    /** A loopback backend that counts only the given token as a valid purchase. */
    protected fun backend(validToken: String) {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/") { ex ->
                val body = JSONObject(ex.requestBody.bufferedReader().readText())
                val out = BackendServer.seal(JSONObject().put("trail", 14873).put("valid", body.getString("token") == validToken).toString()).toByteArray()
                ex.sendResponseHeaders(200, out.size.toLong())
                ex.responseBody.use { it.write(out) }
            }
            start()
        }
        AppContext.prefs().putString("http_domain", "http://127.0.0.1:${server!!.address.port}")
    }
}

/** Runs the main looper [stepMillis] ahead at a time, up to [steps] times, until [cond] holds. */
fun waitFor(steps: Int = 300, stepMillis: Long = 20, cond: () -> Boolean) {
    for (i in 0 until steps) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
        if (cond()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}

/** The backend stand-in on a free loopback port, the app pointed at it (http_domain) and its NTP lookups at this machine. */
fun loopbackBackend(): backend.BackendServer = backend.BackendServer(0).also {
    app.AppContext.prefs().putString("http_domain", it.baseUrl())
    app.AppContext.prefs().putString("ntp_servers", "127.0.0.1")
}

/** Creates the manifest's content providers (androidx.startup's, which starts ProcessLifecycleOwner), as Android does before the first activity. */
fun startManifestProviders() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers?.forEach {
        org.robolectric.Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(android.content.ContentProvider::class.java), it.authority)
    }
}
