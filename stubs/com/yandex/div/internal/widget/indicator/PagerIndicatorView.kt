// Stand-in for Yandex DivKit's pager indicator: redraws itself from its pager.
package com.yandex.div.internal.widget.indicator

class PagerIndicatorView {
    @JvmField var refreshCount = 0

    companion object {
        /** Refreshes the indicator from the pager's current items. */
        @JvmStatic
        fun a(view: PagerIndicatorView?) {
            if (view != null) view.refreshCount++
        }
    }
}
