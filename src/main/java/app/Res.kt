package app

/** The app's R classes under the names the adapters import. */
typealias ColorRes = com.pack.deeply.words.R.color
typealias LayoutRes = com.pack.deeply.words.R.layout
typealias StringResources = com.pack.deeply.words.R.string
typealias DrawableRes = com.pack.deeply.words.R.drawable
typealias IdRes = com.pack.deeply.words.R.id
