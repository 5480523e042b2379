/*
 * Sorts user notifications into display categories and turns a notification's message and extra
 * data into a short summary, labelled detail rows and chips. `resolve` reads the notification type
 * and the trimmed `kind`, `event_type` and `action` strings from `extraData`, and tries fixed
 * rules in order. The `category()` extensions on both notification DTOs hand their fields to it,
 * so list and detail views classify alike. `parseNotificationContent` first takes positive ids and
 * the status from `extraData`, then regex matches on the message text. Because `addRow` keeps the
 * first value per key, earlier sources win, and chips are deduplicated by their exact text.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Feedback
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Verified
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserNotificationDetailDto
import tech.brarerix.tekliname.core.models.UserNotificationDto

/**
 * Every property below is an exhaustive `when` with no `else`, so a new constant will not compile
 * until it has a label, an icon and an accent.
 */
internal enum class UserNotificationCategory {
    GIFT,
    GIFT_CONFIRM,
    RSVP,
    ORDER,
    FEEDBACK,
    BIRTHDAY,
    HOST,
    DESIGNER,
    MERCHANT,
    REVIEW_TODO,
    SYSTEM,
    ;

    /**
     * Only `AppLanguage.UG` gets the Uyghur text; every other language falls through to the
     * Chinese text.
     */
    fun label(lang: AppLanguage): String =
        when (this) {
            GIFT -> if (lang == AppLanguage.UG) "سوۋغا" else "随礼"
            GIFT_CONFIRM -> if (lang == AppLanguage.UG) "جەزملەش" else "随礼确认"
            RSVP -> if (lang == AppLanguage.UG) "قاتنىشىش" else "宾客回复"
            ORDER -> if (lang == AppLanguage.UG) "زاكاز" else "订单"
            FEEDBACK -> if (lang == AppLanguage.UG) "ئىنكاس" else "反馈"
            BIRTHDAY -> if (lang == AppLanguage.UG) "تۇغۇلغان كۈن" else "生日"
            HOST -> if (lang == AppLanguage.UG) "باشقۇرغۇچى" else "主持人"
            DESIGNER -> if (lang == AppLanguage.UG) "لايىھەلىگۈچى" else "设计师"
            MERCHANT -> if (lang == AppLanguage.UG) "سودىگەر" else "商户"
            REVIEW_TODO -> if (lang == AppLanguage.UG) "تەكشۈرۈش" else "待审核"
            SYSTEM -> if (lang == AppLanguage.UG) "سىستېما" else "通知"
        }

    val icon: ImageVector
        get() =
            when (this) {
                GIFT -> Icons.Filled.CardGiftcard
                GIFT_CONFIRM -> Icons.Filled.CheckCircle
                RSVP -> Icons.Filled.People
                ORDER -> Icons.Filled.ShoppingBag
                FEEDBACK -> Icons.Filled.Feedback
                BIRTHDAY -> Icons.Filled.Cake
                HOST -> Icons.Filled.Mic
                DESIGNER -> Icons.Filled.Brush
                MERCHANT -> Icons.Filled.Storefront
                REVIEW_TODO -> Icons.Filled.Verified
                SYSTEM -> Icons.Filled.Notifications
            }

    val accent: Color
        get() =
            when (this) {
                // GIFT and GIFT_CONFIRM share one accent, so only their icon and label tell them
                // apart.
                GIFT, GIFT_CONFIRM -> Color(0xFFE8596B)
                RSVP -> Color(0xFF337AC7)
                ORDER -> Color(0xFFF28C26)
                FEEDBACK -> Color(0xFF598CB8)
                BIRTHDAY -> Color(0xFFDB66B3)
                HOST -> Color(0xFF7359BF)
                DESIGNER -> Color(0xFF40948C)
                MERCHANT -> Color(0xFF2E8C7A)
                REVIEW_TODO -> Color(0xFFD9731F)
                SYSTEM -> Color(0xFF336666)
            }

