package com.pack.deeply.words.pages.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.W_2
import androidx.lifecycle.lifecycleScope
import actions.ConnectClickListener
import app.activity.actions.ConnectDelayCoroutine
import actions.ConnectEventHandler
import app.activity.actions.ConnectLifecycleLauncher
import app.activity.actions.ConnectStartedCoroutine
import app.activity.actions.ConnectStartedUpdater
import actions.ConnectStatusLoop
import app.activity.actions.ConnectStatusUpdater
import actions.PayInfoHost
import actions.StarClickListener
import ads.startup.AdLogger
import ads.startup.AdManager
import com.bumptech.glide.c_2
import com.velvovik.internal.services.k
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.databinding.ActivityConnectStartedBinding
import com.pack.deeply.words.view.ScanSweepView
import rules.ConditionChecker
import event.StartConnectEvent
import io.nekohasekai.libbox.StatusMessage
import io.nekohasekai.sfa.utils.CommandClient
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.pages.ImageLoader
import app.wifi.security.LocaleResult
import ui.ViewVisibility

 class ConnectStartedActivity : BaseActivity<ActivityConnectStartedBinding>(),CommandClient.Handler{
     val checkCode=11
    val resourceId = 2131427329
    val flag = AtomicBoolean(false)

    var statusJob : Job?=null
    var nativeAdContainer : ConstraintLayout?=null
    var startedJob : Job?=null
    var connectStatusJob : Job?=null

      val commandClient = CommandClient(
         lifecycleScope, CommandClient.ConnectionType.Status, this
    )
    /**
     * A late collector still gets the latest value, and one extra slot holds an emit while a
     * collector lags.
     */
    val eventFlow = MutableSharedFlow<Any>(replay = 1, extraBufferCapacity = 1)
 val resultLauncher =
        registerForActivityResult(W_2(4)) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                EventBus.getDefault().post(StartConnectEvent())
            }
        }
 override fun inflateBinding()= ActivityConnectStartedBinding.inflate(layoutInflater)
     override fun initView() {
         lifecycleScope.launch(Dispatchers.Main) {
             ConnectLifecycleLauncher(this@ConnectStartedActivity).launch()
         }
     }
    override fun initData(savedInstanceState: Bundle?) {

        // EventBus rejects a class with no @Subscribe method, and onStartConnectEvent satisfies
        // this. Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        // Paired with disconnect in onDestroy.
        commandClient.connect()
        nativeAdContainer=binding!!.nativeAdContainer
        launchConnectStatus()

        binding?.closeIV?.let { c_2.J(it, ConnectClickListener(this, 0)) }
        binding?.shareBar?.let { c_2.J(it, ConnectClickListener(this, 1)) }
       binding?.let { b ->
         val stars = listOf(b.star1, b.star2, b.star3, b.star4, b.star5)
           val on = R.drawable.ic_star_selected
            val off = R.drawable.ic_star_unselect

           // Each listener gets its own index plus the whole list, so a click can update every
           // star.
           stars.forEachIndexed { idx, v ->
                c_2.J(v, StarClickListener(this ,idx,stars, on, off))
            }
        }
        // Cancels any earlier job so only one PayInfoHost runs.
        statusJob?.cancel()
        statusJob = lifecycleScope.launch {
            PayInfoHost(this@ConnectStartedActivity)
          }
    }




    fun setRefreshing(show: Boolean) {
        binding?.let { b ->
            val ipLoading = b.ipTvIng
            val cityLoading = b.cityTvIng
            val flagLoading = b.countryFlagIng
            val refreshIv = b.refreshIv

            if (show) {
                refreshIv.visibility = View.VISIBLE
                ImageLoader.startRotation(refreshIv)
                ViewVisibility.show(listOf(flagLoading, cityLoading, ipLoading))
            } else {
                refreshIv.clearAnimation()
                refreshIv.visibility = View.GONE
                ViewVisibility.hide(listOf(flagLoading, cityLoading, ipLoading))
            }
        }
    }

 fun startConnectedCoroutine() {
        // Returns while a launch is still active, so repeated onResume calls never run two copies.
        // AdManager.scope is not tied to this screen, which is why onDestroy cancels startedJob
        // itself.
        if (startedJob?.isActive == true) return
        startedJob = AdManager.scope.launch(Dispatchers.Main) {
             ConnectStartedCoroutine(this@ConnectStartedActivity).run()
        }
    }
    override fun onDestroy() {
        commandClient.disconnect()
        connectStatusJob?.cancel()
        // Release the native ad shown on this screen
        AdManager.nativeLoader().adView?.let { adView ->
            val impl = adView.impl
            impl.E(false)
            val nativeAd = impl.c
            nativeAd.d0(null)
            nativeAd.n = ""
            nativeAd.e = null
            impl.l?.let { k.i.k(it) }
            impl.K(false)
        }
        // Required because startedJob lives in AdManager.scope, which is not cancelled when this
        // activity is destroyed.
        startedJob?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        binding?.let {
            val shareScan: ScanSweepView = it.shareScan
            // The animator is dropped here, and onResume starts a fresh scan through startScan.
            shareScan.animator?.cancel()
            shareScan.animator=null
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.shareScan?.startScan()
         val code = checkCode
        val (ready, message) = ConditionChecker.check(code)
        AdLogger.log(code, 6, message, ready)
       // When the check fails, only the log entry is written and nothing is launched. When it
       // passes, a loaded ad or a finished load starts right away; otherwise ConnectDelayCoroutine
       // runs.
       if(ready) {
           if (AdManager.adLoader().isLoaded() || AdManager.nativeLoader().hasAd() || AdManager.loadCompleted) {
              startConnectedCoroutine()
          } else  lifecycleScope.launch {
               ConnectDelayCoroutine(this@ConnectStartedActivity).run()
           }
          }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartConnectEvent(event: StartConnectEvent) {
        lifecycleScope.launch {
            launch(block = ConnectStartedUpdater(this@ConnectStartedActivity, null) as suspend CoroutineScope.() -> Unit)
        }
    }
    fun launchConnectStatus(){
        // Ensures a single ConnectStatusLoop when this is called again.
        connectStatusJob?.cancel()
        connectStatusJob=lifecycleScope.launch {
            ConnectStatusLoop(this@ConnectStartedActivity)
        }
    }

    override fun updateStatus(status: StatusMessage) {

        // Moves status handling onto the main dispatcher, whatever thread delivered it.
        lifecycleScope.launch(Dispatchers.Main){
            launch(block = ConnectStatusUpdater(this@ConnectStartedActivity, status, null) as suspend CoroutineScope.() -> Unit)
        }
    }



    /** The ad placement of this page ([checkCode]) under the names its ad helpers use. */
    val requestCode get() = checkCode
    val adSlot get() = checkCode

    /** The container the page's ad is shown in. */
    val requestedLayout get() = nativeAdContainer

    /** Refresh requests of the page's status, collected while it is started. */
    val connectState get() = eventFlow

    /** After the wait for a preloaded ad: on to the ad step. */
    fun goNext() = startConnectedCoroutine()

    /** Asks for the exit address and place again (once the page is started). */
    fun refreshStatus() {
        eventFlow.tryEmit(System.currentTimeMillis())
    }

    /** Measures the delay again after a failed try. */
    fun proceed() {
        statusJob = lifecycleScope.launch { PayInfoHost(this@ConnectStartedActivity) }
    }

    companion object {

        const val DEFAULT_FLAG=0

        @JvmStatic
        fun onLocaleResult(activity: ConnectStartedActivity,e : LocaleResult){
            activity.lifecycleScope.launch(Dispatchers.Main) {
                ConnectEventHandler(activity ,e) }
        }


    }

}
