// Stand-in for Yandex Mobile Ads internals that DispatchTask kinds 4 and 5 call.
package yads

import com.yandex.div.core.images.DivImageDownloadCallback
import kotlin.jvm.internal.Ref

class cn1 : Box() {
    fun a(a: dn1, b: zm1, c: im1) {
        last = listOf(a, b, c)
    }
}

class dn1
class zm1
class im1

/** An image loader; a(ref, loader, url, callback) is its posted load of [url]. */
class oh0 : Box() {
    companion object {
        @JvmStatic
        fun a(ref: Ref.ObjectRef<*>, loader: oh0, url: String, callback: DivImageDownloadCallback) {
            loader.last = listOf(ref, url, callback)
        }
    }
}
