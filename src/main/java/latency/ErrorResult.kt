/*
 * Failed proxy check result holding its error message as text.
 */
package latency

data class ErrorResult(val message: String) : ProxyCheckResult() {
    override fun toString(): String = "Error(message=$message)"
}
