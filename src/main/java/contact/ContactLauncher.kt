package contact

import com.pack.deeply.words.pages.activity.FAQPageActivity

/** Opens "contact us": the feedback form as the contact form. */
object ContactLauncher {
    fun open(activity: FAQPageActivity) = activity.launchFeedbackFragment(1)
}
