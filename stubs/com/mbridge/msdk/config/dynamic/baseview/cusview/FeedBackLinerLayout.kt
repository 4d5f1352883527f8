// Stand-in for Mintegral's feedback layout: b(layout, button, view) checks the tapped reason button.
package com.mbridge.msdk.config.dynamic.baseview.cusview

import android.view.View
import android.widget.RadioButton

class FeedBackLinerLayout {
    companion object {
        @JvmStatic
        fun b(layout: FeedBackLinerLayout, button: RadioButton, v: View) { button.isChecked = true }
    }
}
