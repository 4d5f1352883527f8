// Stand-in for Media3 ExoPlayer's AudioSink.AudioTrackConfig (Media3 is not served here).
package playback

/** The encoding, sample rate and channel mask an audio track was made with. */
class AudioTrackConfig(val encoding: Int, val sampleRate: Int, val channelMask: Int)
