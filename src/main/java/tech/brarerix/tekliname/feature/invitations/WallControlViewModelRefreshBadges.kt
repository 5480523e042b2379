/*
 * Refreshes the shared WallBadgeStore using the view model's app context.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.feed.WallBadgeStore

internal suspend fun WallControlViewModel.refreshBadges() {
    WallBadgeStore.refresh(appContext)
}
