// Stand-in for the CAS SDK's (renamed com.velvovik) creative maker: [e] hears its creative's failure, [a] drops the creative.
package com.velvovik.adapters.exchange.rendering.loading

class e_2(@JvmField val e: CreativeListener) {
    var creative: Any? = null

    fun a() {
        creative = null
    }
}

/** Told when a creative failed. */
fun interface CreativeListener {
    fun k(error: com.velvovik.adapters.exchange.api.exceptions.b_2?)
}
