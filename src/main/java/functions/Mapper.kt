package functions

/** Maps one value to another (java.util.function.Function). */
typealias Mapper = java.util.function.Function<Any?, Any?>
