package ad.data

@Ha.g_2
data class Sku(
    val free_trial_enabled: Boolean,
    val free_trial_sku: TrialSku?,
    val products: List<*>,
    val open1: List<SkuOption>,
    val open2: List<SkuOption>,
) {
    companion object {
        /**
         * SkuSerializer keeps these five in this order; only free_trial_sku may be null.
         */
        fun serializer(): Ha.b_2<Sku> = SkuSerializer
    }
}
