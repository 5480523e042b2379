/*
 * Holds one immutable snapshot of the invitation feed screen: loaded items, separate flags for
 * first load, paging and refresh, the active category, city and sort, optional user coordinates,
 * the new-posts banner and the guest login hint.
 */
package tech.brarerix.tekliname.feature.feed

import tech.brarerix.tekliname.core.models.FeedCategoryFilter
import tech.brarerix.tekliname.core.models.FeedSortMode
import tech.brarerix.tekliname.core.models.InvitationFeedItemDto

/**
 * Defaults describe a feed before its first load: no items, with hasMore true so paging can start,
 * category ALL and RECOMMENDED sort.
 */
data class FeedUiState(
    val items: List<InvitationFeedItemDto> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isRefreshing: Boolean = false,
    val hasMore: Boolean = true,
    val errorMessage: String? = null,
    val selectedCategory: FeedCategoryFilter = FeedCategoryFilter.ALL,
    val selectedCity: String? = null,
    val selectedSort: FeedSortMode = FeedSortMode.RECOMMENDED,
    val userLatitude: Double? = null,
    val userLongitude: Double? = null,
    val newPostsCount: Int = 0,
    val showNewPostsBanner: Boolean = false,
    val isLoggedIn: Boolean = false,
    val loginHintDismissed: Boolean = false
) {
    /** Shown to guests until they dismiss it. */
    val showLoginHint: Boolean get() = !isLoggedIn && !loginHintDismissed
}
