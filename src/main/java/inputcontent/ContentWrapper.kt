package inputcontent

import android.content.ClipData
import viewcompat.LegacyContentBuilder

/** A committed input content ([impl], androidx.core InputContentInfoCompat), or a content builder for a clip and source. */
class ContentWrapper(@JvmField val impl: Any?) : LegacyContentBuilder() {
    constructor(clip: ClipData, source: Int) : this(null) {
        this.clip = clip
        this.source = source
    }
}
