package binding

/** A view binding under a renamed name. */
typealias BoundView = androidx.viewbinding.ViewBinding
