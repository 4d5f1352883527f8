/*
 * Opens ServerActivity with a cached server list whose two entries share one country, so
 * ServerListFragment shows an expandable group row. The test then taps that row's header. The test
 * class registers itself on the default EventBus to collect RefreshEvent posts and unregisters in
 * finally. The tap must expand the city list, rotate the arrow, select the header and post one
 * RefreshEvent. It must also leave the header unclickable for 500 ms.
 */
package unnamed

import android.os.Looper
import android.view.View
import app.AppContext
import app.billing2.ServerListManager
import app.billing3.ServerListFragment
import app.premium.CityGroupViewHolder
import com.pack.deeply.words.pages.activity.ServerActivity
import event.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClickHandlerTest {
    private val refreshes = mutableListOf<RefreshEvent>()

    /**
     * EventBus calls this for each RefreshEvent posted while the test instance is registered.
     */
    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        refreshes += event
    }

    @Test
    fun groupRowTapExpandsTheCitiesAndAsksForABannerRefreshThenBlocksARepeatTap() {
        ServerListManager.lastPullTime = System.currentTimeMillis()
        // One country with two cities makes an expandable group row.
        AppContext.prefs().putString("ufo_app_least_servers", """{"console":{"athwartship":[
            {"voice":"127.0.0.1","hits":"Testland","transfers":"North","fellow":"us","workload":1,"thermocouples":false},
            {"voice":"127.0.0.2","hits":"Testland","transfers":"South","fellow":"us","workload":1,"thermocouples":false}]}}""")
        ServerListManager.allServers = emptyList()
        val activity = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<ServerListFragment>().first().binding!!.vpnList
        // Scrolls each position into view until a CityGroupViewHolder is bound; firstNotNullOf
        // throws if none is found.
        val holder = (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position) as? CityGroupViewHolder
        }
        // Registered only after setup, so refreshes counts just the tap's events.
        EventBus.getDefault().register(this)
        try {
            holder.binding.headerLayout.performClick()
            assertEquals(View.VISIBLE, holder.binding.itemList.visibility)
            assertEquals(180f, holder.binding.arrowIcon.rotation)
            assertTrue(holder.binding.headerLayout.isSelected)
            assertEquals(1, refreshes.size)
            // The tap leaves the row unclickable for 500 ms (ClickHandler kind 0, DelayedAction kind 0).
            assertFalse(holder.binding.headerLayout.isClickable)
            // After 500 ms of virtual time, the header must be clickable again.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            assertTrue(holder.binding.headerLayout.isClickable)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }
}
