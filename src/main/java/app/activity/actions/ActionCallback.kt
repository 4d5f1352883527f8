package app.activity.actions

/** Small lambdas merged by kind. Kind 28: "is null" predicate (mapNotNull drops these). */
class ActionCallback(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        28 -> p1 == null
        else -> throw IllegalArgumentException("kind $kind")
    }
}
