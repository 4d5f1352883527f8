/*
 * Ad placement settings: a flag, an optional interval_sec and a unit id, serialized by
 * SimplePlacementSerializer.
 */
package ad.data

import kotlinx.serialization.KSerializer

@Ha.ExplicitSerializer
data class SimplePlacement(
    val enabled: Boolean,
    val interval_sec: Int?,
    val unit_id: String,
) {
    companion object {
        fun serializer(): KSerializer<SimplePlacement> = SimplePlacementSerializer
    }
}
