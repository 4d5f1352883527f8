/*
 * Redraws the first proxy list row, if there is one, and sets the auto label to Auto.
 */
package app.billing3

class SetAutoLabelJob(private val owner: AdvancedFragment) {

    fun run() {
        owner.proxyConfig?.let {
            if (it.adapter.items.isNotEmpty()) {
                it.adapter.notifyItemChanged(0)
            }
        }

        owner.binding?.autoLabel?.text = "Auto"
    }
}
