/*
 * Draws the account-related cards that the assistant puts into a chat: orders, invitations, RSVP,
 * gift totals, relations and music picks. AssistantAccountCardBody reads the card's type string
 * and hands the whole AssistantUICardDto to one private card composable. Each card reads only the
 * nullable fields it needs and skips any part whose data is absent. A tap either calls a
 * navigation callback on AssistantAccountActions or calls onSendMessage with text built by
 * AssistantMessageText, which puts a new user message back into the chat. Button captions use a
 * label from the card when one is present, otherwise a localized string from AssistantL10n.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.models.AssistantStatRowDto
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// Picks which assistant account card to draw for the card's type; unknown or missing types draw nothing.
@Composable
fun AssistantAccountCardBody(
    card: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions,
) {
    // The when has no else branch, so a null type or any string not listed here renders nothing.
    // Matching is exact and case-sensitive, so a new card type needs its own branch here.
    when (card.type) {
        "order_detail" -> OrderDetailCard(card, language, actions)
        "invitation_status" -> InvitationStatusCard(card, language, actions)
        "publish_guide" -> PublishGuideCard(card, language, actions)
        "rsvp_summary" -> RsvpSummaryCard(card, language, actions)
        "rsvp_guest_list" -> RsvpGuestListCard(card, language, actions)
        "rsvp_reminder_preview" -> RsvpReminderCard(card, language, actions)
        "gift_stats" -> GiftStatsCard(card, language, actions)
        "gift_recent_list" -> GiftRecentListCard(card, language, actions)
        "gift_ledger_guide" -> GiftLedgerGuideCard(card, language, actions)
        "relation_history" -> RelationHistoryCard(card, language, actions)
        "relation_list" -> RelationListCard(card, language, actions)
        "gift_suggestion" -> GiftSuggestionCard(card, language, actions)
        "music_list" -> MusicListCard(card, language, actions)
    }
}

// The invitation status card lays out the status, cover image,
// stat chips, next steps and the invitation action buttons.
@Composable
private fun InvitationStatusCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantAccountActions) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // takeIf turns both null and blank into null, so the header line is skipped entirely. When
        // eventDate is present it is appended after a middle dot, so status "S" with date "D"
        // reads "S · D".
        val statusLabel = card.statusLabel.takeIf { !it.isNullOrBlank() }
        if (statusLabel != null) {
            ThemedText(
                text = statusLabel + if (card.eventDate == null) "" else " · " + card.eventDate,
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The cover path is relative; MediaUrl.absolute turns it into the URL that Coil loads. A
        // null or blank path leaves the image out instead of loading an empty model.
        card.coverImage.takeIf { !it.isNullOrBlank() }?.let { relPath ->
            AsyncImage(
                model = MediaUrl.absolute(relPath),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)),
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
            // Missing counts fall back to 0, so both chips always show. A card without view data
            // reads 0 rather than hiding the chip.
            StatChip(AssistantL10n.get(R.string.ai_stat_views, language), card.viewCount ?: 0)
            StatChip(AssistantL10n.get(R.string.ai_stat_confirmed, language), card.confirmedCount ?: 0)
        }
        // Each next step becomes its own bullet line in list order; a null list adds no lines.
        for (step in card.nextSteps.orEmpty()) {
            ThemedText(
                text = "· $step",
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // invitationId is copied into a local val so the smart cast to non-null holds inside
            // the click lambdas. Without an id the row stays empty, because both buttons are built
            // inside this check.
            val invitationId = card.invitationId
            if (invitationId != null) {
                Button(onClick = { actions.onOpenInvitation(invitationId) }) {
                    ThemedText(card.openLabel ?: AssistantL10n.get(R.string.ai_open_invitation, language))
                }
                // Only an explicit true shows the publish button; null counts as false. Its click
                // does not navigate; it sends the publish-guide text for this invitation as a chat
                // message.
                if (card.canPublish == true) {
                    OutlinedButton(onClick = {
                        actions.onSendMessage(AssistantMessageText.publishGuide(invitationId, language))
                    }) {
                        ThemedText(card.publishLabel ?: AssistantL10n.get(R.string.ai_how_to_publish, language))
                    }
                }
            }
        }
    }
}

// Order detail card: lays out the order's name, amount, status and the buttons for
// continuing payment and viewing the order.
@Composable
private fun OrderDetailCard(
    card: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The title falls back from serviceName to orderNumber, then to a dash, so the row
            // always has a title.
            ThemedText(card.serviceName ?: card.orderNumber ?: "—", language = language, style = MaterialTheme.typography.bodyLarge)
            // The amount is shown with two decimals after a yen sign, so 88.5 reads "¥88.50". A
            // null amount leaves the right side of the row empty.
            card.displayAmount?.let { amount ->
                ThemedText(
                    "¥%.2f".format(amount),
                    language = language,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
        card.statusDisplay?.takeIf { it.isNotBlank() }?.let { status ->
            ThemedText(
                status,
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Continue-pay needs both an explicit true flag and a resolved order id. The view
            // button needs only the id, so a card without an id shows neither button.
            if (card.canContinuePayment == true) {
                // Inside the click, the name for the message falls back from serviceName to
                // orderNumber to the id itself, so orderContinuePay always gets a non-null name.
                card.resolvedOrderId?.let { oid ->
                    Button(onClick = {
                        val serviceName = card.serviceName ?: card.orderNumber ?: oid
                        actions.onSendMessage(AssistantMessageText.orderContinuePay(serviceName, oid, language))
                    }) {
                        ThemedText(card.payLabel ?: AssistantL10n.get(R.string.ai_continue_pay, language))
                    }
                }
            }
            card.resolvedOrderId?.let { oid ->
                OutlinedButton(onClick = {
                    actions.onOpenOrderDetail(oid)
                }) {
                    ThemedText(card.viewLabel ?: AssistantL10n.get(R.string.ai_view_order, language))
                }
            }
        }
    }
}

// Card that lists a publishing guide: its numbered steps with their titles and details, and a
// button that opens the user's invitations.
@Composable
private fun PublishGuideCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantAccountActions) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The badge uses the step's own number when the server gives one, otherwise its 1-based
        // position. A third entry with no step number shows "3".
        card.guideSteps.orEmpty().forEachIndexed { index, step ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // RoundedCornerShape(50) is a percentage, so the badge is drawn as a pill or
                // circle.
                Surface(
                    shape = RoundedCornerShape(50),
                    color = MaterialTheme.colorScheme.primaryContainer,
                ) {
                    ThemedText(
                        (step.step ?: index + 1).toString(),
                        Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        language = language,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                Column {
                    step.title?.let {
                        ThemedText(it, language = language, style = MaterialTheme.typography.bodyMedium)
                    }
                    step.detail?.let {
                        ThemedText(
                            it,
                            language = language,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
        // The callback is passed straight through as onClick, so it takes no arguments and this
        // button needs no id from the card.
        Button(onClick = actions.onOpenMyInvitations) {
            ThemedText(
                card.openLabel ?: AssistantL10n.get(R.string.ai_my_invitations, language),
            )
        }
    }
}

// RSVP summary card: a stat grid followed by a row of RSVP action buttons.
@Composable
private fun RsvpSummaryCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantAccountActions) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Stat values and labels arrive as ready-made strings, so the grid does no formatting of
        // its own; a null list gives an empty row.
        StatGrid(card.statRows.orEmpty())
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both buttons depend on invitationId. Manage navigates to the RSVP screen, while
            // remind sends the rsvpRemind text as a chat message.
            card.invitationId?.let { id ->
                OutlinedButton(onClick = { actions.onOpenRsvpManage(id) }) {
                    ThemedText(card.guestsLabel ?: AssistantL10n.get(R.string.ai_manage_guests, language))
                }
                Button(onClick = { actions.onSendMessage(AssistantMessageText.rsvpRemind(id, language)) }) {
                    ThemedText(card.remindLabel ?: AssistantL10n.get(R.string.ai_remind_rsvp, language))
                }
            }
        }
    }
}

/**
 * Lists guests with their name, masked phone and RSVP status, then offers a reminder button for
 * the invitation.
 */
