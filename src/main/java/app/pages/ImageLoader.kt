package app.pages

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.View
import android.widget.ImageView
import android.text.style.TypefaceSpan
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pack.deeply.words.R

/** Text helpers of the screens. */
object ImageLoader {
    /** Shows [full] in [view] with each keyword of [spans] coloured and clickable. */
    fun setHighlightText(view: TextView, full: String, spans: List<HighlightSpanInfo>) {
        val text = SpannableString(full)
        for (info in spans) {
            val start = full.indexOf(info.keyword)
            if (start < 0) continue
            val end = start + info.keyword.length
            text.setSpan(LinkSpan(info, 0), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(ForegroundColorSpan(info.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    /** [rotate] under the name the connected page calls. */
    fun startRotation(view: View) = rotate(view)

    /** Spins [view] about its centre until its animation is cleared. */
    fun rotate(view: View) {
        view.startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000L
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        })
    }

    /** Shows the image at [source] (a URL) in [view], round when [circle]; anything else shows the plain flag. */
    fun load(view: ImageView, source: String, circle: Boolean) {
        if (!source.startsWith("http")) return view.setImageResource(R.drawable.ic_flag_default)
        val request = Glide.with(view).load(source)
        (if (circle) request.circleCrop() else request).into(view)
    }

    /** Shows [full] in [view] with each part of [targets] in its colour and typeface. */
    fun applySpans(view: TextView, full: String, vararg targets: StyleTarget) {
        val text = SpannableString(full)
        for (target in targets) {
            val start = full.indexOf(target.part)
            if (start < 0) continue
            val end = start + target.part.length
            target.color?.let { text.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            target.typeface?.let { text.setSpan(TypefaceSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
        view.text = text
    }
}
