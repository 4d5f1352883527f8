// Stand-in for the CAS SDK's creative maker: [listener] hears its creative's failure, [dropCreative] drops the creative.
package com.velvovik.adapters.exchange.rendering.loading

class CreativeMaker(@JvmField val listener: CreativeListener) {
    var creative: Any? = null

    fun dropCreative() {
        creative = null
    }
}

/** Told when a creative failed. */
fun interface CreativeListener {
    fun onCreativeFailed(error: com.velvovik.adapters.exchange.api.exceptions.b_2?)
}
