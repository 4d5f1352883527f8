// Stand-in for the CAS SDK's (renamed com.velvovik) MRAID expand-properties result listener.
package com.velvovik.adapters.exchange.rendering.mraid.handler

interface a_2 {
    /** The expand properties, as JSON. */
    fun a(jsonParams: String?)

    /** Reading the expand properties failed. */
    fun b(exception: Exception?)
}
