package app.work.data

/** A work spec's id with its generation (WorkManager WorkGenerationalId). */
typealias ProxyController = androidx.work.impl.model.WorkGenerationalId
