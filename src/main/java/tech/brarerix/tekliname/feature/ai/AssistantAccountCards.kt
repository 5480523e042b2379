package tech.brarerix.tekliname.feature.ai

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantUICardDto

// Picks which assistant account card to draw for the card's type; unknown or missing types draw nothing.
@Composable
fun AssistantAccountCardBody(
    card: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions,
) {
    // Matching is exact and case-sensitive, so these strings must equal the incoming type values
    // character for character. A new card type needs its own branch here, because this `when`
    // statement compiles without an else and just skips it.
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
