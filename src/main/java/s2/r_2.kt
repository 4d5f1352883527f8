package s2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable

/** kotlinx.serialization's nullable wrapper under a renamed name. */
object r_2 {
    fun <T : Any> w(serializer: KSerializer<T>): KSerializer<T?> = serializer.nullable
}
