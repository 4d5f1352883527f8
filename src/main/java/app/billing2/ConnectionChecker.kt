/*
 * Keeps the user's membership state in app preferences by calling the server's user-info, register
 * and unbind endpoints. Each request posts an empty body, and a reply is used only when its status
 * is 200 and its decoded JSON has trail equal to 14873. An accepted reply goes to applyUserConfig,
 * which stores the console fields and passes the densities value to NetUtils.runVipCheck.
 * refreshSession holds the mutex while it first clears a mismatched login, which registers again,
 * and then fetches user info, so two refreshes never interleave.
 */
package app.billing2

import app.pages.NetUtils
import app.pages.StringDecoder
import com.pack.deeply.words.pages.bean.UserBean
import config.ApiConfig
import app.AppContext
import app.background.JsonListParser
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.connection.RealCall
import org.json.JSONArray
import org.json.JSONObject

/**
 * 会员
 */
object ConnectionChecker {

    /**
     * The SupervisorJob keeps one failed child from cancelling the others, and the empty handler
     * discards uncaught exceptions without any report.
     */
    @JvmField
    val scope = CoroutineScope(
        Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }
    )

    @JvmField
    val mutex = Mutex()

    @JvmField
    var pendingJob: Job? = null

    @JvmStatic
    fun loginWithCode(code: String, onResult: Function1<Any?, Unit>) {
        // A call made while an earlier redeem job is still active is dropped, and its onResult is
        // never invoked.
        if (loginJob?.isActive == true) return
        loginJob = scope.launch(
            Dispatchers.IO,
            block = RedeemInviteCodeCoroutine(code, onResult)
        )
    }

    @JvmField
    var loginJob: Job? = null

    /**
     * No timeout wraps this call, but anything thrown by awaitCall is caught and treated as no
     * response, which leaves the stored state unchanged.
     */
    suspend fun fetchUserInfo() {
        val string = Request.Builder().run {
            NetUtils.addDefaultHeaders(this)
            url(ApiConfig.baseUrl() + "/api/u_user_info/")
            post("".toRequestBody())
            build()
        }.let { request ->
            runCatching {
                NetUtils.awaitCall(ClientProvider.get("user", true).newCall(request) as RealCall)
            }.getOrNull()
        }?.use {
            // The body is read inside use, so the response is closed even if decoding fails.
            val (code, body) = Pair(
                it.code,
                it.body?.string() ?: ""
            )
            // A non-200 status, a parse error or a trail mismatch all collapse to an empty string,
            // so applyUserConfig is skipped.
            if (code == 200) runCatching {
                JSONObject(StringDecoder.decodeSecret(body)).run {
                    if (optInt("trail") == 14873) toString() else ""
                }
            }.getOrNull().orEmpty() else ""
        }.orEmpty()
        if (string.isNotEmpty()) {
            applyUserConfig(string)
        }
    }

    @JvmStatic
    suspend fun applyUserConfig(string: String) {
        if (string.isEmpty()) return

        val jSONObject = JSONObject(string).optJSONObject("console")
            ?: JSONObject()

        // The check always passes: a reply without console yields "{}", so the prefs are
        // overwritten with "{}", an empty uid and zero counts.
        if (jSONObject.toString().isNotEmpty()) {
            AppContext.prefs().putString("user_info", jSONObject.toString())
            // The token is replaced only when a non-empty one arrives, so a missing tk keeps the
            // earlier token.
            jSONObject.optString("tk").also {
                if (it.isNotEmpty()) AppContext.prefs().putString("user_token", it)
            }

            val uid = jSONObject.optString("uid")
            // optLong gives 0 when densities is absent, so runVipCheck then receives 0.
            val cid = jSONObject.optLong("densities")
            val analysis = jSONObject.optInt("analysis")
            val horns = jSONObject.optLong("horns")

            AppContext.prefs().putString("user_id", uid)
            AppContext.prefs().putValue("user_city_devices_count", analysis)
            // horns is stored as its decimal text, for example 3 becomes "3".
            AppContext.prefs().putString("pay_status", horns.toString())

            NetUtils.runVipCheck(cid)
        }
    }

    suspend fun registerUser() {
        val string = Request.Builder().run {
            url(ApiConfig.baseUrl() + "/api/u_register/")
            NetUtils.addDefaultHeaders(this)
            post("".toRequestBody())
            build()
        }.let { request ->
            withTimeoutOrNull(60_000L) { sendUserRequest(request) }
        }?.use {
            val (code, body) = Pair(
                it.code,
                it.body?.string() ?: ""
            )
            if (code == 200) runCatching {
                JSONObject(StringDecoder.decodeSecret(body)).run {
                    if (optInt("trail") == 14873) toString() else ""
                }
            }.getOrNull().orEmpty() else ""
        }.orEmpty()
        if (string.isNotEmpty()) {
            applyUserConfig(string)
        }
    }

    suspend fun unbindUser(): Boolean {
        var result = false
        val string = Request.Builder().run {
            NetUtils.addDefaultHeaders(this)
            url(ApiConfig.baseUrl() + "/api/u_user_un_bound/")
            post("".toRequestBody())
            build()
        }.let { request ->
            withTimeoutOrNull(60_000L) { sendUserRequest(request) }
        }?.use {
            val (code, body) = Pair(
                it.code,
                it.body?.string() ?: ""
            )

            if (code == 200) runCatching {
                JSONObject(StringDecoder.decodeSecret(body)).run {
                    if (optInt("trail") == 14873) toString() else ""
                }
            }.getOrNull().orEmpty() else ""

        }.orEmpty()

        if (string.isNotEmpty()) {
            // The method returns true only when an accepted reply was applied.
            applyUserConfig(string).also { result = true }
        }
        return result
    }

    @JvmStatic
    fun refreshSession() {
        scope.launch { mutex.withLock { resetMismatchedLogin(); fetchUserInfo() } }
    }

    /**
     * The login is kept only if user_is_login is true, the stored username is neither empty nor
     * "null", and a pressure entry's devId equals StringDecoder.secretKey. Otherwise the session
     * is cleared and the user is registered again.
     */
    suspend fun resetMismatchedLogin() {
        // Any exception is swallowed here. For example, an empty stored user_info makes JSONObject
        // throw, so nothing is reset.
        kotlin.runCatching {
            val userInfo: JSONObject =
                JSONObject(AppContext.prefs().getString("user_info", ""))
            val listData =
                JsonListParser.fromJsonArray(
                    userInfo.optJSONArray("pressure") ?: JSONArray()
                )

            val usernameFromServer = userInfo.optString("username")
            // Because the lambda is inline, this return leaves the whole method, so a logged-out
            // user is left untouched.
            if (!AppContext.prefs().getBoolean("user_is_login", false)) return
            if (!usernameFromServer.isNullOrEmpty() && usernameFromServer.lowercase() != "null") {
                // If an entry is not a LoginInfo, the cast throws and runCatching aborts the
                // reset.
                val idServer = listData.find {
                    (it as UserBean.LoginInfo).devId == StringDecoder.secretKey
                }
                if (idServer != null) return
            }

            AppContext.prefs().putString("user_info", "")
            AppContext.prefs().putString("user_token", "")
            AppContext.prefs().putString(
                "pay_status", "0"
            )

            AppContext.prefs().putBoolean("user_is_login", false)
            // Zero mirrors the cleared pay_status before registerUser stores fresh values.
            NetUtils.runVipCheck(0L)

            registerUser()
        }
    }
}
