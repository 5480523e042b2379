/*
 * Holds the immutable state of the merchant list, covering results, filters, sort, paging flags,
 * errors, search text and location; as a data class it is changed by copying with new field
 * values.
 */
package tech.brarerix.tekliname.feature.merchants

import tech.brarerix.tekliname.core.models.MerchantListItemDto
import tech.brarerix.tekliname.core.models.MerchantListSort
import tech.brarerix.tekliname.core.models.TemplateCategoryDto

/**
 * The defaults give an empty list, category "all", distance sort, no loading, hasMore true,
 * location unauthorized, and null count, error and coordinates.
 */
data class MerchantsUiState(
    val merchants: List<MerchantListItemDto> = emptyList(),
    val categories: List<TemplateCategoryDto> = emptyList(),
    val activeCategory: String = "all",
    val sort: MerchantListSort = MerchantListSort.DISTANCE,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val totalCount: Int? = null,
    val errorMessage: String? = null,
    val searchText: String = "",
    val locationAuthorized: Boolean = false,
    val userLatitude: Double? = null,
    val userLongitude: Double? = null,
)