    companion object {
        // Checks run in priority order; the first match decides the category.
        fun resolve(
            notificationType: String?,
            extraData: JsonObject?,
        ): UserNotificationCategory {
            // A null type becomes "", and the `string` helper turns missing keys into "", so the
            // rules below compare plain strings and never null.
            val type = notificationType?.trim().orEmpty()
            val kind = extraData.string("kind")
            val eventType = extraData.string("event_type")
            val action = extraData.string("action")
            return when {
                // Review events come first, so an `event_type` such as "template_submitted" gives
                // REVIEW_TODO even when `kind` is "gift_received".
                eventType.isNotEmpty() &&
                    (
                        eventType.contains("submitted") ||
                            eventType.contains("onboarding") ||
                            eventType.contains("withdrawal") ||
                            eventType.contains("music")
                        ) -> REVIEW_TODO
                // The peer confirmation is checked before the plain gift rule so that it gets its
                // own category.
                kind == "manual_gift_peer_confirm" || type == "manual_gift_peer_confirm" -> GIFT_CONFIRM
                kind == "gift_received" -> GIFT
                kind == "birthday_reminder" || type == "birthday_reminder" -> BIRTHDAY
                // This must stay above the `startsWith("invitation_")` rule, or approvals and
                // rejections would be classed as RSVP.
                type == "invitation_approved" ||
                    type == "invitation_rejected" ->
                    REVIEW_TODO
                // Any other "invitation_" type lands here, e.g. "invitation_viewed" gives RSVP.
                action == "milestone_widget_sync" || type == "rsvp_confirmed" || type == "guest_reply" ||
                    type.startsWith("invitation_") -> RSVP
                // From here on the matches are substrings: "host_application_approved" gives HOST.
                type.contains("host_application") -> HOST
                type.contains("designer") || type.contains("template_approved") || type.contains("template_rejected") -> DESIGNER
                // Merchant types are taken before the ORDER rule, so "merchant_order_paid" gives
                // MERCHANT, not ORDER.
                type.contains("merchant") -> MERCHANT
                // Only the presence of the key counts, whatever its value; this check runs before
                // the ORDER substrings.
                extraData?.get("feedback_id") != null -> FEEDBACK
                // For example "refund_processed" or "booking_created" gives ORDER; a type that
                // matches no rule gives SYSTEM.
                type.contains("order") ||
                    type.contains("payment") ||
                    type.contains("booking") ||
                    type.contains("refund") ||
                    type == "template_purchase_update" ||
                    type == "template_purchased" ||
                    type == "payment_success" && kind.isEmpty() -> ORDER
                else -> SYSTEM
            }
        }
    }
}


internal fun UserNotificationDto.category(): UserNotificationCategory = UserNotificationCategory.resolve(notificationType, extraData)

internal fun UserNotificationDetailDto.category(): UserNotificationCategory = UserNotificationCategory.resolve(notificationType, extraData)

/**
 * Returns "" for a null object, a missing key or a JSON null, and trims anything else.
 */
private fun JsonObject?.string(key: String): String = this?.get(key)?.jsonPrimitive?.contentOrNull?.trim().orEmpty()

/**
 * Tries the keys in the given order and returns the first value that is a positive Int. With
 * gift_record_id 0 and gift_id 7, the result is 7.
 */
private fun intValue(extraData: JsonObject?, vararg keys: String): Int? {
    for (key in keys) {
        val value = extraData?.get(key)?.jsonPrimitive?.intOrNull
        if (value != null && value > 0) return value
    }
    return null
}

