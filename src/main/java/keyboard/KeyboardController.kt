package keyboard

import android.view.View
import androidx.core.view.WindowInsetsCompat

/** The soft keyboard of [view]'s window (androidx.core SoftwareKeyboardControllerCompat). */
class KeyboardController(val view: View) {
    /** Hides the keyboard; [types] holds the IME type. */
    fun hide(types: Int) {
        if (types and WindowInsetsCompat.Type.ime() != 0) {
            view.context.getSystemService(android.view.inputmethod.InputMethodManager::class.java)
                ?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
