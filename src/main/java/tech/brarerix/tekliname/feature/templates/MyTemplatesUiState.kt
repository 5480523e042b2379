/*
 * Immutable screen snapshot: accumulated templates, separate first-page and next-page loading
 * flags, whether more pages remain, and an error.
 */
package tech.brarerix.tekliname.feature.templates

import tech.brarerix.tekliname.core.models.UserTemplateItemDto

data class MyTemplatesUiState(
    val items: List<UserTemplateItemDto> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val errorMessage: String? = null
)
