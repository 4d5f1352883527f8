package viewcompat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat

/** Builds a content to hand to a view (androidx.core ContentInfoCompat.Builder). */
interface ContentBuilder {
    fun setLinkUri(uri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): ContentPayload
}

/** A builder whose clip and source are set by hand. */
open class LegacyContentBuilder : ContentBuilder {
    @JvmField var clip: ClipData? = null
    @JvmField var source = 0
    private var linkUri: Uri? = null
    private var extras: Bundle? = null

    override fun setLinkUri(uri: Uri?) { linkUri = uri }

    override fun setExtras(extras: Bundle?) { this.extras = extras }

    override fun build() = ContentPayload(ContentInfoCompat.Builder(clip!!, source).setLinkUri(linkUri).setExtras(extras).build())
}

/** A content for a view (androidx.core ContentInfoCompat). */
class ContentPayload(val info: ContentInfoCompat)

/** androidx.core ViewCompat.performReceiveContent: returns what the view left over, or null. */
object ViewContent {
    @JvmStatic
    fun receive(view: View, payload: ContentPayload): ContentPayload? = ViewCompat.performReceiveContent(view, payload.info)?.let(::ContentPayload)
}
