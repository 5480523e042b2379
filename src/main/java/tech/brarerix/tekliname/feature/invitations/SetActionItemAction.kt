/*
 * When run, stores its invitation in the shared nullable actionItem state, replacing any item held
 * there before.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.core.models.MyInvitationListItemDto

internal class SetActionItemAction(
    private val item: MyInvitationListItemDto,
    private val actionItem: MutableState<MyInvitationListItemDto?>,
) : Function0<Unit> {
    override fun invoke() {
        actionItem.value = item
    }
}
