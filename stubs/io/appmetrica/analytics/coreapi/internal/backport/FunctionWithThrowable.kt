// Stand-in for the AppMetrica SDK's FunctionWithThrowable (coreapi backport).
package io.appmetrica.analytics.coreapi.internal.backport

fun interface FunctionWithThrowable<I, O> {
    @Throws(Throwable::class)
    fun apply(input: I): O
}
