// Stand-in for the InMobi SDK (com.inmobi.ads): the banner, the audio ad, a request status and an
// ad's meta info. The static steps (a) run the call the SDK posted.
package com.inmobi.ads

class InMobiBanner {
    companion object {
        /** Runs the banner's posted [call]. */
        @JvmStatic
        fun a(banner: InMobiBanner, call: () -> Unit) = call()
    }
}

/** An audio ad; its posted step is [step]. */
class InMobiAudio(val step: () -> Unit = {}) {
    companion object {
        @JvmStatic
        fun a(audio: InMobiAudio) = audio.step()
    }
}

class InMobiAdRequestStatus(val statusCode: Int, val message: String)

class AdMetaInfo(val creativeId: String, val bid: Double)
