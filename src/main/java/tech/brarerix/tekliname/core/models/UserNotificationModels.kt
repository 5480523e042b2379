package tech.brarerix.tekliname.core.models

import android.net.Uri
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Null when the object, key or value is absent or is JSON null.
 */
fun JsonObject?.milestoneWidgetSyncAction(): String? {
    return this?.get("action")?.jsonPrimitive?.contentOrNull
}

fun JsonObject?.isMilestoneWidgetSyncNotification(): Boolean {
    return milestoneWidgetSyncAction() == "milestone_widget_sync"
}

fun JsonObject?.deepLinkFromExtra(): Uri? =
    this?.get("deep_link")?.jsonPrimitive?.contentOrNull
        ?.trim()
        ?.takeIf { it.startsWith("tekli://") }
        ?.let(Uri::parse)

// Accepts positive ints given either as JSON numbers or as numeric strings.
private fun JsonObject?.intOrNull(key: String): Int? =
    this?.get(key)?.jsonPrimitive?.let { value ->
        value.intOrNull?.takeIf { it > 0 }
            ?: value.contentOrNull?.toIntOrNull()?.takeIf { it > 0 }
    }

fun resolveNotificationDeepLink(
    notificationType: String?,
    extraData: JsonObject?,
    objectId: Int? = null,
): Uri? {
    // Trimming lets a padded or null type still be compared below.
    val type = notificationType.orEmpty().trim()
    if (type != "invitation_approved" && type != "invitation_rejected") {
        return extraData.deepLinkFromExtra()
    }

    // Only the two invitation types reach here, so anything not rejected means published.
    val status = if (type == "invitation_rejected") "rejected" else "published"
    // The extras' invitation_id wins over objectId; both must be positive, so 0 gives no
    // highlight.
    val highlightId = extraData.intOrNull("invitation_id") ?: objectId?.takeIf { it > 0 }
    return if (highlightId != null) {
        Uri.parse("tekli://invitations?status=$status&highlight=$highlightId")
    } else {
        Uri.parse("tekli://invitations?status=$status")
    }
}

/**
 * Blank or unknown channel keys return null; UG gets one text and every other language gets the
 * other.
 */
fun subscriptionChannelLabel(channel: String?, lang: AppLanguage): String? =
    when (channel?.trim()?.takeIf { it.isNotEmpty() }) {
        "merchant_offers" -> if (lang == AppLanguage.UG) {
            "\u0633\u0648\u062f\u0649\u06af\u06d5\u0631 \u0626\u06d0\u062a\u0649\u0628\u0627\u0631\u0649"
        } else {
            "\u5546\u6237\u4f18\u60e0"
        }
        "marketing" -> if (lang == AppLanguage.UG) {
            "\u0645\u0627\u0631\u0643\u06d0\u062a\u0649\u06ad"
        } else {
            "\u8425\u9500"
        }
        "milestone_widget_push" -> if (lang == AppLanguage.UG) {
            "Widget \u0645\u0627\u0633 \u0642\u06d5\u062f\u06d5\u0645\u0644\u06d5\u0634"
        } else {
            "Widget \u540c\u6b65"
        }
        "transactional" -> if (lang == AppLanguage.UG) {
            "\u0632\u0627\u0643\u0627\u0632/\u0645\u06c7\u0626\u0627\u0645\u0649\u0644\u06d5"
        } else {
            "\u9884\u7ea6\u4e0e\u4ea4\u6613"
        }
        "system_updates" -> if (lang == AppLanguage.UG) {
            "\u0633\u0649\u0633\u062a\u06d0\u0645\u0627 \u064a\u06d0\u06ad\u0649\u0644\u0627\u0634"
        } else {
            "\u7cfb\u7edf\u66f4\u65b0"
        }
        "event_reminders" -> if (lang == AppLanguage.UG) {
            "\u067e\u0627\u0626\u0627\u0644\u0649\u064a\u06d5\u062a \u0626\u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634\u0649"
        } else {
            "\u6d3b\u52a8\u63d0\u9192"
        }
        else -> null
    }
