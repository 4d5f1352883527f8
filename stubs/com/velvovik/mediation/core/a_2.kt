// Stand-in for the CAS mediation SDK (renamed com.velvovik): a network's ad agent, which tells its listener of its ad's events.
package com.velvovik.mediation.core

open class a_2(val sourceName: String) {
    var adListener: Any? = null

    fun setListener(listener: Any?) {
        adListener = listener
    }
}
