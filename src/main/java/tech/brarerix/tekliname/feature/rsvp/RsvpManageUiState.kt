/*
 * Immutable snapshot of the guest-list screen: loaded guests, chosen tab, per-tab counts, loading,
 * paging and reminder flags, plus optional error and reminder messages.
 */
package tech.brarerix.tekliname.feature.rsvp

import tech.brarerix.tekliname.core.models.GuestListTab
import tech.brarerix.tekliname.core.models.InvitationGuestItemDto

data class RsvpManageUiState(
    val guests: List<InvitationGuestItemDto> = emptyList(),
    val selectedTab: GuestListTab = GuestListTab.ALL,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val isReminding: Boolean = false,
    val errorMessage: String? = null,
    val reminderMessage: String? = null,
    val countsByTab: Map<GuestListTab, Int> = emptyMap(),
)
