package events

/** Hands message codes of one [channel] to its handler, which records them in order in [sent]. */
class Dispatcher(val channel: Int) {
    val sent = ArrayList<Int>()

    fun dispatch(what: Int) {
        sent.add(what)
    }
}
