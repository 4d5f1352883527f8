package com.pack.deeply.words.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/** A light sector sweeping round the view, the scanning look of the share bar. */
class ScanSweepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** The running sweep; the owner cancels and drops it when the screen pauses. */
    var animator: Animator? = null
    private var angle = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x55FFFFFF }

    /** Starts the sweep, one turn every 2 s until [animator] is cancelled. */
    fun startScan() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 2000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { angle = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawArc(0f, 0f, width.toFloat(), height.toFloat(), angle, 60f, true, paint)
    }
}
