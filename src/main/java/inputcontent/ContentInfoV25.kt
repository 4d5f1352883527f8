/*
 * Wraps a framework InputContentInfo built from a content Uri, its description and an optional
 * link Uri.
 */
package inputcontent

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

/** API 25 input content (InputContentInfoCompat's framework form). */
class ContentInfoV25(uri: Uri?, description: ClipDescription?, linkUri: Uri?) {
    /**
     * The !! makes a null uri or description throw before the framework constructor runs.
     */
    val info = InputContentInfo(uri!!, description!!, linkUri)
}
