package bindings

/** The custom DNS screen's binding under the name its createBinding returns. */
typealias Binding = databinding.ActivityCustomDnsBinding
