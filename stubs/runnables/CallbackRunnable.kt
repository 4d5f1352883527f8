// Stand-in for Media3 ExoPlayer's merged callback lambdas (Media3 is not served here). Only kind 12, the
// released-track callback, is used; the app's com.velvovik...mraid.CallbackRunnable has another kind 12 (a native-ad load).
package runnables

import audio.AudioSinkListener
import playback.AudioTrackConfig

class CallbackRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            12 -> (target as AudioSinkListener).onAudioTrackReleased(payload as AudioTrackConfig?)
        }
    }
}
