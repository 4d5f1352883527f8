/*
 * Handles the add-website dialog's buttons: action 0 checks the typed address and any other action
 * dismisses the dialog. A valid address is lowercased, passed to websiteAddedListener and cleared
 * from the field, and the dialog closes; an invalid or empty one keeps the dialog open and shows a
 * short toast.
 */
package app.dialog

import android.view.View
import android.widget.Toast
import com.applovin.impl.StringUtils
import T7.StringResources
import app.background.PriceFormatter

class DialogClickListener(
    private val host: AddWebsiteDialog,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {

        when (action) {
            0 -> host.addWebsite()

            else -> host.dialog?.dismiss()
        }
    }

    private fun AddWebsiteDialog.addWebsite() {
        val text = binding.websiteEdit.text?.toString()?.trim()

        // Example: " Example.COM " is trimmed, matches the word.word form and reaches the listener
        // as "example.com".
        if (text != null && StringUtils.matches("""^((https?://)?([\w-]+\.)+[\w-]+(\.\w{2,})?(:\d+)?(/[\w./?%&=-]*)?|\w+\.\w+)$""", text)) {
            val finalUrl = text.lowercase()
            websiteAddedListener.invoke(finalUrl)
            binding.websiteEdit.setText("")
            dialog?.dismiss()
        } else {
            val message = context.getString(StringResources.website_inut_toast)
            PriceFormatter.showToast(
                context,
                Toast.LENGTH_SHORT,
                message
            )
        }
    }
}
