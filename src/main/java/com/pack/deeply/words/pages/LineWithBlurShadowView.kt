/*
 * Draws a divider as two rectangles: a blurred translucent shadow from the second pixel row down,
 * then a one-pixel opaque line along the top.
 */
package com.pack.deeply.words.pages

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A thin divider line with a soft blurred shadow below it. */
class LineWithBlurShadowView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val shadow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#33000000")
        maskFilter = BlurMaskFilter(4f, BlurMaskFilter.Blur.NORMAL)
    }
    private val line = Paint().apply { color = Color.parseColor("#FFE5E8EC") }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The shadow is drawn first because its blur spills above y = 1, and the line painted
        // afterwards covers that spill.
        canvas.drawRect(0f, 1f, width.toFloat(), height.toFloat(), shadow)
        canvas.drawRect(0f, 0f, width.toFloat(), 1f, line)
    }
}
