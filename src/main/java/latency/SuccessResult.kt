/*
 * Successful proxy check result holding the raw response body text.
 */
package latency

data class SuccessResult(val response: String) : ProxyCheckResult() {
    override fun toString(): String = "Success(response=$response)"
}
