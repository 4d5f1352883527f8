/*
 * Deletes the signed-in account with one POST to the backend on ConnectionChecker's scope, then
 * clears the stored login and reports the outcome through a LiveData that the screen observes.
 */
package app.billing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppContext
import app.billing2.ConnectionChecker
import app.billing2.sendUserRequest
import app.pages.NetUtils
import app.pages.StringDecoder
import config.ApiConfig
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The settings screen's account deletion. [result] turns true once the backend deleted the user
 * and the local user is cleared (as ConnectionChecker.resetMismatchedLogin clears it), else false.
 */
class IntToStringFormatter : ViewModel() {
    val result = MutableLiveData<Boolean>()

    fun deleteAccount() {
        ConnectionChecker.scope.launch {
            val request = Request.Builder().run {
                NetUtils.addDefaultHeaders(this)
                url(ApiConfig.baseUrl() + "/api/u_user_delete/")
                post("".toRequestBody())
                build()
            }
            // A null response, a non-200 code, a body that fails to decode or parse, or a "trail"
            // other than 14873 all count as not deleted; use closes the response in every case.
            val deleted = sendUserRequest(request)?.use {
                it.code == 200 && runCatching {
                    JSONObject(StringDecoder.decodeSecret(it.body?.string())).optInt("trail") == 14873
                }.getOrDefault(false)
            } ?: false
            // The local login is wiped only after a confirmed deletion, so a failed call leaves
            // the user signed in.
            if (deleted) {
                AppContext.prefs().putString("user_info", "")
                AppContext.prefs().putString("user_token", "")
                AppContext.prefs().putString("pay_status", "0")
                AppContext.prefs().putBoolean("user_is_login", false)
                NetUtils.runVipCheck(0L)
            }
            // postValue works from any thread, whatever dispatcher ConnectionChecker.scope uses.
            result.postValue(deleted)
        }
    }
}
