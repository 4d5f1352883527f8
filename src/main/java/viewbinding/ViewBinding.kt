package viewbinding

/** The view-binding interface under a renamed package. */
typealias ViewBinding = androidx.viewbinding.ViewBinding
