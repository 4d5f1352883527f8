package app.billing

import com.bumptech.glide.d_2
import kotlinx.coroutines.delay

/**
 * If enabled, delay then emit growth prompt signal.
 */
class GrowthPromptDelay(private val owner: BillingViewModel2) {

    suspend fun run() {
        val enabled = d_2.s().getBoolean("HelpUsGrow")
        if (!enabled) return
        // Emits only when the flag is on, after a fixed 2-second wait.
        delay(2000)
        owner.growthFlow.emit(true)
    }
}