@Composable
private fun RsvpGuestListCard(
    card: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A null list and an empty list both show the same placeholder text instead of rows.
        val guests = card.displayGuests ?: emptyList()
        if (guests.isEmpty()) {
            ThemedText(
                AssistantL10n.get(R.string.ai_no_guests, language),
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            guests.forEach { g ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Column(verticalArrangement = Arrangement.Top) {
                        ThemedText(g.name ?: "—", language = language)
                        g.phoneMasked?.let { ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall) }
                    }
                    g.statusLabel?.let { ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall) }
                }
            }
        }

        val invitationId = card.invitationId
        // This sends the same rsvpRemind message as the summary card, but its fallback caption
        // comes from a different string resource.
        if (invitationId != null) {
            Button(
                onClick = {
                    actions.onSendMessage(AssistantMessageText.rsvpRemind(invitationId, language))
                }
            ) {
                ThemedText(card.remindLabel ?: AssistantL10n.get(R.string.ai_remind_pending, language))
            }
        }
    }
}

/**
 * Previews an RSVP reminder and asks for confirmation before it is sent.
 */
@Composable
private fun RsvpReminderCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantAccountActions) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Sample guest names are joined with "、" after a localized prefix, so ["A","B"] reads as
        // prefix + "A、B". An empty or null list skips the line.
        card.sampleGuests?.takeIf { it.isNotEmpty() }?.let {
            ThemedText(AssistantL10n.get(R.string.ai_sample_guests_prefix, language) + it.joinToString("、"), language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        card.reminderNote?.takeIf { it.isNotBlank() }?.let { ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall) }
        // Unlike the other RSVP cards, this button sends rsvpRemindConfirm, which is the confirm
        // step for the reminder shown in this card.
        card.invitationId?.let { id ->
            Button(onClick = { actions.onSendMessage(AssistantMessageText.rsvpRemindConfirm(id, language)) }) {
                ThemedText(card.confirmLabel ?: AssistantL10n.get(R.string.ai_remind_rsvp, language))
            }
        }
    }
}

