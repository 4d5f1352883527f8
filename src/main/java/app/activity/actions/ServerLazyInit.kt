package app.activity.actions

import com.pack.deeply.words.pages.activity.ServerActivity

/** The server screen's lazy values; kind as in ServerScreenFactory. */
class ServerLazyInit(private val activity: ServerActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any = ServerScreenFactory(kind, activity)()
}
