package yads

/** Kotlin's element-to-text transform `(T) -> CharSequence` under its renamed name. */
typealias xu0 = (Any?) -> CharSequence
