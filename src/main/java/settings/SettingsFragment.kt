package settings

import android.os.Handler

/** A screen with a running download session whose progress it reports. */
open class SettingsFragment {
    /** One download: its length (-1 unknown), progress and the handler told of a new length. */
    class Session(@JvmField var handler: Handler?) {
        class Progress {
            @JvmField var position = 0L
            @JvmField var percent = 0f
        }

        @JvmField val progress = Progress()
        @JvmField var length = -1L
    }

    @JvmField var session: Session? = null

    /** The ad SDK's consent flow: whether the user is subject to GDPR. */
    @JvmField var subjectToGDPR = false
}
