package helpers

/** Kotlin's checkNotNull under a renamed name. */
object ConditionChecker {
    fun checkNull(value: Any?): Any = checkNotNull(value)
}
