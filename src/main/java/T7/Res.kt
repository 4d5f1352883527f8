package T7

/** The app's R classes under the names the premium pages import. */
typealias IdRes = com.pack.deeply.words.R.id
typealias LayoutRes = com.pack.deeply.words.R.layout
typealias StringResources = com.pack.deeply.words.R.string
