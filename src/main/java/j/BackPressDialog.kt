package j

import android.content.Context
import androidx.activity.OnBackPressedDispatcher
import androidx.appcompat.app.AppCompatDialog

/** AppCompatDialog with a back-press dispatcher (androidx.activity ComponentDialog's role, which activity 1.2.4 lacks). */
open class BackPressDialog(context: Context, theme: Int) : AppCompatDialog(context, theme) {
    val onBackPressedDispatcher = OnBackPressedDispatcher { super.onBackPressed() }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = onBackPressedDispatcher.onBackPressed()
}
