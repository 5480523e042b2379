/*
 * Holds one immutable snapshot of the template screen: categories, templates, loading and paging
 * flags, an error, and the current filter, search and sort.
 */
package tech.brarerix.tekliname.feature.templates

import tech.brarerix.tekliname.core.models.TemplateCategoryDto
import tech.brarerix.tekliname.core.models.TemplateListItemDto
import tech.brarerix.tekliname.core.models.TemplateSort

/**
 * With the defaults, both lists start empty while hasMore is true, so paging is allowed before
 * anything has loaded.
 */
data class TemplatesUiState(
  val categories: List<TemplateCategoryDto> = emptyList(),
  val templates: List<TemplateListItemDto> = emptyList(),
  val isLoading: Boolean = false,
  val isLoadingMore: Boolean = false,
  val hasMore: Boolean = true,
  val errorMessage: String? = null,
  val selectedCategory: String = "all",
  val searchText: String = "",
  val sort: TemplateSort = TemplateSort.HOT,
)
