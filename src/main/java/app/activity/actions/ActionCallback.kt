package app.activity.actions

/**
 * Small lambdas merged by kind. Kind 28: "is null" predicate (mapNotNull drops these). Kinds 8
 * and 9: back press on the account-conflict and device-limit dialogs, which must be answered.
 * Kind 16: the "adblock_click" event's filler, which adds no parameters.
 */
class ActionCallback(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        28 -> value == null
        8, 9, 16 -> Unit
        else -> throw IllegalArgumentException("kind $kind")
    }
}
