package app.background

/** Holds the app config that the launch loads. */
object ConfigManager {
    @JvmStatic
    fun init() {
    }
}
