package app.callback

import androidx.lifecycle.lifecycleScope
import app.billing3.AdvancedFragment
import app.billing3.RefreshDelayJob
import app.billing3.SetAutoLabelJob
import kotlinx.coroutines.launch

/** A proxy option picked in the advanced tab: shows it, then queries the exit IP again after a short delay. */
class DialogListener(private val owner: AdvancedFragment) : (String) -> Unit {
    override fun invoke(choice: String) {
        if (choice == "Auto") SetAutoLabelJob(owner).run() else owner.binding?.autoLabel?.text = choice
        owner.lifecycleScope.launch { RefreshDelayJob(owner).run() }
    }
}
