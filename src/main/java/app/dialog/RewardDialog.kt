/*
 * Builds the reward prompt in code from the fragment arguments "watched", "max" and "minutes": a
 * progress line and a watch button, both given ids so they can be found later.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pack.deeply.words.R

/** Asks to watch the next rewarded ad of a slot: shows watched/max and the minutes; the tap goes to [callback]. */
class RewardDialog : DialogFragment() {
    /**
     * When null, tapping watch just dismisses; when set, the callback decides whether to dismiss.
     */
    var callback: ((RewardDialog) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment was shown without arguments; a missing key reads as 0.
        val args = requireArguments()
        val context = requireContext()
        val progress = TextView(context).apply {
            id = R.id.reward_progress
            text = getString(R.string.reward_progress, args.getInt("watched"), args.getInt("max"), args.getInt("minutes"))
            setPadding(48, 48, 48, 24)
        }
        val watch = Button(context).apply {
            id = R.id.reward_watch
            text = getString(R.string.reward_watch)
            setOnClickListener { callback?.invoke(this@RewardDialog) ?: dismiss() }
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(progress)
            addView(watch)
        }
        return Dialog(context).apply { setContentView(root) }
    }
}
