/*
 * Hub screen state: not loading, no error and no cards until set.
 */
package tech.brarerix.tekliname.feature.partner

data class PartnerHubUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val cards: List<PartnerHubRoleCard> = emptyList(),
)
