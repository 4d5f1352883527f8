package com.pack.deeply.words.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view without the font's extra top and bottom padding, for price digits set side by side. */
class TrimmedTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        includeFontPadding = false
    }
}
