package com.pack.deeply.words.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/** The app's toggle switch: a tap does not flip it by itself; the screen's click handler sets it. */
class CustomSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchCompat(context, attrs) {
    private var ownClick = false

    override fun performClick(): Boolean {
        ownClick = true
        return super.performClick()
    }

    override fun toggle() {
        if (ownClick) ownClick = false else super.toggle()
    }

    /** Listener of the checked state alone. */
    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) =
        setOnCheckedChangeListener { _, checked -> listener(checked) }

    companion object {
        /** Sets the state; the checked listener hears a change. */
        @JvmStatic
        fun setCheckedSafely(view: CustomSwitch, checked: Boolean) {
            view.isChecked = checked
        }

        /** [setCheckedSafely] under the name the notification switches call. */
        @JvmStatic
        fun applyState(view: CustomSwitch, checked: Boolean) = setCheckedSafely(view, checked)
    }
}
