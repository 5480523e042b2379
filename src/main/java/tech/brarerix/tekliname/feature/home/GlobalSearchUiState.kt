/*
 * Holds one immutable snapshot of the global search screen: query, active tab, template and
 * service results, history strings, and searching, searched and error flags.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.ServiceListItemDto
import tech.brarerix.tekliname.core.models.TemplateListItemDto

data class GlobalSearchUiState(
    val query: String = "",
    val activeTab: GlobalSearchTab = GlobalSearchTab.ALL,
    val templates: List<TemplateListItemDto> = emptyList(),
    val services: List<ServiceListItemDto> = emptyList(),
    val history: List<String> = emptyList(),
    val isSearching: Boolean = false,
    val hasSearched: Boolean = false,
    val errorMessage: String? = null,
) {
    /**
     * True if either result list has items, regardless of isSearching or hasSearched, so it is
     * false both before any search and after one that found nothing.
     */
    val hasResults: Boolean get() = templates.isNotEmpty() || services.isNotEmpty()
}