fun parseNotificationContent(
    message: String,
    notificationType: String?,
    extraData: JsonObject?,
    lang: AppLanguage,
): ParsedNotificationContent {
    // The summary defaults to the trimmed message; the `^`-anchored patterns below match against
    // this trimmed text.
    val text = message.trim()
    var summary = text
    val rows = mutableListOf<NotificationContentRow>()
    val chips = mutableListOf<String>()

    // Blank values are dropped, and a second row with the same key is ignored, so the first source
    // to add a key wins.
    fun addRow(key: String, labelZh: String, labelUg: String, value: String?) {
        val cleaned = value?.trim().orEmpty()
        if (cleaned.isEmpty()) return
        if (rows.any { it.key == key }) return
        rows.add(
            NotificationContentRow(
                key = key,
                label = if (lang == AppLanguage.UG) labelUg else labelZh,
                value = cleaned,
            ),
        )
    }

    // Rows from `extraData` are added before the text-derived ones, so an id from `extraData`
    // takes precedence over one parsed from the message.
    intValue(extraData, "invitation_id")?.let { id ->
        addRow("invitation_id", "请柬编号", "تەكلىپ نومۇرى", "#$id")
        chips.add("#$id")
    }
    intValue(extraData, "user_id")?.let { id ->
        addRow("user_id", "用户 ID", "ئىشلەتكۈچى ID", "$id")
        chips.add("UID $id")
    }
    // Both gift keys feed the single row key "gift_id".
    intValue(extraData, "gift_record_id", "gift_id")?.let { id ->
        addRow("gift_id", "随礼记录", "سوۋغا خاتىرىسى", "#$id")
    }
    intValue(extraData, "feedback_id")?.let { id ->
        addRow("feedback_id", "反馈编号", "ئىنكاس نومۇرى", "#$id")
    }
    intValue(extraData, "order_id", "booking_id")?.let { id ->
        addRow("order_id", "订单编号", "زاكاز نومۇرى", "$id")
    }
    extraData.string("status").takeIf { it.isNotEmpty() }?.let { status ->
        addRow("status", "状态", "ھالەت", status)
    }

    // Pull details out of the known message text patterns
    val submitInvitationMatch = Regex("^(.+?)\\s*提交请柬「([^」]+)」").find(text)
    // For "A (UID: 12) 提交请柬「B」", group 1 is "A (UID: 12)". The replace strips the half- or
    // full-width UID parenthetical and leaves the actor "A"; group 2 gives the title "B".
    if (submitInvitationMatch != null) {
        val actor = submitInvitationMatch.groupValues[1]
            .replace(Regex("""\s*[（(]UID:\s*\d+[）)]\s*""", RegexOption.IGNORE_CASE), "")
            .trim()
        addRow("actor", "提交人", "تاپشۇرغۇچى", actor)
        addRow("inv_title", "请柬标题", "تەكلىپ ماۋزۇسى", submitInvitationMatch.groupValues[2])
    }

    // A message such as "A 随礼 ¥ 88.5" gives the giver "A", the row "¥88.5" and the chip "¥88.5";
    // spaces around the ¥ sign are not kept.
    val giftMatch = Regex("^(.+?)\\s*(?:随礼|献给您)\\s*¥\\s*([0-9]+(?:\\.[0-9]+)?)").find(text)
    if (giftMatch != null) {
        addRow("giver", "送礼人", "بەرگۈچى", giftMatch.groupValues[1])
        addRow("amount", "金额", "سومما", "¥${giftMatch.groupValues[2]}")
        chips.add("¥${giftMatch.groupValues[2]}")
    }

    val guestMatch = Regex("^(.+?)\\s*已确认参加").find(text)
    if (guestMatch != null) {
        addRow("guest", "宾客", "مېھمان", guestMatch.groupValues[1])
    }

    // Only the first "#number" in the text is used, and it is skipped when the `extraData`
    // invitation chip already has the same text.
    Regex("#(\\d+)").find(text)?.groupValues?.getOrNull(1)?.let { num ->
        if (chips.none { it == "#$num" }) chips.add("#$num")
    }
    // The chip is deduplicated in the "UID n" form used above, and the row is added only when
    // `extraData` gave no `user_id`.
    Regex("UID:\\s*(\\d+)", RegexOption.IGNORE_CASE).find(text)?.groupValues?.getOrNull(1)?.let { uid ->
        if (chips.none { it == "UID $uid" }) chips.add("UID $uid")
        addRow("user_id", "用户 ID", "ئىشلەتكۈچى ID", uid)
    }
    // After a gift match this finds the same amount and adds no second chip.
    Regex("¥\\s*([0-9]+(?:\\.[0-9]+)?)").find(text)?.groupValues?.getOrNull(1)?.let { amount ->
        if (chips.none { it == "¥$amount" }) chips.add("¥$amount")
    }

    // Only one summary is chosen, in the order submission, then gift, then guest; if none matched,
    // the trimmed message stays as the summary.
    if (submitInvitationMatch != null) {
        summary = if (lang == AppLanguage.UG) {
            "يېڭى تەكلىپنامە تەكشۈرۈشكە تاپشۇرۇلدى"
        } else {
            "有新的请柬提交，等待审核"
        }
    } else if (giftMatch != null) {
        summary = if (lang == AppLanguage.UG) "سىزگە يېڭى سوۋغا كەلدى" else "您收到一笔新的随礼"
    } else if (guestMatch != null) {
        summary = if (lang == AppLanguage.UG) "يېڭى مېھمان قاتنىشىشنى جەزملەدى" else "有宾客确认参加"
    }

    return ParsedNotificationContent(summary = summary, rows = rows, chips = chips)
}

/** A message made readable: a short summary, labelled detail rows and small chips. */
data class ParsedNotificationContent(
    val summary: String,
    val rows: List<NotificationContentRow>,
    val chips: List<String>,
)

/**
 * `key` is the stable identifier that `addRow` deduplicates on; `label` is already localized for
 * display.
 */
data class NotificationContentRow(
    val key: String,
    val label: String,
    val value: String,
)
