// Stand-in for the CAS mediation SDK: the adapter names by source id (AdapterLookup).
package lookup

object AdapterLookup {
    private val names = mapOf(0 to "GoogleAds", 5 to "AppLovin", 9 to "AudienceNetwork", 33 to "CustomNetwork")

    /** The adapter of source [id]; null when the SDK has none. */
    fun getAdapter(id: Int): String? = names[id]
}
