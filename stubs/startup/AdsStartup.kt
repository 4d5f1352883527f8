// Stand-in for the CAS mediation SDK: the SDK's started flag (AdsStartup).
package startup

object AdsStartup {
    @Volatile
    var initialized = false
        private set

    fun setInitialized(value: Boolean) {
        initialized = value
    }
}
