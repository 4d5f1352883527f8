package app.background

import base.AppContext
import app.callback.ListenerAdapter
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.k
import handlers.TaskCallback
import app.pages.AppSettings
import java.util.Locale

/**
 * Keeps FCM topic subscriptions in line with the feedback setting. The pref holds the topics last
 * requested.
 */
object FeedbackTopicSync {
    @JvmField
    val DAILY_PUSH_TOPICS = setOf("daily_push_1", "daily_push_2")

    @JvmStatic
    fun syncTopics() {
        // DeviceInfo.enabled forces every stored topic to be dropped.
        val shouldSubscribe = if (DeviceInfo.enabled) {
            false
        } else {
            ((AppSettings.getFirstCountry().equals("RU", ignoreCase = true) ||
                    Locale.getDefault().language == "ru")
                    && AppContext.getPrefs().getBoolean("feedback_key", false))
        }
        val appContext = AppContext.getPrefs()
        val prefKey = "feedback_survey_subscribed_fcm_topics"
        val prevSubscribed =
            appContext.sharedPreferences
                .getStringSet(prefKey, emptySet()) ?: emptySet()

        if (shouldSubscribe) {
            // Only the difference is sent. Stored topics outside DAILY_PUSH_TOPICS are removed.
            val toSubscribe = DAILY_PUSH_TOPICS - prevSubscribed
            val toUnsubscribe = prevSubscribed - DAILY_PUSH_TOPICS
            for (topic in toSubscribe) {
                FirebaseMessaging.getInstance().h.onSuccessTask(k(topic, 0))
                    .addOnSuccessListener(ListenerAdapter(TaskCallback(25), 27))
                    .addOnFailureListener(ListenerAdapter(28))
            }
            for (topic in toUnsubscribe) {
                FirebaseMessaging.getInstance().h.onSuccessTask(k(topic, 1))
                    .addOnSuccessListener(ListenerAdapter(TaskCallback(24), 25))
                    .addOnFailureListener(ListenerAdapter(26))
            }
            // The stored set is written without waiting for the subscribe tasks to finish.
            if (toSubscribe.isNotEmpty() || toUnsubscribe.isNotEmpty()) {
                val editor = AppContext.getPrefs().sharedPreferences.edit()
                editor.putStringSet(prefKey, DAILY_PUSH_TOPICS)
                editor.commit()
            }
        } else if (prevSubscribed.isNotEmpty()) {
            for (topic in prevSubscribed) {
                FirebaseMessaging.getInstance().h.onSuccessTask(k(topic, 1))
                    .addOnSuccessListener(ListenerAdapter(TaskCallback(24), 25))
                    .addOnFailureListener(ListenerAdapter(26))
            }
            val editor = AppContext.getPrefs().sharedPreferences.edit()
            editor.putStringSet(prefKey, emptySet<String>())
            editor.commit()
        }
    }
}
