/*
 * Wraps the editor callback as a no-argument action that passes the item id and the template id
 * resolved from the item.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.MyInvitationListItemDto

internal class OpenEditorAction(
    private val onOpenEditor: (Int, Int) -> Unit,
    private val itemId: Int,
    private val item: MyInvitationListItemDto,
) : Function0<Unit> {
    override fun invoke() {
        onOpenEditor(
            itemId,
            item
                .resolvedTemplateId(),
        )
    }
}
