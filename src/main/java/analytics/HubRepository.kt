package analytics

/** Hub event entries shown on the home tab's hub bar (none are loaded yet). */
object HubRepository {
    val items = mutableListOf<String>()
}
