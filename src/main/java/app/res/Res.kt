package app.res

/** The app's R classes under the names the pay-option rows import. */
typealias DrawableRes = com.pack.deeply.words.R.drawable
typealias IdRes = com.pack.deeply.words.R.id
typealias LayoutRes = com.pack.deeply.words.R.layout
