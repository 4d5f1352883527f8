/*
 * Tests SettingActivity end to end. Choosing German in LanguageActivity and Dark in the theme
 * dialog must be stored in preferences and shown by the next SettingActivity, including night
 * uiMode and the dark page colour. Deleting the account must remove the user from a loopback
 * backend, toast, log out and finish; with the backend stopped it must toast a failure and stay
 * open. Each activity built after a change reads the stored values afresh.
 */
package com.pack.deeply.words.pages.activity

import android.content.res.Configuration
import com.pack.deeply.words.premium.loopbackBackend
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import android.os.Looper
import app.AppContext
import app.billing2.ConnectionChecker
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import com.pack.deeply.words.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @Test
    fun languageAndThemeFromSettingsShowOnTheNextScreen() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Defaults before any choice: English and System.
        assertEquals("English", settings.binding!!.settingsLanguageTv.text.toString())
        assertEquals("System", settings.binding!!.settingsThemeTv.text.toString())

        settings.binding!!.settingsLanguageRl.performClick()
        val languageIntent = shadowOf(settings).nextStartedActivity
        val language = Robolectric.buildActivity(LanguageActivity::class.java, languageIntent).setup().get()
        val list = language.binding!!.languageList
        // The RecyclerView is measured and laid out by hand so view holders exist; position 2 is
        // the entry stored as de-DE.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        language.binding!!.languageConfirm.performClick()
        assertEquals("de-DE", AppContext.prefs().getString("app_language", ""))
        // Confirming a language restarts the app from LaunchActivity.
        val restart = shadowOf(language).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, restart.component!!.className)

        val german = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("Deutsch", german.binding!!.settingsLanguageTv.text.toString())
        // The German text for R.string.language shows that the locale reaches resources, not only
        // the label.
        assertEquals("Sprache", german.getString(R.string.language))

        german.binding!!.settingsThemeRl.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val items: ListView = dialog.listView
        // Item 2 of the theme dialog is stored as Dark.
        items.performItemClick(items.adapter.getView(2, null, items), 2, 2)
        assertEquals("Dark", AppContext.prefs().getString("app_theme_type", ""))

        val next = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("Dunkel", next.binding!!.settingsThemeTv.text.toString())
        // Dark must switch the configuration to night mode and resolve page_background to the dark
        // colour asserted below.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, next.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertEquals(0xFF101828.toInt(), next.getColor(R.color.page_background))
    }

    @Test
    fun deleteAccountRemovesTheUserToastsAndCloses() {
        val backend = loopbackBackend()
        try {
            runBlocking { ConnectionChecker.registerUser() }
            // The id the backend issued at registration, used to check that its entry is gone.
            val uid = AppContext.prefs().getString("user_id", "")
            AppContext.prefs().putBoolean("user_is_login", true)

            val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
            settings.binding!!.deleteAccount.performClick()
            // Deletion completes asynchronously; polls 500 times at 10 ms, about five seconds,
            // until the page finishes.
            for (i in 0 until 500) {
                if (settings.isFinishing) break
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            assertTrue(settings.isFinishing)
            assertEquals("Account deleted", ShadowToast.getTextOfLatestToast())
            assertFalse(backend.users.containsKey(uid))
            // Read with a true default, so false means logout was written.
            assertFalse(AppContext.prefs().getBoolean("user_is_login", true))

            // With the backend stopped the delete request fails, so a new settings page must toast
            // the failure and stay open; the finally block stops the backend when an assertion
            // fails earlier.
            backend.stop()
            val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
            again.binding!!.deleteAccount.performClick()
            for (i in 0 until 500) {
                if (ShadowToast.getTextOfLatestToast() == "Account deletion failed") break
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            assertEquals("Account deletion failed", ShadowToast.getTextOfLatestToast())
            assertFalse(again.isFinishing)
        } finally {
            backend.stop()
        }
    }
}