/**
 * Shows the gift total and gift count in one row, with a button that opens the gift records.
 */
@Composable
private fun GiftStatsCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantAccountActions) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Bottom alignment lines up the large total and the small count on a shared baseline area.
        // The total uses two decimals, so 1200 reads "¥1200.00".
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Bottom) {
            card.totalAmount?.let { ThemedText("¥" + "%.2f".format(it), language = language, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold) }
            // The localized suffix may already begin with the count; strip it so the number is shown once.
            card.giftCount?.let { ThemedText(it.toString() + AssistantL10n.get(R.string.ai_gift_count_suffix, language).removePrefix(it.toString()), style = MaterialTheme.typography.bodySmall) }
        }
        // The details button always shows, even when both totals are missing.
        Button(onClick = actions.onOpenGiftRecords) { ThemedText(card.openLabel ?: AssistantL10n.get(R.string.ai_view_details, language)) }
    }
}

/**
 * Lists recent gifts, one row per giver with the amount, and always ends with a ledger button.
 */
@Composable
private fun GiftRecentListCard(
    dto: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        // orEmpty makes a null list take the same placeholder path as an empty one.
        val gifts = dto.displayGifts.orEmpty()
        if (gifts.isEmpty()) {
            ThemedText(
                AssistantL10n.get(R.string.ai_no_gifts, language),
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            gifts.forEach { gift ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    ThemedText(gift.giverName ?: "—", language = language)
                    // A gift without an amount still gets its row, showing the giver alone.
                    gift.displayAmount?.let { ThemedText("¥%.2f".format(it), language = language) }
                }
            }
        }
        // The ledger button opens the same gift records as the other gift cards, and it shows even
        // when the list is empty.
        OutlinedButton(onClick = actions.onOpenGiftRecords) {
            ThemedText(dto.ledgerLabel ?: AssistantL10n.get(R.string.ai_gift_ledger, language))
        }
    }
}

/**
 * Shows the given and received ledger totals with an optional hint and a button that opens the
 * gift ledger.
 */
