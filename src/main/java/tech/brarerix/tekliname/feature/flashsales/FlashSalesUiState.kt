/*
 * Holds the whole flash-sales screen state in one immutable snapshot: loaded items, filter and
 * sort choices, separate first-load and paging flags, error text and location permission outcome.
 */
package tech.brarerix.tekliname.feature.flashsales

import tech.brarerix.tekliname.core.models.FlashSaleListItemDto
import tech.brarerix.tekliname.core.models.FlashSaleSort
import tech.brarerix.tekliname.core.models.FlashSaleTargetType
import tech.brarerix.tekliname.core.models.TemplateCategoryDto

/**
 * A default instance is a fresh screen with nothing loaded, template targets, category "all",
 * recommended sort, and hasMore already true.
 */
data class FlashSalesUiState(
    val items: List<FlashSaleListItemDto> = emptyList(),
    val categories: List<TemplateCategoryDto> = emptyList(),
    val targetType: FlashSaleTargetType = FlashSaleTargetType.TEMPLATE,
    val selectedCategory: String = "all",
    val searchText: String = "",
    val sort: FlashSaleSort = FlashSaleSort.RECOMMENDED,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val errorMessage: String? = null,
    val locationReady: Boolean = false,
    val locationDenied: Boolean = false,
)
