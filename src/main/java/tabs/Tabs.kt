package tabs

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** A tab of a TabLayout. */
typealias TabItem = TabLayout.Tab

/** Sets up each tab the mediator creates; hands on as its TabConfigurationStrategy. */
interface TabConfigurer : TabLayoutMediator.TabConfigurationStrategy {
    fun configure(tab: TabItem, position: Int)

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) = configure(tab, position)
}

/** Shows the tab's current text, icon and custom view again (TabView.update is not public). */
fun TabLayout.TabView.update() {
    tab?.let { it.text = it.text }
}
