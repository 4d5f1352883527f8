package app.activity.actions

import com.pack.deeply.words.pages.activity.QueryOrderStatueActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** The block QueryOrderClickListener launches: one order status check of [activity]. */
class QueryOrderStatusCoroutine(private val activity: QueryOrderStatueActivity, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.queryOrderStatusCoroutine()
}

/** Shows the answer of an order status check: this is true when the order is paid. */
suspend fun Boolean.queryOrderResultCoroutine(activity: QueryOrderStatueActivity) {
    val paid = this
    coroutineScope { QueryOrderResultCoroutine(paid, activity, null).invoke(this, null) }
}
