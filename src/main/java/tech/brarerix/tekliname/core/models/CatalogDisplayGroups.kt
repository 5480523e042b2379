/*
 * Groups segment catalog items into six separate lists, with a flag telling whether the wedding
 * layout applies.
 */
package tech.brarerix.tekliname.core.models

data class CatalogDisplayGroups(
    val isWeddingLayout: Boolean,
    val preWedding: List<SegmentCatalogItemDto>,
    val groom: List<SegmentCatalogItemDto>,
    val bride: List<SegmentCatalogItemDto>,
    val common: List<SegmentCatalogItemDto>,
    val ceremony: List<SegmentCatalogItemDto>,
    val service: List<SegmentCatalogItemDto>
)
