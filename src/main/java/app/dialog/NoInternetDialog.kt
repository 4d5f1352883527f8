/*
 * Bottom dialog that lets the user refresh the server list through one action button moving across
 * four states: INITIAL, UPDATING, SUCCESS and FAILED. startRefresh switches to UPDATING, then
 * downloads the server list file and checks server status at the same time. It hands the combined
 * result to showRefreshResult, or any exception to reportRefreshFailure, on the main thread.
 * showState records the state and resets every view for it, starting a rotating icon only in
 * UPDATING. stopSpinner clears that rotation; it runs for every other state and on dismiss, which
 * also cancels refreshJob.
 */
package app.dialog

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.billing2.ServerListManager
import app.billing3.OnConnectNowCallback
import app.databinding.NoInternetDialogBinding
import util.WebViewInflater as StringUtils
import com.pack.deeply.words.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BottomDialogBase

class NoInternetDialog(
    context: Context,
    val onConnectNow: OnConnectNowCallback
) : BottomDialogBase(context) {
    /**
     * Holds the last state passed to showState; it starts as INITIAL and is rewritten on each
     * showState call.
     */
    var state: NoInternetState = NoInternetState.INITIAL
    /**
     * Holds the rotation running on ivBtnIcon while UPDATING, and is null once stopSpinner runs.
     */
    var spinner: ObjectAnimator? = null
    /**
     * Keeps the current refresh coroutine so that a new refresh or dismiss can cancel it.
     */
    var refreshJob: Job? = null
    /**
     * NoInternetClickListener tags 0, 1 and 2 tell apart the close button, the action button and
     * the maybe-later link.
     */
    override fun setupContent() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val dialogBinding = binding as NoInternetDialogBinding
        // OR-ing in the flag keeps the existing paint flags and only adds the underline.
        dialogBinding.tvMaybeLater.paintFlags =
            dialogBinding.tvMaybeLater.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        showState(NoInternetState.INITIAL)
        dialogBinding.btnClose.setOnClickListener(NoInternetClickListener(this, 0))
        dialogBinding.btnAction.setOnClickListener(NoInternetClickListener(this, 1))
        dialogBinding.tvMaybeLater.setOnClickListener(NoInternetClickListener(this, 2))
    }

    override fun dismiss() {
        // The animation and refresh job are stopped first, so a refresh that is still running
        // cannot report its result into a dismissed dialog.
        stopSpinner()
        refreshJob?.cancel()
        super.dismiss()
    }

    override fun createBinding(): ViewBinding = NoInternetDialogBinding.inflate(layoutInflater)
    fun startRefresh() {
        StringUtils.logEvent("net_fault_refresh", null)
        // Cancels any earlier refresh so its result cannot overwrite the view of this one.
        refreshJob?.cancel()
        showState(state = NoInternetState.UPDATING)
        // With a lifecycle-owning context the job ends with that owner's lifecycle. Otherwise it
        // runs on ServerListManager.ioScope, and only dismiss or another refresh cancels it.
        val scope = if (context is androidx.lifecycle.LifecycleOwner) {
            (context as androidx.lifecycle.LifecycleOwner).lifecycleScope
        } else {
            ServerListManager.ioScope
        }

        refreshJob = scope.launch {
            // coroutineScope hands a request's failure to the catch below instead of cancelling
            // this job with it.
            try { coroutineScope {
                // The path is relative to the app's private files directory, so the file lands at
                // filesDir/configs/servers.json.
                val file = File(context.filesDir, "configs/servers.json")

                // Both requests run in parallel; the refresh only succeeds if both of them do
                val fileRequestDeferred = async {
                    downloadServerList(file)
                }

                val serverDeferred = async {
                    fetchServerStatus(retryCount = 2)
                }

                // Both results are awaited before combining. For example, file false and server
                // true gives success false.
                val fileSuccess = fileRequestDeferred.await()
                val serverSuccess = serverDeferred.await()

                val success = fileSuccess && serverSuccess
                // Both outcome handlers update views, so they are switched onto the main thread.
                withContext(Dispatchers.Main) {
                    showRefreshResult(isSuccess = success, dialog = this@NoInternetDialog)
                }
            } } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    reportRefreshFailure(dialog = this@NoInternetDialog)
                }
            }
        }
    }

    /**
     * Each branch sets or hides every shared view (status icon, title, message, button text,
     * enabled flag, background, button icon, maybe-later link). That way, moving from any state
     * fully replaces the previous look.
     */
    fun showState(state: NoInternetState) {
        this.state = state
        val dialogBinding = binding as NoInternetDialogBinding
        when (state) {
            NoInternetState.INITIAL -> {
                stopSpinner()
                dialogBinding.ivStatusIcon.setImageResource(R.drawable.ic_no_net_1)
                dialogBinding.tvTitle.text = context.getString(R.string.no_internet_question)
                dialogBinding.tvMessage.text = context.getString(R.string.no_internet_refresh_message)
                dialogBinding.tvBtnText.text = context.getString(R.string.refresh_list)
                dialogBinding.btnAction.isEnabled = true
                dialogBinding.btnAction.setBackgroundResource(R.drawable.bg_btn_ripple_52)
                dialogBinding.ivBtnIcon.visibility = View.GONE
                dialogBinding.tvMaybeLater.visibility = View.GONE
            }

            NoInternetState.UPDATING -> {
                dialogBinding.ivStatusIcon.setImageResource(R.drawable.ic_no_net_2)
                dialogBinding.tvTitle.text = context.getString(R.string.no_internet_question)
                dialogBinding.tvMessage.text = context.getString(R.string.no_internet_refresh_message)
                dialogBinding.tvBtnText.text = context.getString(R.string.updating)
                dialogBinding.btnAction.isEnabled = false
                dialogBinding.btnAction.setBackgroundResource(R.drawable.bg_btn_disable_52)
                dialogBinding.ivBtnIcon.setImageResource(R.drawable.ic_loading_sunflower)
                dialogBinding.ivBtnIcon.visibility = View.VISIBLE
                // The previous animator is cancelled before a new one starts, so repeated UPDATING
                // calls do not stack rotations.
                stopSpinner()
                // Spins one full turn every 1000 ms at constant speed and restarts endlessly until
                // stopSpinner cancels it.
                val rot = ObjectAnimator.ofFloat(dialogBinding.ivBtnIcon, "rotation", 0f, 360f).apply {
                    duration = 1000
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.RESTART
                    interpolator = LinearInterpolator()
                }
                rot.start()
                spinner = rot
                dialogBinding.tvMaybeLater.visibility = View.GONE
            }

            NoInternetState.SUCCESS -> {
                stopSpinner()
                dialogBinding.ivStatusIcon.setImageResource(R.drawable.ic_no_net_3)
                dialogBinding.tvTitle.text = context.getString(R.string.success_exclamation)
                dialogBinding.tvMessage.text = context.getString(R.string.server_list_updated)
                dialogBinding.tvBtnText.text = context.getString(R.string.connect_now)
                dialogBinding.btnAction.isEnabled = true
                dialogBinding.btnAction.setBackgroundResource(R.drawable.bg_btn_ripple_52)
                dialogBinding.ivBtnIcon.visibility = View.GONE
                // Of the four states, only SUCCESS shows the maybe-later link.
                dialogBinding.tvMaybeLater.visibility = View.VISIBLE
            }

            NoInternetState.FAILED -> {
                stopSpinner()
                dialogBinding.ivStatusIcon.setImageResource(R.drawable.ic_no_net_4)
                dialogBinding.tvTitle.text = context.getString(R.string.refresh_failed)
                dialogBinding.tvMessage.text = context.getString(R.string.network_anomaly_detected)
                dialogBinding.tvBtnText.text = context.getString(R.string.retry_refresh)
                dialogBinding.btnAction.isEnabled = true
                dialogBinding.btnAction.setBackgroundResource(R.drawable.bg_btn_ripple_52)
                dialogBinding.ivBtnIcon.setImageResource(R.drawable.ic_refresh_arrow)
                dialogBinding.ivBtnIcon.visibility = View.VISIBLE
                dialogBinding.tvMaybeLater.visibility = View.GONE
            }
        }
    }

    /**
     * After cancelling, the rotation is reset to 0 so a spin stopped mid-turn does not leave the
     * icon tilted.
     */
    fun stopSpinner() {
        spinner?.cancel()
        spinner = null
        (binding as NoInternetDialogBinding).ivBtnIcon.rotation = 0f
    }

    companion object {
        const val DEFAULT_STATE_INDEX = 0
    }

}
