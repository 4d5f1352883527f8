package B5

import com.google.android.material.tabs.TabLayout
import com.pack.deeply.words.pages.activity.ServerActivity

/** Tab selection callbacks; kind 4 styles the server screen's tabs as they are (un)selected. */
class TabSelectionListener(private val target: Any, private val kind: Int) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        if (kind == 4) (target as ServerActivity).styleTab(tab, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        if (kind == 4) (target as ServerActivity).styleTab(tab, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
