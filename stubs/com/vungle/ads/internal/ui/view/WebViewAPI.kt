// Stand-in for the Vungle SDK's WebViewAPI: the MRAID delegate that runs an ad's commands.
package com.vungle.ads.internal.ui.view

import format.IntToStringFormatter

interface WebViewAPI {
    fun interface MraidDelegate {
        fun processCommand(command: String, arguments: IntToStringFormatter): Boolean
    }
}
