/*
 * Fetches announcements through the view model's api; errors reach the caller.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageAnnouncementDto

internal suspend fun HomeViewModel.loadAnnouncements(): List<HomepageAnnouncementDto> =
    api.fetchAnnouncements()
