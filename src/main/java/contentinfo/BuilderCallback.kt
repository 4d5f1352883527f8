package contentinfo

import android.net.Uri
import android.os.Bundle

/** A content-info builder (ContentInfoCompat.BuilderCompat). */
interface BuilderCallback {
    fun build(): ContentInfoHolder
    fun setLinkUri(uri: Uri?)
    fun setFlags(flags: Int)
    fun setExtras(bundle: Bundle?)
}

/** A built content info; [wrapper] holds the platform ContentInfo. */
class ContentInfoHolder(val wrapper: Any)
