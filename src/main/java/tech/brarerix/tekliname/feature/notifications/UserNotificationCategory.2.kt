package tech.brarerix.tekliname.feature.notifications

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserNotificationDetailDto
import tech.brarerix.tekliname.core.models.UserNotificationDto

fun UserNotificationDto.category(): UserNotificationCategory = UserNotificationCategory.resolve(notificationType, extraData)

fun UserNotificationDetailDto.category(): UserNotificationCategory = UserNotificationCategory.resolve(notificationType, extraData)

/**
 * A missing key or a JSON null yields "" rather than null.
 */
private fun JsonObject?.string(key: String): String = this?.get(key)?.jsonPrimitive?.contentOrNull?.trim().orEmpty()

/**
 * Returns the first key whose value is a positive integer. Zero, negative, non-numeric and missing
 * values fall through to the next key, so "gift_record_id" is preferred over "gift_id".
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
    val text = message.trim()
    var summary = text
    val rows = mutableListOf<NotificationContentRow>()
    val chips = mutableListOf<String>()

    fun addRow(key: String, labelZh: String, labelUg: String, value: String?) {
        val cleaned = value?.trim().orEmpty()
        if (cleaned.isEmpty()) return
        // The first row for a key wins, so a user_id from extraData beats the UID parsed from the
        // text later on.
        if (rows.any { it.key == key }) return
        rows.add(
            NotificationContentRow(
                key = key,
                label = if (lang == AppLanguage.UG) labelUg else labelZh,
                value = cleaned,
            ),
        )
    }

    intValue(extraData, "invitation_id")?.let { id ->
        addRow("invitation_id", "请柬编号", "تەكلىپ نومۇرى", "#$id")
        chips.add("#$id")
    }
    intValue(extraData, "user_id")?.let { id ->
        addRow("user_id", "用户 ID", "ئىشلەتكۈچى ID", "$id")
        chips.add("UID $id")
    }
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
    if (submitInvitationMatch != null) {
        // Removes a "(UID: 12)" tag in half- or full-width parentheses from the actor name, so
        // "Ali (UID: 12)" becomes "Ali".
        val actor = submitInvitationMatch.groupValues[1]
            .replace(Regex("""\s*[（(]UID:\s*\d+[）)]\s*""", RegexOption.IGNORE_CASE), "")
            .trim()
        addRow("actor", "提交人", "تاپشۇرغۇچى", actor)
        addRow("inv_title", "请柬标题", "تەكلىپ ماۋزۇسى", submitInvitationMatch.groupValues[2])
    }

    val giftMatch = Regex("^(.+?)\\s*(?:随礼|献给您)\\s*¥\\s*([0-9]+(?:\\.[0-9]+)?)").find(text)
    if (giftMatch != null) {
        addRow("giver", "送礼人", "بەرگۈچى", giftMatch.groupValues[1])
        // The amount is kept as matched text, so "¥ 88.50" becomes "¥88.50" with no numeric
        // rounding.
        addRow("amount", "金额", "سومما", "¥${giftMatch.groupValues[2]}")
        chips.add("¥${giftMatch.groupValues[2]}")
    }

    val guestMatch = Regex("^(.+?)\\s*已确认参加").find(text)
    if (guestMatch != null) {
        addRow("guest", "宾客", "مېھمان", guestMatch.groupValues[1])
    }

    // Only the first "#digits" match is used, and it is skipped when it equals the invitation
    // chip.
    Regex("#(\\d+)").find(text)?.groupValues?.getOrNull(1)?.let { num ->
        if (chips.none { it == "#$num" }) chips.add("#$num")
    }
    Regex("UID:\\s*(\\d+)", RegexOption.IGNORE_CASE).find(text)?.groupValues?.getOrNull(1)?.let { uid ->
        if (chips.none { it == "UID $uid" }) chips.add("UID $uid")
        addRow("user_id", "用户 ID", "ئىشلەتكۈچى ID", uid)
    }
    Regex("¥\\s*([0-9]+(?:\\.[0-9]+)?)").find(text)?.groupValues?.getOrNull(1)?.let { amount ->
        if (chips.none { it == "¥$amount" }) chips.add("¥$amount")
    }

    // Only one summary is used, with precedence submit, then gift, then guest. Otherwise the
    // trimmed message stays as the summary.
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
