package kotlin.text

import com.pack.deeply.words.R

/** App string ids under the name DeferredAction reads; inline, so no app class is loaded from here. */
object Strings {
    inline val success: Int get() = R.string.success
}
