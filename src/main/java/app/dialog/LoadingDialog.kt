package app.dialog

import android.app.Dialog
import android.content.Context

/** A plain waiting dialog. */
class LoadingDialog(context: Context) : Dialog(context)
