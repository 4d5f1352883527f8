// Stand-in for Yandex DivKit's action binder: a(expr, context, view) applies the expression's enabled flag to the view.
package com.yandex.div.core.view2.divs

import android.view.View
import com.yandex.div.core.view2.BindingContext
import com.yandex.div.json.expressions.Expression

class DivActionBinder {
    companion object {
        @JvmStatic
        fun a(enabled: Expression<Boolean>, context: BindingContext, v: View) { v.isEnabled = enabled.value }
    }
}
