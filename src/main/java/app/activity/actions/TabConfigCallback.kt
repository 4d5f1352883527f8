package app.activity.actions

import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.ServerActivity

/** Tab set-up for the mediator; kind 6 gives the server screen's tabs a text view with the title. */
class TabConfigCallback(private val target: ServerActivity, private val kind: Int) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val view = LayoutInflater.from(target).inflate(R.layout.item_tab_server, null, false) as AppCompatTextView
        tab.customView = view
        view.text = target.tabTitles[position]
        // Only the first tab starts selected, so exactly one tab is highlighted after setup.
        if (position == 0) target.styleTab(tab, true)
    }
}
