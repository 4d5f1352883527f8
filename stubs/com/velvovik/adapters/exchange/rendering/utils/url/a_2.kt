// Stand-in for the CAS SDK's (renamed com.velvovik) URL-handling result listener.
package com.velvovik.adapters.exchange.rendering.utils.url

interface a_2 {
    /** The URL could not be handled. */
    fun a(jsonParams: String?)

    /** The URL was handled. */
    fun g()
}
