/*
 * WebViewProviderAdapter wraps one delegate and a type number. The factory methods cast the
 * delegate to the WebView provider factory boundary, and each returned native handler is re-cast
 * to its boundary interface through SendLogHelper.castToBoundary. The ad-event callbacks branch on
 * type: type 2 expects a LoadingAdActivity delegate, and markShown treats every other type as a
 * HomeFragment. The provider methods and the ad methods need differently typed delegates, so each
 * instance supports only one group.
 */
package app.webview.compat

import ads.startup.AdEventListener
import app.billing3.HomeFragment
import app.bridge.PayInfoHost
import android.content.Intent
import android.webkit.WebView
import com.pack.deeply.words.pages.activity.LoadingAdActivity
import com.pack.deeply.words.pages.activity.MainActivity
import java.util.UUID
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import reflection.SendLogHelper

class WebViewProviderAdapter : PayInfoHost, AdEventListener {
    val type: Int
    val delegate: Any?

    constructor(delegate: Any?, type: Int) {
        this.type = type
        this.delegate = delegate
    }

    /**
     * Only the UUID is kept, as delegate with type 3.
     */
    constructor(uuid: UUID, mode: Int, data: ByteArray?) {
        this.type = 3
        this.delegate = uuid
    }

    private fun release() {}

    override fun getSupportedFeatures2(): Array<String> {
        return (delegate as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()
    }

    override fun createWebView(webView: WebView?): WebViewProviderBoundaryInterface? {
        return SendLogHelper.castToBoundary(
            WebViewProviderBoundaryInterface::class.java,
            (delegate as WebViewProviderFactoryBoundaryInterface).createWebView(webView)
        ) as WebViewProviderBoundaryInterface?
    }

    override fun getProfileStore(): ProfileStoreBoundaryInterface? {
        return SendLogHelper.castToBoundary(
            ProfileStoreBoundaryInterface::class.java,
            (delegate as WebViewProviderFactoryBoundaryInterface).getProfileStore()
        ) as ProfileStoreBoundaryInterface?
    }

    override fun getStatics(): StaticsBoundaryInterface? {
        return SendLogHelper.castToBoundary(
            StaticsBoundaryInterface::class.java,
            (delegate as WebViewProviderFactoryBoundaryInterface).getStatics()
        ) as StaticsBoundaryInterface?
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface? {
        return SendLogHelper.castToBoundary(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (delegate as WebViewProviderFactoryBoundaryInterface).getWebkitToCompatConverter()
        ) as WebkitToCompatConverterBoundaryInterface?
    }

    override fun onError(reason: String) {
        // No type has any error handling here, so errors are swallowed.
        when (type) {
            1 -> {
            }

            2 -> {}
        }
    }

    override fun markShown() {
        // Only type 2 records that the ad was shown. Any other type just casts the delegate, which
        // throws if it is not a HomeFragment.
        when (type) {
            2 -> {
                (delegate as LoadingAdActivity).adShown = true
            }

            else -> {
                (delegate as HomeFragment).javaClass
            }
        }
    }

    override fun navigateToMain() {
        when (type) {
            1 -> {}

            2 -> {
                val activity = delegate as LoadingAdActivity
                // The main screen is started before the loading activity finishes, so going back
                // does not return to the ad screen.
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }
        }
    }
}
