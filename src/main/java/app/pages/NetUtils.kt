/*
 * Gathers network helpers built on the app preferences. Request headers combine fixed values with
 * the stored user token and country, the secret key from StringDecoder, and the device brand and
 * model. runVipCheck saves an expiry and reads the current time from the NTP offset, a fresh NTP
 * fetch or the device clock. It then publishes the result into loginFlag. awaitCall turns an
 * OkHttp enqueue into a suspend call that yields null on any failure, and the two open functions
 * launch system activities.
 */
package app.pages

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import app.AppContext
import app.background.fetchNtpTime
import app.background.PriceFormatter
import state.ServerClock
import kotlinx.coroutines.flow.MutableStateFlow
import com.pack.deeply.words.R
import java.io.IOException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall

object NetUtils {

    /** True while the stored VIP expiry lies ahead (AppSettings.loginFlag). */
    val loginFlag: MutableStateFlow<Boolean> get() = AppSettings.loginFlag

    private fun getUserToken() = AppContext.prefs().getString("user_token", "")

    private fun getFirstCountry() = AppContext.prefs().getString("first_country_223", "")

    /** The current time by the stored NTP offset (as UserStatus reads it); 0 while no NTP time was fetched. */
    private fun getNtpTime() = if (AppContext.prefs().getLong("ntp_time", 0L) == 0L) 0L else System.currentTimeMillis() + ServerClock.offset()

    /**
     * Uses addHeader, so a builder that already holds one of these names ends up with two values
     * for it.
     */
    fun addDefaultHeaders(builder: Request.Builder){
        builder.addHeader("FSI","ANDROID")
        builder.addHeader("KOF", "com.example.client")
        builder.addHeader("IZT", "2.4.17")
        builder.addHeader("QGS", getUserToken())
        builder.addHeader("VLS", StringDecoder.secretKey)
        builder.addHeader("CTP", getFirstCountry())
        builder.addHeader("VLN", "${Build.BRAND} -${Build.MODEL}")
        builder.addHeader("User-Agent", System.getProperty("http.agent").orEmpty().map {
            if (it.code in 32..126) it.toString() else String.format("\\u%04x", it.code)
        }.joinToString(""))

    }

    /**
     * Stores the expiry before checking, so it is saved even when the time lookup fails; any
     * exception in the lookup falls back to the device clock. With now 1000 and expiredSeconds
     * 2000 the result is true.
     */
    suspend fun runVipCheck(expiredSeconds: Long): Boolean = withContext(Dispatchers.IO) {
        AppContext.prefs().putLong("vip_expiration_time", expiredSeconds)
        val now = runCatching {
            // With no stored NTP time a fresh fetch is tried, and a null from it falls back to the
            // device clock.
            if (getNtpTime() == 0L) fetchNtpTime() ?: System.currentTimeMillis() else getNtpTime()
        }.getOrElse { System.currentTimeMillis() }

        val isVip = now < expiredSeconds
        loginFlag.value = isVip
        isVip
    }

    // 将回调式请求换为挂起函数
     suspend fun awaitCall(call: RealCall): Response? = suspendCancellableCoroutine { cont ->

        runCatching {
            // Cancelling the coroutine cancels the HTTP call too; errors thrown by cancel are
            // swallowed.
            cont.invokeOnCancellation { call.runCatching { cancel() } }
            // If enqueue throws, for example because the call was already executed, the outer
            // runCatching resumes with null.
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // The caller receives the open response and must close it.
                    cont.resumeSafely(response)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Network errors reach the caller as null rather than as an exception.
                    cont.resumeSafely(null)
                }
            })
        }.onFailure { cont.resumeSafely(null) }
    }
    fun CancellableContinuation<Response?>.resumeSafely(
        value: Response?
    ) {
        // Skips resuming after cancellation or an earlier resume; the catch covers a resume that
        // races past this check.
        if (isActive) {
            try {
                resumeWith(Result.success(value))
            } catch (_: IllegalStateException) {
                // 已经被其他协程恢复了，这里忽略异常即可
            }
        }
    }

    /** Opens the app settings page */
    fun openAppSettings(context: Context) {
        try {
            context.startActivity(
                Intent().apply {
                    action = ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", context.packageName, null)
                    // NEW_TASK lets a non-activity context start the screen; any failure is
                    // silently ignored.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
            )
        } catch (_: Exception) {
        }
    }
    /** Opens a URL in the browser */
    fun openUrl(context: Context, url: String) {
        try {
            val finalUrl = when {
                url.startsWith("http://") || url.startsWith("https://") -> url
                else -> "https://$url"            // 自动补协议
            }
            val uri = Uri.parse(finalUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (_: Exception) {
            // Any failure, such as no app able to handle the link, shows a toast instead.
            val failMessage = context.getString(R.string.failed_to_open)
            PriceFormatter.showToast(context, failMessage)
        }
    }
}
