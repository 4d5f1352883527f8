package k2

/** The view-binding interface under its renamed name. */
typealias a_2 = androidx.viewbinding.ViewBinding
