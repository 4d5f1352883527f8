package audio

/** Audio attributes as plain values (androidx.media3 AudioAttributes). */
class AudioConfig(
    val contentType: Int,
    val flags: Int,
    val usage: Int,
    val capturePolicy: Int,
    val spatialization: Int
)

/** API 29 attribute: the allowed capture policy. */
object AudioApi29 {
    @JvmStatic
    fun apply(builder: android.media.AudioAttributes.Builder, capturePolicy: Int) {
        builder.setAllowedCapturePolicy(capturePolicy)
    }
}

/** API 32 attribute: the spatialization behavior. */
object AudioApi32 {
    @JvmStatic
    fun apply(builder: android.media.AudioAttributes.Builder, spatialization: Int) {
        builder.setSpatializationBehavior(spatialization)
    }
}
