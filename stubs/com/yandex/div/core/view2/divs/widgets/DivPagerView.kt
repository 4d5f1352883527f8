// Stand-in for Yandex DivKit's pager view: the callback told when its items change.
package com.yandex.div.core.view2.divs.widgets

class DivPagerView {
    /** Told when the pager's items are updated. */
    interface OnItemsUpdatedCallback
}
