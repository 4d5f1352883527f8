package app.billing

import app.tasks3.PaymentTagHolder
import com.bumptech.glide.d_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/** Reads the "PH_Pay" value up to four times, one second apart. */
class PayStringPoller(
    private val result: Ref.ObjectRef<String>
) {
    suspend fun run() {
        // At most four reads; each attempt waits 1 s after it unless the loop breaks, so about 4 s
        // in total.
        for (attempt in 0 until 4) {
            val config = d_2.s()
            val value = config.getString("PH_Pay")
            PaymentTagHolder.tag = value
            if (value.isNotEmpty()) break
            delay(1000)
        }
    }
}
