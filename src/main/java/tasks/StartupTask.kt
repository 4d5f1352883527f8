package tasks

import androidx.core.os.TraceCompat
import androidx.emoji2.text.EmojiCompat

/** Startup steps merged by kind. Kind 1: loads EmojiCompat's font data once it is configured. */
class StartupTask(val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> try {
                TraceCompat.beginSection("EmojiCompat.EmojiCompatInitializer.run")
                if (EmojiCompat.isConfigured()) EmojiCompat.get().load()
            } finally {
                TraceCompat.endSection()
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
