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
import tech.brarerix.tekliname.core.AppLanguage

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
     * Any language other than UG falls back to the Chinese label.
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
                // Both gift categories share one accent and differ only by icon and label.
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
            // A null type becomes an empty string, so the equality and contains checks below need
            // no null handling.
            val type = notificationType?.trim().orEmpty()
            val kind = extraData.string("kind")
            val eventType = extraData.string("event_type")
            val action = extraData.string("action")
            return when {
                // Runs before every kind or type check, so an event_type containing any of these
                // words always lands in REVIEW_TODO, even when kind names a gift or birthday.
                eventType.isNotEmpty() &&
                    (
                        eventType.contains("submitted") ||
                            eventType.contains("onboarding") ||
                            eventType.contains("withdrawal") ||
                            eventType.contains("music")
                        ) -> REVIEW_TODO
                kind == "manual_gift_peer_confirm" || type == "manual_gift_peer_confirm" -> GIFT_CONFIRM
                // Only kind is checked here, unlike the neighbouring branches that also accept a
                // matching type.
                kind == "gift_received" -> GIFT
                kind == "birthday_reminder" || type == "birthday_reminder" -> BIRTHDAY
                // Must stay above the RSVP branch, whose startsWith("invitation_") would otherwise
                // claim these two types.
                type == "invitation_approved" ||
                    type == "invitation_rejected" ->
                    REVIEW_TODO
                // Any other "invitation_" type, plus the widget-sync action, counts as a guest
                // reply.
                action == "milestone_widget_sync" || type == "rsvp_confirmed" || type == "guest_reply" ||
                    type.startsWith("invitation_") -> RSVP
                // Substring checks from here down go in order, so a type containing both
                // "host_application" and "merchant" resolves to HOST.
                type.contains("host_application") -> HOST
                type.contains("designer") || type.contains("template_approved") || type.contains("template_rejected") -> DESIGNER
                type.contains("merchant") -> MERCHANT
                // A feedback_id key wins over order or payment words in the type.
                extraData?.get("feedback_id") != null -> FEEDBACK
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
