/*
 * Checks that the lifecycle observer starting emoji support waits for the first resume. It then
 * removes itself at once and loads the emoji metadata only after a half-second delay on the main
 * looper.
 */
package app.startup

import android.os.Looper
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EmojiInitObserverTest {
    @Test
    fun firstResumeLoadsEmojiCompatAfterHalfASecondAndStopsObserving() {
        var loads = 0
        // With the manual strategy, metadata loads only when something calls load, and the loader
        // counts each call.
        val config = object : EmojiCompat.Config(EmojiCompat.MetadataRepoLoader { loads++ }) {}
            .setMetadataLoadStrategy(EmojiCompat.LOAD_STRATEGY_MANUAL)
        EmojiCompat.reset(config)
        val owner = object : LifecycleOwner {
            // createUnsafe skips the main-thread checks, so the test can move the state directly.
            val registry = LifecycleRegistry.createUnsafe(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.addObserver(EmojiInitObserver(EmojiCompatInitializer(), owner.registry))
        owner.registry.currentState = Lifecycle.State.RESUMED
        // The observer has already removed itself on the first resume.
        assertEquals(0, owner.registry.observerCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(0, loads)
        // 400 ms plus 100 ms reaches the 500 ms delay, so exactly one load has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1, loads)
    }
}
