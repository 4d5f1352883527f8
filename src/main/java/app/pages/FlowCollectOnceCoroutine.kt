package app.pages

import kotlinx.coroutines.flow.SharedFlow

/**
 * Never returns normally, because a SharedFlow never completes; only cancellation ends it.
 */
suspend fun <T> SharedFlow<T>.collectAroundCall(collector: (T) -> Unit) {
    // 直接执行 Flow 的收集操作，同时使用 collector 处理每个值
    this.collect { value ->
        collector(value)
    }
}
