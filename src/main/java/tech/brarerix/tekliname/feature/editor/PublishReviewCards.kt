/*
 * Composable bodies for the publish sheet's location, access and public-feed cards, plus the label
 * of the gift-transfer authorise button. Each card is stateless. It draws only the values passed
 * in and reports every choice through a callback, so the caller owns the state and must pass the
 * new value back before the card changes. Text is localised per call by passing `language` to
 * L10nText or by resolving a resource with WeddingPlanStringRes.get.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/** Publish sheet: the venue, with the button that picks it on the map or changes it. */
@Composable
internal fun LocationCardContent(
    language: AppLanguage,
    locationSummary: String,
    showInPublicFeed: Boolean,
    onChooseLocation: () -> Unit,
    onEditLocation: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        L10nText(R.string.editor_publish_location_title, language = language, fontWeight = FontWeight.Medium)
        L10nText(
            R.string.editor_publish_location_desc,
            language = language,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // A blank summary (empty or whitespace only, such as "  ") is replaced by the localised
        // empty-venue text, so the line is never drawn empty.
        ThemedText(
            locationSummary.ifBlank { WeddingPlanStringRes.get(R.string.editor_publish_location_empty, language) },
            language = language,
        )
        // The feed hint matters only when the invitation goes to the public feed.
        if (showInPublicFeed) {
            L10nText(
                R.string.editor_publish_location_feed_hint,
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // This is the same blank test as above, and it picks the button. With no venue, the button
        // calls onChooseLocation under the PublishLocationLabel label; with a venue, it calls
        // onEditLocation. Only one of the two callbacks can be reached at a time.
        if (locationSummary.isBlank()) {
            OutlinedButton(onClick = onChooseLocation) { PublishLocationLabel(language)() }
        } else {
            OutlinedButton(onClick = onEditLocation) {
                L10nText(R.string.editor_publish_edit_location, language = language)
            }
        }
    }
}

/** Publish sheet: who may open the invitation, with the view password for PASSWORD. */
@Composable
internal fun AccessCardContent(
    language: AppLanguage,
    accessType: InvitationAccessType,
    viewPassword: String,
    onViewPasswordChange: (String) -> Unit,
    onAccessTypeChange: (InvitationAccessType) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        L10nText(R.string.editor_publish_access_title, language = language, fontWeight = FontWeight.Medium)
        // The options appear in this fixed order: PUBLIC, PRIVATE, PASSWORD. The whole row is
        // selectable, and both the row and its RadioButton report the same type. A tap on either
        // gives the same callback, even when that type is already selected.
        listOf(
            InvitationAccessType.PUBLIC to R.string.editor_publish_access_public,
            InvitationAccessType.PRIVATE to R.string.editor_publish_access_private,
            InvitationAccessType.PASSWORD to R.string.editor_publish_access_password,
        ).forEach { (type, label) ->
            Row(
                Modifier.fillMaxWidth().selectable(selected = accessType == type, onClick = { onAccessTypeChange(type) }),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(selected = accessType == type, onClick = { onAccessTypeChange(type) })
                L10nText(label, language = language)
            }
        }
        // The password field is composed only while PASSWORD is selected. Switching to another
        // type hides it, but this composable does not clear viewPassword.
        if (accessType == InvitationAccessType.PASSWORD) {
            OutlinedTextField(
                value = viewPassword,
                onValueChange = onViewPasswordChange,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { L10nText(R.string.editor_publish_view_password, language = language) },
            )
        }
    }
}

/** Publish sheet: whether the invitation is shown in the public feed. */
@Composable
internal fun FeedCardContent(
    language: AppLanguage,
    showInPublicFeed: Boolean,
    onShowInPublicFeedChange: (Boolean) -> Unit,
) {
    // Title and description are resolved to plain strings here before they are handed to the
    // toggle row.
    PublishToggleRow(
        language = language,
        title = WeddingPlanStringRes.get(R.string.editor_publish_public_title, language),
        description = WeddingPlanStringRes.get(R.string.editor_publish_public_desc, language),
        checked = showInPublicFeed,
        onCheckedChange = onShowInPublicFeedChange,
    )
}

/** The authorise button's label, a spinner while the authorisation runs. */
@Composable
internal fun GiftTransferAuthButtonLabel(
    isGiftTransferAuthLoading: Boolean,
    language: AppLanguage,
) {
    // While the authorisation runs, an 18dp spinner with a 2dp stroke takes the place of the text.
    // Whether the button itself is enabled is left to the caller.
    if (isGiftTransferAuthLoading) {
        CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
    } else {
        L10nText(R.string.editor_gift_transfer_auth_action, language = language)
    }
}
