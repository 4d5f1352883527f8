// Stand-in for the ironSource SDK's keyboard helper: showKeyboard(view) shows the soft keyboard for the view.
package com.ironsource

import android.view.View
import android.view.inputmethod.InputMethodManager

class KeyboardHelper {
    fun showKeyboard(view: View) {
        view.requestFocus()
        view.context.getSystemService(InputMethodManager::class.java)?.showSoftInput(view, 0)
    }

    companion object {
        @JvmField
        val instance = KeyboardHelper()
    }
}
