/*
 * Fills a column with the extra options for one invitation: an optional public-feed switch and one
 * button per permitted action. Every switch change and every button press clears actionItem first.
 * Edit and publish open the editor through onOpenEditor, and restore calls the view model
 * directly. Unpublish, cancel and delete act on nothing here; they only store the item in their
 * own pending state.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListAction
import tech.brarerix.tekliname.core.models.InvitationListPermissions
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun ColumnScope.MyInvitationsSheetContent(
    language: AppLanguage,
    item: MyInvitationListItemDto,
    vm: MyInvitationsViewModel,
    actionItem: MutableState<MyInvitationListItemDto?>,
    onOpenEditor: (invitationId: Int, templateId: Int) -> Unit,
    pendingUnpublish: MutableState<MyInvitationListItemDto?>,
    pendingCancel: MutableState<MyInvitationListItemDto?>,
    pendingDelete: MutableState<MyInvitationListItemDto?>,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        L10nText(R.string.invitations_more, language = language, style = MaterialTheme.typography.titleMedium)
        // The switch appears only when the permissions helper shows the feed section and
        // canToggleFeed is not false, so a null canToggleFeed still shows it.
        if (InvitationListPermissions.feedSectionVisible(item) && item.canToggleFeed != false) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                L10nText(R.string.invitations_feed_toggle, language = language)
                // A null showInPublicFeed shows as unchecked. A change sends the new value to the
                // view model and then clears actionItem.
                Switch(
                    checked = item.showInPublicFeed == true,
                    onCheckedChange = { checked ->
                        vm.toggleFeed(item, checked)
                        actionItem.value = null
                    },
                )
            }
        }
        fun onActionClick(action: InvitationListAction) {
            // Cleared before the branch, so every action drops the selection no matter what it
            // goes on to do.
            actionItem.value = null
            when (action) {
                // Both actions open the editor with the item's numeric id and its resolved
                // template id.
                InvitationListAction.EDIT,
                InvitationListAction.PUBLISH,
                -> onOpenEditor(item.numericId(), item.resolvedTemplateId())
                // Each of these three only records the item in its matching pending state instead
                // of running the operation.
                InvitationListAction.UNPUBLISH -> pendingUnpublish.value = item
                InvitationListAction.CANCEL -> pendingCancel.value = item
                InvitationListAction.DELETE -> pendingDelete.value = item
                InvitationListAction.RESTORE -> vm.restore(item)
            }
        }
        // The buttons and their order come from InvitationListPermissions.actions for this item,
        // so an empty list shows only the title and the optional switch.
        InvitationListPermissions.actions(item).forEach { action ->
            TextButton(
                onClick = { onActionClick(action) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                MyInvitationActionButtonContent(action, language, item)
            }
        }
    }
}
