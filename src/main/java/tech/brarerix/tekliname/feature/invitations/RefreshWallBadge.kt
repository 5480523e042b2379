/*
 * Refreshes WallBadgeStore with the view model's appContext and suspends until it returns.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.feed.WallBadgeStore

suspend fun WallControlViewModel.refreshWallBadge() = WallBadgeStore.refresh(appContext)
