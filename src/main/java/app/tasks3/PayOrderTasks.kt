package app.tasks3

import app.AppContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Asks the backend for a token user [uid] pays product [pid] with; resumes [cont] with it, "" on failure. */
class UserTokenTask(private val uid: String, private val pid: String, private val cont: CancellableContinuation<String>) {
    suspend fun run() = AppContext.resume(cont, withContext(Dispatchers.IO) {
        BillingManager.post("/api/u_pay_token/", JSONObject().put("user_id", uid).put("product_id", pid))?.optString("token").orEmpty()
    })
}

/** Creates a third-party order of product [pid] paid by [method]; resumes [cont] with its id, "" on failure. */
class CreateOrderTask(private val uid: String, private val pid: String, private val method: String, private val cont: CancellableContinuation<String>) {
    suspend fun run() = AppContext.resume(cont, withContext(Dispatchers.IO) {
        BillingManager.post("/api/u_pay_order/", JSONObject().put("user_id", uid).put("product_id", pid).put("method", method))
            ?.optString("order_id").orEmpty()
    })
}
