package content

import android.content.ClipData
import android.view.ContentInfo

/** A platform ContentInfo seen through its parts (ContentInfoCompat's API 31 form). */
interface ContentInfoWrapper {
    fun getWrapped(): ContentInfo
    fun getSource(): Int
    fun getFlags(): Int
    fun getClip(): ClipData
}
