/*
 * Callback bound to one feed item: when invoked, it wraps the item's id in a PublicLaunchRoute and
 * hands that to onOpenInvitation.
 */
package tech.brarerix.tekliname.feature.feed

import tech.brarerix.tekliname.core.models.InvitationFeedItemDto
import tech.brarerix.tekliname.core.models.PublicLaunchRoute

internal class OpenInvitationAction(
    private val onOpenInvitation: (PublicLaunchRoute) -> Unit,
    private val item: InvitationFeedItemDto,
) : () -> Unit {
    override fun invoke() {
        onOpenInvitation(PublicLaunchRoute(item.id))
    }
}
