package actions

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.activity.actions.PingDelayUpdater
import app.pages.ServerState
import app.wifi.security.LocaleRepository
import app.wifi.security.LocaleResult
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.ConnectStartedActivity
import kotlinx.coroutines.delay
import latency.ProxyPinger

/** The connected page's clicks: 0 closes it, 1 shares the app. */
class ConnectClickListener(private val activity: ConnectStartedActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) return activity.finish()
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.packageName))
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_app)))
    }
}

/** A star of the rating: lights the stars up to [index]; five stars open the store page, fewer the feedback form. */
class StarClickListener(
    private val activity: ConnectStartedActivity,
    private val index: Int,
    private val stars: List<ImageView>,
    private val onRes: Int,
    private val offRes: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        stars.forEachIndexed { i, star -> star.setImageResource(if (i <= index) onRes else offRes) }
        if (index < stars.size - 1) return activity.launchFeedbackFragment()
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
        }
    }
}

/** Looks up the tunnel's exit address with the spinner on, every 3 s until a lookup answers. */
suspend fun ConnectStatusLoop(activity: ConnectStartedActivity) {
    activity.setRefreshing(true)
    while (true) {
        val result = LocaleRepository.fetchLocale()
        if (result != null) return ConnectStartedActivity.onLocaleResult(activity, result)
        delay(3000L)
    }
}

/** Measures the delay of the connected node through the core's controller and shows it. */
suspend fun PayInfoHost(activity: ConnectStartedActivity) =
    PingDelayUpdater(ProxyPinger.pingProxy(ServerState.protocolName), activity).update()

/** Shows a looked-up exit address and its place (the server's where the lookup names none); stops the spinner. */
fun ConnectEventHandler(activity: ConnectStartedActivity, result: LocaleResult) {
    val b = activity.binding ?: return
    val server = ServerState.currentServer
    b.ipTv.text = result.ip
    b.cityTv.text = listOf(result.city ?: server.city, result.country ?: server.country).filter { it.isNotEmpty() }.joinToString(", ")
    b.countryFlag.setImageResource(server.icon)
    activity.setRefreshing(false)
}
