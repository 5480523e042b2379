/*
 * Immutable snapshot of the announcement detail screen: loaded item, loading flag and last error
 * message.
 */
package tech.brarerix.tekliname.feature.notifications

import tech.brarerix.tekliname.core.models.HomepageAnnouncementDto

data class AnnouncementDetailUiState(
    val announcement: HomepageAnnouncementDto? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
