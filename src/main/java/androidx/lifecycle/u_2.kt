package androidx.lifecycle

/** Lifecycle under its renamed name. */
typealias u_2 = Lifecycle
