/*
 * Shows a modal bottom sheet where the user reviews an invitation's publish settings and then
 * confirms publishing. PublishReviewSheet holds no state of its own. Every value comes in as a
 * parameter and every change goes out through a callback, so the caller owns the state and must
 * pass updated values back before a switch or field visibly changes. The sheet stacks cards for
 * location, access, an optional public-feed toggle, comment and gift options, and guest
 * notification, then adds cancel and publish buttons. locationSummaryText builds the location text
 * that the caller can pass in as locationSummary.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.EditableFormField
import tech.brarerix.tekliname.ui.AppText

@Composable
fun PublishReviewSheet(
    visible: Boolean,
    language: AppLanguage,
    locationSummary: String,
    feedToggleVisible: Boolean,
    accessType: InvitationAccessType,
    viewPassword: String,
    showInPublicFeed: Boolean,
    enableComment: Boolean,
    enableGift: Boolean,
    enableVirtualGift: Boolean,
    notifyGuestsOnPublish: Boolean,
    giftTransferAuthorized: Boolean,
    isGiftTransferAuthLoading: Boolean,
    onAuthorizeGiftTransfer: () -> Unit,
    isPublishing: Boolean,
    onAccessTypeChange: (InvitationAccessType) -> Unit,
    onViewPasswordChange: (String) -> Unit,
    onShowInPublicFeedChange: (Boolean) -> Unit,
    onEnableCommentChange: (Boolean) -> Unit,
    onEnableGiftChange: (Boolean) -> Unit,
    onEnableVirtualGiftChange: (Boolean) -> Unit,
    onNotifyGuestsOnPublishChange: (Boolean) -> Unit,
    onChooseLocation: () -> Unit,
    onEditLocation: () -> Unit,
    onPublish: () -> Unit,
    onDismiss: () -> Unit,
) {
    // When hidden, nothing is composed, so the sheet state and scroll state remembered below are
    // dropped and start fresh the next time the sheet is shown.
    if (!visible) return

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            AppText(
                text = WeddingPlanStringRes.get(R.string.editor_publish_review_title, language),
                language = language,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                textAlign = TextAlign.Start,
            )

            PublishReviewCard(language) {
                LocationCardContent(
                    language = language,
                    locationSummary = locationSummary,
                    showInPublicFeed = showInPublicFeed,
                    onChooseLocation = onChooseLocation,
                    onEditLocation = onEditLocation,
                )
            }

            PublishReviewCard(language) {
                AccessCardContent(
                    language = language,
                    accessType = accessType,
                    viewPassword = viewPassword,
                    onViewPasswordChange = onViewPasswordChange,
                    onAccessTypeChange = onAccessTypeChange,
                )
            }

            // Only the feed card depends on feedToggleVisible. The location card above still
            // receives showInPublicFeed either way.
            if (feedToggleVisible) {
                PublishReviewCard(language) {
                    FeedCardContent(
                        language = language,
                        showInPublicFeed = showInPublicFeed,
                        onShowInPublicFeedChange = onShowInPublicFeedChange,
                    )
                }
            }

            PublishReviewCard(language) {
                // PublishReviewSheetContent returns a composable lambda, and the trailing ()
                // invokes it right away inside the card.
                PublishReviewSheetContent(
                    language = language,
                    enableComment = enableComment,
                    onEnableCommentChange = onEnableCommentChange,
                    enableGift = enableGift,
                    onEnableGiftChange = onEnableGiftChange,
                    giftTransferAuthorized = giftTransferAuthorized,
                    isGiftTransferAuthLoading = isGiftTransferAuthLoading,
                    isPublishing = isPublishing,
                    onAuthorizeGiftTransfer = onAuthorizeGiftTransfer,
                    enableVirtualGift = enableVirtualGift,
                    onEnableVirtualGiftChange = onEnableVirtualGiftChange,
                )()
            }

            PublishReviewCard(language) {
                PublishNotifyGuestsRow(
                    language = language,
                    notifyGuestsOnPublish = notifyGuestsOnPublish,
                    onNotifyGuestsOnPublishChange = onNotifyGuestsOnPublishChange,
                )()
            }

            // Both buttons get weight(1f), so they split the row width equally after the 12dp gap.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Cancel and publish are both disabled while isPublishing is true, which stops a
                // second publish tap or a cancel tap until the caller clears the flag.
                OutlinedButton(
                    onClick = onDismiss,
                    enabled = !isPublishing,
                    modifier = Modifier.weight(1f),
                ) {
                    // The label factory returns a function that takes the button's RowScope.
                    // Passing this hands it that scope.
                    PublishCancelButtonLabel(language)(this)
                }
                Button(
                    onClick = onPublish,
                    enabled = !isPublishing,
                    modifier = Modifier.weight(1f),
                ) {
                    PublishConfirmButtonLabel(language)(this)
                }
            }
        }
    }
}

@Composable
private fun PublishReviewCard(
    language: AppLanguage,
    content: @Composable () -> Unit,
) {
    // Clip comes before padding, so the 14dp corner radius applies to the card's outer bounds and
    // the content sits 14dp inside them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .padding(14.dp),
    ) {
        content()
    }
}

@Composable
internal fun PublishToggleRow(
    language: AppLanguage,
    title: String,
    description: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            AppText(
                text = title,
                language = language,
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium),
                textAlign = TextAlign.Start,
            )
            // A blank description is left out entirely, so no empty line or 4dp gap appears under the
            // title.
            if (description.isNotBlank()) {
                AppText(
                    text = description,
                    language = language,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                    textAlign = TextAlign.Start,
                )
            }
        }
        // Because the text column takes weight(1f), the switch keeps its natural size and stays
        // pinned to the row's end edge, however long the title is.
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Returns the first non-empty text, in this priority order: the draft address, the draft name,
 * then each LOCATION_INFO field's address or title, then each INVITATION_INFO field's venue. For
 * example, with no draft, a location field whose address is only spaces and whose title is "Hall
 * A", and an invitation field whose venue is "Garden", the result is "Hall A".
 */
fun EditorUiState.locationSummaryText(): String {
    // Draft values are checked with isNotBlank but returned untrimmed. If both are blank, the
    // search falls through to the form fields.
    publishLocationDraft?.let { loc ->
        if (loc.address.isNotBlank()) return loc.address
        if (loc.name.isNotBlank()) return loc.name
    }
    // Fields are checked in list order, and each field's address is tried before its own title. So
    // an earlier field's title beats a later field's address.
    for (field in fields) {
        if (field.formType != EditableFormField.FormType.LOCATION_INFO) continue
        // Trimming makes whitespace-only values count as empty, and any returned value has its
        // surrounding spaces removed.
        val address = formState.structuredSub(field.key, "address").trim()
        val name = formState.structuredSub(field.key, "title").trim()
        if (address.isNotEmpty()) return address
        if (name.isNotEmpty()) return name
    }
    // This loop is reached only when no location field produced text. Only the venue sub-value of
    // each invitation field is consulted.
    for (field in fields) {
        if (field.formType != EditableFormField.FormType.INVITATION_INFO) continue
        val venue = formState.structuredSub(field.key, "venue").trim()
        if (venue.isNotEmpty()) return venue
    }
    // When nothing is found, the result is an empty string, and the caller decides what to show in
    // that case.
    return ""
}
