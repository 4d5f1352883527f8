// Stand-in for InMobi SDK internals (com.inmobi.media): steps the SDK posts to a
// thread. Each holds the call it stands for; its static a/b/c runs it with the posted value.
package com.inmobi.media

import android.content.Context
import android.content.Intent
import android.view.WindowInsets
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiAudio

/** A posted step with no value. */
open class Step(val call: () -> Unit)

class A0_2(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: A0_2) = s.call(); @JvmStatic fun b(s: A0_2) = s.call() } }
class F4_2(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: F4_2) = s.call() } }
class S5_2(call: () -> Unit) : Step(call)
object O8 { @JvmStatic fun a(s: S5_2) = s.call() }
class Xn(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun c(s: Xn) = s.call() } }
class gi(call: () -> Unit) : Step(call) {
    companion object {
        @JvmStatic fun a(s: gi) = s.call()
        /** A posted message, logged. */
        @JvmStatic fun l(message: String) = android.util.Log.d("InMobi", message)
    }
}
class li(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: li) = s.call() } }
class ro(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: ro) = s.call() } }
class z2_2(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: z2_2) = s.call() } }

/** An audio step: alone, or given the audio ad. */
class W1_2(call: () -> Unit, val onAudio: (InMobiAudio) -> Unit = {}) : Step(call) {
    companion object {
        @JvmStatic fun a(s: W1_2) = s.call()
        @JvmStatic fun a(s: W1_2, audio: InMobiAudio) = s.onAudio(audio)
    }
}

/** A step given a context. */
class D1_2(val call: (Context) -> Unit) { companion object { @JvmStatic fun a(context: Context, s: D1_2) = s.call(context) } }

class lk
class V1_2(val code: Int)

/** An ad unit's listener relay: each event goes to [listener] with its value. */
class Ik(val listener: (Any) -> Unit) {
    companion object {
        @JvmStatic fun a(ik: Ik, placement: String) = ik.listener(placement)
        @JvmStatic fun a(ik: Ik, status: InMobiAdRequestStatus) = ik.listener(status)
        @JvmStatic fun a(ik: Ik, value: lk) = ik.listener(value)
        @JvmStatic fun a(ik: Ik, info: AdMetaInfo) = ik.listener(info)
        @JvmStatic fun a(ik: Ik, error: V1_2) = ik.listener(error)
    }
}

/** Device-state reads posted with a context; each result goes to [sink]. */
object L5_2 {
    var sink: (Any) -> Unit = {}

    @JvmStatic fun a(args: LinkedHashMap<*, *>, context: Context) = sink(args + ("package" to context.packageName))
    @JvmStatic fun a(orientation: Int, context: Context) = sink(orientation == context.resources.configuration.orientation)
    @JvmStatic fun b(insets: WindowInsets, context: Context) = sink(insets.systemWindowInsetTop)
}

/** Starts a posted intent from a context. */
object Oj {
    @JvmStatic fun a(intent: Intent, context: Context) = context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
