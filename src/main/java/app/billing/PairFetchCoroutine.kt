/*
 * Sets the view model's loading flag around a server pair fetch, then passes the result to the
 * callback.
 */
package app.billing

import app.billing2.ServerFetcher
import kotlin.Pair

suspend fun pairFetchCoroutine(
    owner: ProductCheckViewModel,
    query: String,
    callback: (Pair<Any?, Any?>) -> Unit
) {
    owner.loading.setValue(true)
    val res = ServerFetcher.fetchPair(query, 0, "")
    owner.loading.setValue(false)
    callback(res)
}
