package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.pack.deeply.words.R

/** Asks for a website for the split-tunnel list; OK (DialogClickListener 0) hands a valid one to [websiteAddedListener]. */
class AddWebsiteDialog(val context: Context, val websiteAddedListener: (String) -> Unit) {
    /** The dialog's views: [websiteEdit] the address field. */
    class Binding(val root: View, val websiteEdit: AppCompatEditText)

    val binding = LayoutInflater.from(context).inflate(R.layout.dialog_add_website, null, false)
        .let { Binding(it, it.requireViewById(R.id.website_edit)) }
    var dialog: Dialog? = null

    fun show() {
        binding.root.requireViewById<View>(R.id.website_ok).setOnClickListener(DialogClickListener(this, 0))
        binding.root.requireViewById<View>(R.id.website_cancel).setOnClickListener(DialogClickListener(this, 1))
        dialog = Dialog(context).apply { setContentView(binding.root); show() }
    }
}
