package ads

/** An ad error: the SDK's code and message. */
class AdError2(val code: Int, message: String?) {
    val message: String = message ?: "code $code"

    override fun toString(): String = message
}
