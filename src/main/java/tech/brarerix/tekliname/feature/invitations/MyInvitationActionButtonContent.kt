/*
 * Shows the text of one invitation list action inside a button row. The label is worded for the
 * chosen language and the item's status. Destructive actions use the theme's error color and all
 * others use primary.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListAction
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.MyInvitationActionButtonContent(
    action: InvitationListAction,
    language: AppLanguage,
    item: MyInvitationListItemDto,
) {
    // The status is passed in too, so the same action can read differently from item to item.
    val label = action.label(language, item.status)
    val color = if (action.isDestructive) {
        MaterialTheme.colorScheme.error
    } else {
        MaterialTheme.colorScheme.primary
    }
    ThemedText(text = label, language = language, color = color)
}
