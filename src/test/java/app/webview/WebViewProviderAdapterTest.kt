/*
 * Covers two uses of one adapter class, chosen by its second argument. With 0 it wraps a provider
 * factory and hands on feature, statics and profile-store calls. With 2 it wraps the loading-ad
 * activity, marking the ad shown and moving on to the main screen.
 */
package app.webview

import android.os.Looper
import app.webview.compat.WebViewProviderAdapter
import com.pack.deeply.words.pages.activity.LoadingAdActivity
import com.pack.deeply.words.pages.activity.MainActivity
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewProviderAdapterTest {
    @Test
    fun providerCallsAreHandedOnToTheWebViewSide() {
        // The WebView side answers through invocation handlers, as a provider APK does.
        val statics = InvocationHandler { _, m, _ -> if (m.name == "getVariationsHeader") "X-Client-Data: 7" else null }
        // A dynamic proxy stands in for the provider factory. Every method not listed answers
        // null, and the test expects that null to surface as a null profile store.
        val factory = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebViewProviderFactoryBoundaryInterface::class.java)) { _, m, _ ->
            when (m.name) {
                "getSupportedFeatures" -> arrayOf("WEB_MESSAGE_LISTENER", "PROFILE")
                "getStatics" -> statics
                else -> null
            }
        }
        val adapter = WebViewProviderAdapter(factory, 0)
        assertArrayEquals(arrayOf("WEB_MESSAGE_LISTENER", "PROFILE"), adapter.getSupportedFeatures2())
        // The statics object comes back as an invocation handler, and the adapter is expected to
        // route the header call through it.
        assertEquals("X-Client-Data: 7", adapter.getStatics()!!.getVariationsHeader())
        // No provider on the other side: no boundary object.
        assertNull(adapter.getProfileStore())
    }

    @Test
    fun theLoadingScreenAdapterMarksTheAdShownAndMovesOnToMain() {
        val controller = Robolectric.buildActivity(LoadingAdActivity::class.java).setup()
        val activity = controller.get()
        val adapter = WebViewProviderAdapter(activity, 2)
        adapter.markShown()
        assertTrue(activity.adShown)
        adapter.navigateToMain()
        // Drains the main looper so that anything the adapter posted has run before the started
        // intent and the finishing flag are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
