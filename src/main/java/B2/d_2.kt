package B2

import android.content.Context
import app.store.PreferenceStoreDelegate
import java.io.File

/** File producers merged by kind. Kind 5: the preferences file named after the delegate. */
class d_2(val kind: Int, val context: Context, val owner: Any?) : () -> File {
    override fun invoke(): File = when (kind) {
        5 -> File(context.applicationContext.filesDir, "datastore/" + (owner as PreferenceStoreDelegate).name + ".preferences_pb")
        else -> throw IllegalArgumentException("kind $kind")
    }
}
