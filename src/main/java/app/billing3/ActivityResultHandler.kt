/*
 * Handles results from activities that AdvancedFragment launches, and the constructor id says
 * which launch the result belongs to. For id 0, RESULT_OK logs a grant event and enables the kill
 * switch, and any other code logs a failure event. Ids 1, 2 and all other ids refresh one settings
 * label, and only when the custom result code they expect (101, 102 or 103) arrives. The DNS and
 * protocol labels are rebuilt from the AppSettings values at that moment, and a binding of null
 * means no label is updated.
 */
package app.billing3

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.analytics.EventParams
import app.pages.AppSettings
import app.resources.StringResources
import app.tasks3.AnalyticsHub

class ActivityResultHandler(private val owner: AdvancedFragment, private val id: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (id) {
            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val analytics = AnalyticsHub()
                    analytics.event("perm_add", EventParams(12))
                    AnalyticsHub.send(analytics)
                    owner.enableKillSwitch()
                } else {
                    val analytics = AnalyticsHub()
                    analytics.event("per_fail", EventParams(13))
                    AnalyticsHub.send(analytics)
                }
            }

            1 -> {
                if (result.resultCode == 101) {
                    owner.updateSmartHobText()
                }
            }

            2 -> {
                if (result.resultCode == 102) {
                    // dnsSwitch 0, 1 and 2 map to the auto, local and custom texts. Any other
                    // value, such as 5, falls back to the auto text.
                    owner.binding?.dnsModeText?.text = when (AppSettings.dnsSwitch) {
                        0 -> owner.requireActivity().getString(StringResources.auto_simple)
                        1 -> owner.requireActivity().getString(StringResources.local)
                        2 -> owner.requireActivity().getString(StringResources.custom)
                        else -> owner.requireActivity().getString(StringResources.auto_simple)
                    }
                }
            }

            else -> {
                if (result.resultCode == 103) {
                    owner.binding?.protocolText?.text = if (AppSettings.protocolSwitchV230 != "Auto") AppSettings.protocolSwitchV230 else owner.requireActivity().getString(StringResources.auto_simple)
                }
            }
        }
    }
}
