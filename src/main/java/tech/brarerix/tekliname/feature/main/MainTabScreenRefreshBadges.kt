/*
 * Collects a Unit flow and ignores the emitted value. On each emission it calls
 * FeedBadgeStore.refreshAfterFeedChange with the held Context.
 */
package tech.brarerix.tekliname.feature.main

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector
import tech.brarerix.tekliname.core.feed.FeedBadgeStore

internal class MainTabScreenRefreshBadges(
    private val context: Context,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        FeedBadgeStore.refreshAfterFeedChange(context)
    }
}
