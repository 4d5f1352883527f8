/*
 * Shows the app's languages in a RecyclerView with the current one preselected, plus a confirm
 * control. createBinding checks four views, and the title view only has to be present.
 * setupContent builds a WifiAdapter over AppSettings.languages, marks the entry whose locale tag
 * equals AppSettings.appLanguage, and routes selection through PaySelectListener and the confirm
 * control through ClickAction. selectedLanguage is a mutable slot on the activity that starts as
 * null.
 */
package com.pack.deeply.words.pages.activity

import app.premium.WifiAdapter
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseDialogActivity
import databinding.LanguageBinding
import androidx.viewbinding.ViewBinding
import model.LanguageItem
import app.activity.actions.PaySelectListener
import app.pages.AppSettings

class LanguageActivity : BaseDialogActivity<LanguageBinding>() {

    var selectedLanguage: LanguageItem? = null

    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_language, null, false)
        // Tracks the id being looked up so a missing view can be reported by name
        var missingId = R.id.language_confirm
        val languageConfirm = c_2.j(missingId, view) as AppCompatTextView?
        if (languageConfirm != null) {
            missingId = R.id.language_list
            val languageList = c_2.j(missingId, view) as RecyclerView?
            if (languageList != null) {
                missingId = R.id.language_statusBar
                val languageStatusBar = c_2.j(missingId, view) as View?
                if (languageStatusBar != null) {
                    missingId = R.id.language_title
                    // The title view must exist, but it is not stored in LanguageBinding.
                    if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                        return LanguageBinding(
                            view as ConstraintLayout,
                            languageConfirm,
                            languageList,
                            languageStatusBar
                        )
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        val languages = AppSettings.languages
        // Matches on the full tag from toLanguageTag. With tags ["en", "pt-BR"] and appLanguage
        // "pt-BR" the index is 1; no match gives -1.
        val selectedIndex = languages.indexOfFirst { it.locale.toLanguageTag() == AppSettings.appLanguage }
        binding?.let {
            val languageAdapter = WifiAdapter(1)
            languageAdapter.items = languages
            // Reset to -1 first, so no row is marked unless a match was found. On a match only
            // that row is refreshed, with the "select" payload rather than a full rebind.
            languageAdapter.selectedPosition = -1
            if (selectedIndex != -1) {
                languageAdapter.selectedPosition = selectedIndex
                val position = languageAdapter.selectedPosition
                if (position != -1) {
                    languageAdapter.notifyItemChanged(position, "select")
                }
            }
            languageAdapter.onItemSelected = PaySelectListener(this, 0)
            it.languageList.adapter = languageAdapter
        }

        binding?.let {
            c_2.J(it.languageConfirm, com.applovin.mediation.nativeAds.ClickAction(this, 15))
        }
        // Orientation 1 is RecyclerView.VERTICAL, not reversed.
        binding?.languageList?.layoutManager = LinearLayoutManager(this, 1, false)
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
