// Stand-in for the CAS SDK's MRAID expand-properties result listener.
package com.velvovik.adapters.exchange.rendering.mraid.handler

interface ExpandPropertiesListener {
    /** The expand properties, as JSON. */
    fun a(jsonParams: String?)

    /** Reading the expand properties failed. */
    fun b(exception: Exception?)
}
