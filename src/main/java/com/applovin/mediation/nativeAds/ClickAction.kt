package com.applovin.mediation.nativeAds

import android.content.Intent
import android.view.View
import app.AppContext
import com.pack.deeply.words.pages.activity.LanguageActivity

/**
 * Clicks by kind: 15 applies the language chosen on LanguageActivity and restarts the app in it;
 * 28 retries from the connect-failure dialog (its callback hears true).
 */
class ClickAction(val owner: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            28 -> {
                val dialog = owner as app.dialog.MultiDialog
                dialog.callback?.invoke(true)
                dialog.dismiss()
            }
            15 -> {
                val activity = owner as LanguageActivity
                val item = activity.selectedLanguage
                if (item == null) {
                    activity.finish()
                    return
                }
                AppContext.prefs().putString("app_language", item.locale.toLanguageTag())
                val restart = activity.packageManager.getLaunchIntentForPackage(activity.packageName)!!
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(restart)
                activity.finish()
            }
        }
    }
}
