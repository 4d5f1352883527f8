// Stand-in for the CAS mediation SDK (com.velvovik): a network's mediated ad agent, with its
// listener, source name and creative id.
package com.velvovik.mediation.core

open class MediationAgent(private val source: String, private val creative: String?) {
    var listener: Any? = null
        private set
    var destroyed = false
        private set

    fun setListener(listener: Any?) {
        this.listener = listener
    }

    fun getSourceName(): String = source

    fun getCreativeId(): String? = creative

    open fun destroy() {
        destroyed = true
    }
}
