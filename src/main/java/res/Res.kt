package res

/** The app's R classes under the names the settings screens import. */
typealias Dimens = com.pack.deeply.words.R.dimen
typealias Drawables = com.pack.deeply.words.R.drawable
typealias Ids = com.pack.deeply.words.R.id
typealias Layouts = com.pack.deeply.words.R.layout
typealias Strings = com.pack.deeply.words.R.string
