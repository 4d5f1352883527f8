package app.pages

import android.os.VibrationEffect

/** The vibration effects of the app's taps. */
object VibrationPatterns {
    /** One 50 ms pulse at the default strength. */
    fun longPattern(): VibrationEffect = VibrationEffect.createOneShot(50L, VibrationEffect.DEFAULT_AMPLITUDE)
}
