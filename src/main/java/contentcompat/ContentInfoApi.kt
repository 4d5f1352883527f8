/*
 * Static helpers that create a platform ContentInfo.Builder and set its link URI, flags and
 * extras, for API 31 and above.
 */
package contentcompat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

/** API 31 ContentInfo.Builder calls (ContentInfoCompat.Api31Impl). */
object ContentInfoApi {
    /**
     * A null clip throws NullPointerException here, through the !! operator.
     */
    @JvmStatic
    fun newBuilder(clip: ClipData?, source: Int): ContentInfo.Builder = ContentInfo.Builder(clip!!, source)

    @JvmStatic
    fun setLinkUri(builder: ContentInfo.Builder, uri: Uri?) {
        builder.setLinkUri(uri)
    }

    @JvmStatic
    fun setFlags(builder: ContentInfo.Builder, flags: Int) {
        builder.setFlags(flags)
    }

    @JvmStatic
    fun setExtras(builder: ContentInfo.Builder, extras: Bundle?) {
        builder.setExtras(extras)
    }
}
