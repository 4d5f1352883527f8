package util

import app.AppContext
import com.pack.deeply.words.pages.bean.Server

/** Counts successful connects per node tag in the store. */
object NodeStats {
    fun record(node: Server) {
        if (node.protocol.isEmpty()) return
        val key = "node_ok_" + node.code + "_" + node.protocol
        AppContext.prefs().putInt(key, AppContext.prefs().getInt(key, 0) + 1)
    }
}
