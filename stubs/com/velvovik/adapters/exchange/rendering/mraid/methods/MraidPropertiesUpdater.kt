// Stand-in for the CAS exchange renderer: the MRAID properties updater; update() sends
// the current properties to the page.
package com.velvovik.adapters.exchange.rendering.mraid.methods

class MraidPropertiesUpdater {
    var updates = 0
        private set

    fun update() {
        updates++
    }
}
