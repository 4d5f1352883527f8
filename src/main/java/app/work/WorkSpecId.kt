package app.work

/** The token of one run of a work spec (WorkManager StartStopToken). */
typealias WorkSpecId = androidx.work.impl.StartStopToken