@Composable
private fun GiftLedgerGuideCard(
    card: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        // This card reads givenTotal and receivedTotal, while the relation history card reads
        // totalGiven and totalReceived. A null total shows as ¥0.00 in LedgerCell.
        LedgerGrid(
            card.givenTotal,
            card.receivedTotal,
            language
        )
        // A null or blank hint is skipped, so no empty line is added.
        card.balanceHint?.takeIf { it.isNotBlank() }?.let { hint ->
            ThemedText(hint, language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Button(onClick = actions.onOpenGiftRecords) {
            ThemedText(card.openLabel ?: AssistantL10n.get(R.string.ai_open_gift_ledger, language))
        }
    }
}

/**
 * Shows the totals exchanged with one person, the latest gift lines, and a button that asks the
 * assistant for a gift suggestion.
 */
@Composable
private fun RelationHistoryCard(
    card: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        LedgerGrid(card.totalGiven, card.totalReceived, language)
        // The last-given and last-received lines arrive as preformatted text and each is shown
        // only when not blank.
        card.lastGiftLine?.takeIf { it.isNotBlank() }?.let {
            ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        card.lastRecvLine?.takeIf { it.isNotBlank() }?.let {
            ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // The button always shows. peerUserId and invitationId are passed to relationSuggest
        // unchanged, even when either one is null.
        Button(
            onClick = {
                actions.onSendMessage(
                    AssistantMessageText.relationSuggest(
                        peerUserId = card.peerUserId,
                        invitationId = card.invitationId,
                        lang = language,
                    ),
                )
            },
        ) {
            ThemedText(
                card.suggestLabel
                    ?: AssistantL10n.get(R.string.ai_gift_suggestion, language),
            )
        }
    }
}

/**
 * Lists relations as full-width buttons. Tapping one sends a message about that person.
 */
@Composable
private fun RelationListCard(
    dto: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        val relations = dto.displayRelations ?: emptyList()
        if (relations.isEmpty()) {
            ThemedText(
                AssistantL10n.get(R.string.ai_no_relations, language),
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            relations.forEach { rel ->
                // Falls back to the peer id when the row has no user id of its own
                val currentUid = rel.userId.orEmpty().trim()
                // Both ids are trimmed, so a whitespace-only id counts as missing. userId "  "
                // with peerUserId "u1" resolves to "u1".
                val peerUid = currentUid.ifEmpty { rel.peerUserId.orEmpty().trim() }
                val hasUserId = peerUid.isNotEmpty()

                // enabled = hasUserId already blocks taps on rows without an id, and the early
                // return inside onClick checks the same thing again. The name sent falls back to
                // the id.
                OutlinedButton(
                    onClick = {
                        if (peerUid.isEmpty()) return@OutlinedButton
                        val name = rel.displayName ?: peerUid
                        actions.onSendMessage(
                            AssistantMessageText.relationTap(name, peerUid, language),
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = hasUserId,
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        ThemedText(rel.displayName ?: "—", language = language)
                        // Missing totals become 0.0. The totals are put into the text through
                        // string templates, not format calls, so 100 shows as "100.0" and 88.5 as
                        // "88.5", unlike the two-decimal amounts elsewhere.
                        val sent = rel.totalGiven ?: 0.0
                        val recv = rel.totalReceived ?: 0.0
                        ThemedText(
                            "送¥$sent / 收¥$recv",
                            language = language,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a suggested gift amount, an optional range, context lines, and a button that opens the
 * gift records.
 */
@Composable
private fun GiftSuggestionCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantAccountActions) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The headline and the range appear only when suggestedAmount is present. %.0f rounds to a
        // whole number, so 666.6 shows as "¥667".
        card.suggestedAmount?.let { amount ->
            ThemedText(
                "¥%.0f".format(amount),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                language = language
            )
            // The range needs both ends. Its values go through string templates with their own
            // toString, not the %.0f format used for the headline.
            if (card.minAmount != null && card.maxAmount != null) {
                ThemedText(
                    "${AssistantL10n.get(R.string.ai_suggested_range_prefix, language)}¥${card.minAmount} - ¥${card.maxAmount}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    language = language
                )
            }
        }
        // Each context line is shown as secondary text in order; a null list shows none.
        card.contextLines.orEmpty().forEach { line ->
            ThemedText(line, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, language = language)
        }
        // This button also opens the gift records. Its caption prefers sendLabel and falls back to
        // the ledger string.
        Button(onClick = actions.onOpenGiftRecords) {
            ThemedText(card.sendLabel ?: AssistantL10n.get(R.string.ai_gift_ledger, language))
        }
    }
}

/**
 * Lists suggested music rows with cover, title and artist, and offers a refresh button when the
 * server reports more.
 */
@Composable
private fun MusicListCard(
    card: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        (card.displayMusic ?: emptyList()).forEach { item ->
            val musicId = item.id?.trim().orEmpty()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        // Rows without an id are not selectable
                        if (musicId.isNotEmpty()) {
                            // Selection passes the trimmed id and the title, falling back to the
                            // id when there is no title.
                            Modifier.clickable { actions.onMusicSelect(musicId, item.title ?: musicId) }
                        } else {
                            Modifier
                        },
                    ),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The cover comes from item.coverUrl() and is cropped into a fixed 44dp rounded
                // square, so rows keep the same height.
                AsyncImage(
                    model = item.coverUrl(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(44.dp)
                        .clip(RoundedCornerShape(6.dp)),
                    contentScale = ContentScale.Crop,
                )
                Column(verticalArrangement = Arrangement.Top) {
                    ThemedText(
                        item.title ?: "—",
                        language = language,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    item.artist?.let {
                        ThemedText(
                            it,
                            language = language,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }

        // Only an explicit true shows the refresh button. The scene is passed as an empty string
        // when it is null.
        if (card.hasMore == true) {
            OutlinedButton(onClick = { actions.onMusicRefresh(card.scene.orEmpty()) }) {
                // Without a label from the card, UG gets one hard-coded caption and every other
                // language gets the other.
                ThemedText(card.viewAllLabel ?: if (language == AppLanguage.UG) "تېخىمۇ كۆپ مۇزىكا" else "换一批推荐")
            }
        }
    }
}

// Account-card composables: a small stat chip with a count and a label, a row
// that lays out a list of stats, and a ledger row with two amount cells. It
// relies on LedgerCell, declared elsewhere in this file:
//   private fun LedgerCell(label: String, amount: Double?, modifier: Modifier)

@Composable
private fun StatChip(label: String, value: Int) {
    // The chip reads the language from LocalAppLanguage instead of taking a parameter, so it
    // follows the composition's language.
    val language = LocalAppLanguage.current
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The count is drawn above its label, both centred in the column.
        ThemedText(value.toString(), language = language, style = MaterialTheme.typography.bodyLarge)
        ThemedText(
            label,
            language = language,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Lays out server-given stats side by side with even spacing. A null value shows a dash and a null
 * label shows empty text.
 */
@Composable
private fun StatGrid(stats: List<AssistantStatRowDto>) {
    val language = LocalAppLanguage.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        stats.forEach { stat ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                ThemedText(stat.value ?: "—", language = language, style = MaterialTheme.typography.titleMedium)
                ThemedText(
                    stat.label ?: "",
                    language = language,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Draws two equal-width ledger cells; weight(1f) on each splits the row evenly after the 12dp gap.
 * The labels use the language passed in, while each cell reads LocalAppLanguage.
 */
@Composable
private fun LedgerGrid(given: Double?, received: Double?, language: AppLanguage) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        LedgerCell(
            label = AssistantL10n.get(R.string.ai_ledger_given, language),
            amount = given,
            modifier = Modifier.weight(1f),
        )
        LedgerCell(
            label = AssistantL10n.get(R.string.ai_ledger_received, language),
            amount = received,
            modifier = Modifier.weight(1f),
        )
    }
}

// A small ledger cell that shows a caption above a formatted ¥ amount,
// drawn on a tinted rounded surface in the current app language.
@Composable
private fun LedgerCell(label: String, amount: Double?, modifier: Modifier = Modifier) {
    // The cell takes its language from the composition local, not from the caller.
    val language = LocalAppLanguage.current
    // The surface uses surfaceVariant at half alpha, so the tint blends with whatever is behind
    // the card.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
    ) {
        Column(
            modifier = Modifier.padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ThemedText(label, language = language, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // A null amount shows as ¥0.00, so a missing total looks the same as a real zero.
            ThemedText("¥%.2f".format(amount ?: 0.0), language = language, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
