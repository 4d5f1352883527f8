package serialization

import ad.data.RewardOption
import ad.data.SkuOption
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement

/** Builds the list serializer of one config field, picked by kind: 16 Rewarded.reward_options, 17 Sku.products, 18 Sku.open1, 19 Sku.open2. */
class ListSerializerFactory(private val kind: Int) : () -> KSerializer<*> {
    override fun invoke(): KSerializer<*> = when (kind) {
        16 -> ListSerializer(RewardOption.serializer())
        17 -> ListSerializer(JsonElement.serializer())
        18, 19 -> ListSerializer(SkuOption.serializer())
        else -> throw IllegalArgumentException("kind $kind")
    }
}
