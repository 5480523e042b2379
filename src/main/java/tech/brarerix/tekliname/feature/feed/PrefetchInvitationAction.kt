/*
 * Suspending action that hands the context and one feed item's id to
 * InvitationLivePrefetcher.prefetch, returning when that call completes.
 */
package tech.brarerix.tekliname.feature.feed

import android.content.Context
import tech.brarerix.tekliname.core.models.InvitationFeedItemDto
import tech.brarerix.tekliname.feature.invitations.InvitationLivePrefetcher

internal class PrefetchInvitationAction(
    private val context: Context,
    private val item: InvitationFeedItemDto,
) {
    suspend operator fun invoke() {
        InvitationLivePrefetcher.prefetch(context, item.id)
    }
}
