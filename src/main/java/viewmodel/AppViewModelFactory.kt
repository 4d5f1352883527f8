package viewmodel

/** Told once an event is scheduled, with the error if it was not (datatransport TransportScheduleCallback). */
fun interface AppViewModelFactory {
    fun complete(error: Exception?)
}
