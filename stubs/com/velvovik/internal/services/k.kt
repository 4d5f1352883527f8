// Stand-in for the banner ad SDK's internals that a screen calls when it
// releases the shared banner view: the view's controller, its native content and the request
// canceller. No ad network is in the build, so they hold nothing to release.
package com.velvovik.internal.services

class k {
    fun k(request: Any?) {}

    companion object {
        @JvmField
        val i = k()

        /** The SDK's start-up object, checked before a deferred cancel when the SDK is not started. */
        @JvmField
        var z: Any? = null

        /** Whether the SDK has started: it never does here. */
        @JvmStatic
        fun t(): Boolean = false

        /** Whether the SDK's debug mode is on: it is off here. */
        @JvmStatic
        fun n(): Boolean = false
    }

    /** The SDK's context holder: v() is the application context. */
    object e {
        fun v(): Any? = ServiceLocator.contextService.context
    }
}

class BannerAdView {
    val controller = Controller()
    val b: Controller get() = controller
    val impl: Controller get() = controller

    class Controller {
        val c = NativeContent()
        var l: Any? = null

        fun E(visible: Boolean) {}

        fun K(active: Boolean) {}
    }

    class NativeContent {
        var n = ""
        var e: Any? = null

        fun d0(listener: Any?) {}
    }
}
