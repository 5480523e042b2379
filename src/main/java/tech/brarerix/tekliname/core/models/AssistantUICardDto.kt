package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One card under an assistant reply. [type] picks the layout; each type fills only its own fields,
 * so every field is optional.
 */
@Serializable
data class AssistantUICardDto(
    val type: String? = null,
    val title: String? = null,
    // text_slot
    val label: String? = null,
    @SerialName("label_zh") val labelZh: String? = null,
    @SerialName("event_info_key") val eventInfoKey: String? = null,
    @SerialName("field_id") val fieldId: String? = null,
    // chip_options
    val options: List<AssistantChipOptionDto>? = null,
    // template_list / template_carousel
    val category: String? = null,
    val templates: List<AssistantTemplateItemDto>? = null,
    val slides: List<AssistantPreviewSlideDto>? = null,
    // invitation_list / order_list
    val invitations: List<AssistantInvitationRowDto>? = null,
    val orders: List<AssistantOrderRowDto>? = null,
    // date_calendar
    val highlights: List<AssistantCalendarHighlightDto>? = null,
    val months: List<AssistantCalendarMonthDto>? = null,
    // merchant_carousel
    val merchants: List<AssistantMerchantSlideDto>? = null,
    // roadmap
    @SerialName("next_segment") val nextSegment: AssistantRoadmapSegmentDto? = null,
    // photo_upload
    @SerialName("max_count") val maxCount: Int? = null,
    // invitation_preview
    @SerialName("template_id") val templateId: Int? = null,
    @SerialName("edit_label") val editLabel: String? = null,
    // preview_carousel
    val candidates: List<AssistantPreviewCandidateDto>? = null,
    // account cards
    @SerialName("invitation_id") val invitationId: Int? = null,
    @SerialName("order_id") val orderId: String? = null,
    @SerialName("order_number") val orderNumber: String? = null,
    @SerialName("service_name") val serviceName: String? = null,
    @SerialName("display_amount")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val displayAmount: Double? = null,
    @SerialName("status_display") val statusDisplay: String? = null,
    @SerialName("status_label") val statusLabel: String? = null,
    @SerialName("can_continue_payment")
    @Serializable(with = FlexibleNullableBooleanSerializer::class)
    val canContinuePayment: Boolean? = null,
    @SerialName("pay_label") val payLabel: String? = null,
    @SerialName("view_label") val viewLabel: String? = null,
    @SerialName("open_label") val openLabel: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("view_count") val viewCount: Int? = null,
    @SerialName("confirmed_count") val confirmedCount: Int? = null,
    @SerialName("next_steps") val nextSteps: List<String>? = null,
    @SerialName("can_publish") val canPublish: Boolean? = null,
    @SerialName("publish_label") val publishLabel: String? = null,
    @SerialName("guide_steps") val guideSteps: List<AssistantGuideStepDto>? = null,
    @SerialName("stat_rows") val statRows: List<AssistantStatRowDto>? = null,
    @SerialName("guests_label") val guestsLabel: String? = null,
    @SerialName("remind_label") val remindLabel: String? = null,
    @SerialName("guests") val displayGuests: List<AssistantGuestRowDto>? = null,
    @SerialName("sample_guests") val sampleGuests: List<String>? = null,
    @SerialName("reminder_note") val reminderNote: String? = null,
    @SerialName("confirm_label") val confirmLabel: String? = null,
    @SerialName("total_amount")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val totalAmount: Double? = null,
    @SerialName("gift_count") val giftCount: Int? = null,
    @SerialName("gifts") val displayGifts: List<AssistantGiftRowDto>? = null,
    @SerialName("ledger_label") val ledgerLabel: String? = null,
    @SerialName("given_total")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val givenTotal: Double? = null,
    @SerialName("received_total")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val receivedTotal: Double? = null,
    @SerialName("balance_hint") val balanceHint: String? = null,
    @SerialName("total_given")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val totalGiven: Double? = null,
    @SerialName("total_received")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val totalReceived: Double? = null,
    @SerialName("last_gift_line") val lastGiftLine: String? = null,
    @SerialName("last_recv_line") val lastRecvLine: String? = null,
    @SerialName("peer_user_id") val peerUserId: String? = null,
    @SerialName("suggest_label") val suggestLabel: String? = null,
    @SerialName("relations") val displayRelations: List<AssistantRelationRowDto>? = null,
    @SerialName("suggested_amount")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val suggestedAmount: Double? = null,
    @SerialName("min_amount")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val minAmount: Double? = null,
    @SerialName("max_amount")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val maxAmount: Double? = null,
    @SerialName("context_lines") val contextLines: List<String>? = null,
    @SerialName("send_label") val sendLabel: String? = null,
    @SerialName("music") val displayMusic: List<AssistantMusicRowDto>? = null,
    @SerialName("has_more") val hasMore: Boolean? = null,
    val scene: String? = null,
    @SerialName("view_all_label") val viewAllLabel: String? = null,
) {
    /** The order id, else the order number. */
    val resolvedOrderId: String?
        get() = orderId?.trim()?.takeIf { it.isNotEmpty() } ?: orderNumber?.trim()?.takeIf { it.isNotEmpty() }
}
