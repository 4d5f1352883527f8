/*
 * Checks that FeedbackTopicSync.syncTopics subscribes the daily_push topics only while
 * feedback_key is true and first_country_223 is RU, and unsubscribes them otherwise. Each call
 * reads the current preferences, so the test changes them between calls and then reads
 * FirebaseMessaging's topic list.
 */
package app.background

import app.AppContext
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class FeedbackTopicSyncTest {
    /**
     * Only daily_push topics are compared, so topics subscribed by other code do not affect the
     * checks.
     */
    private fun subscribed() = FirebaseMessaging.getInstance().topics().filter { it.startsWith("daily_push") }.toSet()

    @Test
    @Config(qualifiers = "en")
    fun topicsFollowTheFeedbackFlagForRuUsersOnly() {
        // Starts with none of the topics subscribed, so the first empty check shows that DE adds
        // nothing.
        FeedbackTopicSync.DAILY_PUSH_TOPICS.forEach { FirebaseMessaging.getInstance().unsubscribeFromTopic(it) }
        AppContext.prefs().putBoolean("feedback_key", true)
        AppContext.prefs().putString("first_country_223", "DE")
        FeedbackTopicSync.syncTopics()
        assertTrue(subscribed().isEmpty())

        // Lower-case "ru" still counts as RU.
        AppContext.prefs().putString("first_country_223", "ru")
        FeedbackTopicSync.syncTopics()
        assertEquals(FeedbackTopicSync.DAILY_PUSH_TOPICS, subscribed())

        AppContext.prefs().putBoolean("feedback_key", false)
        FeedbackTopicSync.syncTopics()
        assertTrue(subscribed().isEmpty())
        // The stored set of subscribed topics is emptied as well, not just the FirebaseMessaging
        // subscriptions.
        assertTrue(AppContext.prefs().sharedPreferences.getStringSet("feedback_survey_subscribed_fcm_topics", null)!!.isEmpty())
    }
}
