/*
 * Holds the preset lists for wedding plans, decoded from snake_case keys with
 * kotlinx.serialization; each list defaults to empty when its key is absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeddingPlanPresetsDto(
    @SerialName("event_types") val eventTypes: List<WeddingPlanEventTypeDto> = emptyList(),
    @SerialName("service_binding_options") val serviceBindingOptions: List<ServiceBindingOptionDto> = emptyList(),
    @SerialName("segment_catalog_all") val segmentCatalogAll: List<SegmentCatalogItemDto> = emptyList(),
)
