/*
 * Holds the help screen's state: loaded categories and config, the loading and error flags, the
 * single expanded category id and the search text.
 */
package tech.brarerix.tekliname.feature.support

import tech.brarerix.tekliname.core.models.HelpCategoryDto
import tech.brarerix.tekliname.core.models.HelpConfigDto

data class HelpUiState(
    val categories: List<HelpCategoryDto> = emptyList(),
    val config: HelpConfigDto? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val expandedCategoryId: String? = null,
    val searchKeyword: String = "",
)
