/*
 * Checks ListenerAdapter in two ways. Its int kind picks which Transition listener method
 * notifyListener calls. Its onComplete refreshes PaymentTagHolder.tag from remote config whatever
 * the task's outcome.
 */
package app.callback

import androidx.transition.Fade
import androidx.transition.Transition
import app.tasks3.PaymentTagHolder
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListenerAdapterTest {
    @Test
    fun kindsPickTheTransitionCallbackAndOthersResume() {
        val calls = ArrayList<String>()
        val listener = object : Transition.TransitionListener {
            override fun onTransitionStart(t: Transition) { calls.add("start") }
            override fun onTransitionEnd(t: Transition) { calls.add("end") }
            override fun onTransitionCancel(t: Transition) { calls.add("cancel") }
            override fun onTransitionPause(t: Transition) { calls.add("pause") }
            override fun onTransitionResume(t: Transition) { calls.add("resume") }
        }
        // Kinds 20 to 23 map in order to start, end, cancel and pause; 0, outside that range, goes
        // to resume.
        for (kind in listOf(20, 21, 22, 23, 0)) ListenerAdapter(kind).notifyListener(listener, Fade(), true)
        assertEquals(listOf("start", "end", "cancel", "pause", "resume"), calls)
    }

    @Test
    fun everyCompletionRefreshesThePayTag() {
        val saved = FirebaseRemoteConfig.configFile
        // Sets the PH_Pay key to tag-b in the file that remote config is pointed at.
        val file = File.createTempFile("remote", ".properties").apply { writeText("PH_Pay=tag-b\n") }
        try {
            FirebaseRemoteConfig.configFile = file
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
            // A task that failed with IllegalStateException still refreshes the tag.
            ListenerAdapter(0).onComplete(Tasks.forException(IllegalStateException()))
            assertEquals("tag-b", PaymentTagHolder.tag)
        } finally {
            // Restores and re-activates the previous file even if the assert fails, then deletes
            // the temporary file.
            FirebaseRemoteConfig.configFile = saved
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
            file.delete()
        }
    }
}
