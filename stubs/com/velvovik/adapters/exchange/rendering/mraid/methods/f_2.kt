// Stand-in for the CAS exchange renderer (renamed com.velvovik): the MRAID properties updater; a() sends
// the current properties to the page.
package com.velvovik.adapters.exchange.rendering.mraid.methods

class f_2 {
    var updates = 0
        private set

    fun a() {
        updates++
    }
}
