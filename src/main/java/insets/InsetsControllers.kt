/*
 * Hides window insets two ways: through a compat controller built on the window's decor view, then
 * through the keyboard controller, which acts only when the types include the IME bit.
 */
package insets

import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat
import keyboard.KeyboardController

/** WindowInsetsControllerCompat's per-API implementations; each hands on to the library. */
open class InsetsControllerApi20(val window: Window, val keyboard: KeyboardController) {
    /** Hides the inset [types] (8 = the IME). */
    fun hide(types: Int) {
        WindowInsetsControllerCompat(window, window.decorView).hide(types)
        // Runs after the compat hide as well, so the IME is also hidden through
        // InputMethodManager; types without the IME bit do nothing here.
        keyboard.hide(types)
    }
}

/**
 * The three API subclasses add no behavior and hide exactly as the base class does.
 */
class InsetsControllerApi26(window: Window, keyboard: KeyboardController) : InsetsControllerApi20(window, keyboard)
class InsetsControllerApi30(window: Window, keyboard: KeyboardController) : InsetsControllerApi20(window, keyboard)
class InsetsControllerApi35(window: Window, keyboard: KeyboardController) : InsetsControllerApi20(window, keyboard)
