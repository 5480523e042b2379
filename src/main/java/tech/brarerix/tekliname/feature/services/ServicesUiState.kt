/*
 * Holds one immutable snapshot of the services screen. It includes the listed services, featured
 * cards and categories, plus the filter, search and sort choices and the flags for first load,
 * paging and errors.
 */
package tech.brarerix.tekliname.feature.services

import tech.brarerix.tekliname.core.models.HomepageServiceCardDto
import tech.brarerix.tekliname.core.models.ServiceListItemDto
import tech.brarerix.tekliname.core.models.ServiceSort
import tech.brarerix.tekliname.core.models.TemplateCategoryDto

/**
 * Defaults start with category "all", NEARBY sort, and null coordinates until a location is known.
 */
data class ServicesUiState(
    val services: List<ServiceListItemDto> = emptyList(),
    val featuredServices: List<HomepageServiceCardDto> = emptyList(),
    val categories: List<TemplateCategoryDto> = emptyList(),
    val activeCategory: String = "all",
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val errorMessage: String? = null,
    val searchText: String = "",
    val sort: ServiceSort = ServiceSort.NEARBY,
    val userLatitude: Double? = null,
    val userLongitude: Double? = null
)
