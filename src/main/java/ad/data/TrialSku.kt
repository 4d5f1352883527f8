package ad.data

import kotlinx.serialization.Serializable

/** A sku of the remote config: product id, base plan (name), offer (price) and offer token. */
@Serializable
data class TrialSku(val id: String, val name: String? = null, val price: String? = null, val offerToken: String? = null)

/** The serializer SkuSerializer reads free_trial_sku with. */
val TrialSkuSerializer = TrialSku.serializer()

/** An entry of the remote config's open1/open2 sku lists. */
@Serializable
data class SkuOption(val detail: TrialSku, val freeTrial: Boolean = false)
