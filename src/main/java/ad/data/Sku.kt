/*
 * Purchase settings: a free-trial flag, an optional TrialSku, an untyped products list and two
 * SkuOption lists, serialized by SkuSerializer.
 */
package ad.data

import kotlinx.serialization.KSerializer

@Ha.ExplicitSerializer
data class Sku(
    val free_trial_enabled: Boolean,
    val free_trial_sku: TrialSku?,
    val products: List<*>,
    val open1: List<SkuOption>,
    val open2: List<SkuOption>,
) {
    companion object {
        fun serializer(): KSerializer<Sku> = SkuSerializer
    }
}
