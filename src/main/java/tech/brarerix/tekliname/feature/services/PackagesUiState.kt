/*
 * Immutable snapshot of the package list screen, covering the loaded data, the chosen filter and
 * sort, the loading and paging flags, and the user's location.
 */
package tech.brarerix.tekliname.feature.services

import tech.brarerix.tekliname.core.models.PackageListItemDto
import tech.brarerix.tekliname.core.models.PackageSort
import tech.brarerix.tekliname.core.models.TemplateCategoryDto

/**
 * Defaults form the starting state: nothing loaded, category "all", nearby sort, no error, no
 * coordinates, and hasMore set to true.
 */
data class PackagesUiState(
    val items: List<PackageListItemDto> = emptyList(),
    val categories: List<TemplateCategoryDto> = emptyList(),
    val selectedCategory: String = "all",
    val sort: PackageSort = PackageSort.NEARBY,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val errorMessage: String? = null,
    val locationReady: Boolean = false,
    val userLatitude: Double? = null,
    val userLongitude: Double? = null
)
