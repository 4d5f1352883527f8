package j

/** DataStore's corruption handler for preferences under its renamed name. */
typealias G_2 = androidx.datastore.core.handlers.ReplaceFileCorruptionHandler<androidx.datastore.preferences.core.Preferences>
