/*
 * Runs invite-code redemption as a coroutine body: one form POST, a check of the decoded reply,
 * then one of the two notifiers on the main dispatcher.
 */
package app.billing2

import app.pages.NetUtils
import app.pages.StringDecoder
import com.pack.deeply.words.pages.bean.RedeemResult
import config.ApiConfig
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

/**
 * Sends an invite code to the backend. Accepted: the user info it returns is applied and
 * RedeemSuccessNotifier hands the result to [onResult]; otherwise RedeemFailureNotifier does.
 */
class RedeemInviteCodeCoroutine(val code: String, val onResult: (Any?) -> Unit) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = try {
            val request = Request.Builder().run {
                NetUtils.addDefaultHeaders(this)
                url(ApiConfig.baseUrl() + "/api/u_invite_code/")
                post(FormBody.Builder().add("code", code).build())
                build()
            }
            // A non-200 status throws with the raw body as its message, and a missing response
            // throws too, so both reach the failure notifier.
            val body = sendUserRequest(request)?.use {
                val text = it.body?.string().orEmpty()
                if (it.code != 200) throw IOException(text)
                JSONObject(StringDecoder.decodeSecret(text))
            } ?: throw IOException("no response")
            // A reply whose "trail" is not 14873 is rejected before any user info is applied.
            if (body.optInt("trail") != 14873) throw IOException("bad response")
            ConnectionChecker.applyUserConfig(body.toString())
            // The success payload is the reply's "console" object as text, or an empty string when
            // it has none.
            RedeemResult.Success(body.optJSONObject("console")?.toString().orEmpty())
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { RedeemFailureNotifier(onResult, e, null).invoke(this, null) }
            return
        }
        // The success notifier runs outside the try, so an error it throws does not become a
        // failure report.
        withContext(Dispatchers.Main) { RedeemSuccessNotifier(onResult, result, null).invoke(this, null) }
    }
}
