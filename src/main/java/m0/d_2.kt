package m0

/** A preferences DataStore under its renamed name. */
typealias d_2 = androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>
