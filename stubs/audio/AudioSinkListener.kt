// Stand-in for Media3 ExoPlayer's AudioSink.Listener (Media3 is not served here): told when an audio track was released.
package audio

import playback.AudioTrackConfig

fun interface AudioSinkListener {
    fun onAudioTrackReleased(config: AudioTrackConfig?)
}
