/*
 * Keeps this device's Firebase Cloud Messaging topic subscriptions in step with a feedback
 * eligibility check. A device qualifies when the stored country is "RU" (in any case) or the
 * default language is "ru", and the feedback flag is also on; a qualifying device is subscribed to
 * DAILY_PUSH_TOPICS. Otherwise every topic recorded earlier is dropped. The set last subscribed is
 * kept in shared preferences, so each call sends only the differences and writes the set back only
 * when something changed.
 */
package app.background

import app.AppContext
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale

object FeedbackTopicSync {
    @JvmField
    val DAILY_PUSH_TOPICS = setOf("daily_push_1", "daily_push_2")

    @JvmStatic
    fun syncTopics() {
        // A missing country reads as "", so it fails only the country half; the language test can
        // still pass.
        val shouldSubscribe =
            ((AppContext.prefs().getString("first_country_223", "").equals("RU", ignoreCase = true) ||
                    Locale.getDefault().language == "ru")
                    && AppContext.prefs().getBoolean("feedback_key", false))
        val appContext = AppContext.prefs()
        val prefKey = "feedback_survey_subscribed_fcm_topics"
        val prevSubscribed =
            appContext.sharedPreferences
                .getStringSet(prefKey, emptySet()) ?: emptySet()

        if (shouldSubscribe) {
            // With nothing stored, both topics are subscribed and nothing is dropped; with both
            // already stored, both differences are empty and nothing is written.
            val toSubscribe = DAILY_PUSH_TOPICS - prevSubscribed
            // Removes recorded topics that are no longer in DAILY_PUSH_TOPICS.
            val toUnsubscribe = prevSubscribed - DAILY_PUSH_TOPICS
            for (topic in toSubscribe) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic)
            }
            for (topic in toUnsubscribe) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
            }
            if (toSubscribe.isNotEmpty() || toUnsubscribe.isNotEmpty()) {
                val editor = AppContext.prefs().sharedPreferences.edit()
                editor.putStringSet(prefKey, DAILY_PUSH_TOPICS)
                // commit writes synchronously, so the record is on disk before the method returns.
                editor.commit()
            }
        } else if (prevSubscribed.isNotEmpty()) {
            // Clearing the record after unsubscribing means later ineligible calls skip this
            // branch.
            for (topic in prevSubscribed) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
            }
            val editor = AppContext.prefs().sharedPreferences.edit()
            editor.putStringSet(prefKey, emptySet<String>())
            editor.commit()
        }
    }
}
