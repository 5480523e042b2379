/*
 * Checks pure notification rules on UserNotificationDto and its helpers. It covers which inbox
 * category a type and its extra data map to, how a gift message splits into a summary, keyed rows
 * and chips, which deep link a notification resolves to, and how the badge count is displayed. The
 * category helper builds a DTO with only the type and string extras set, so each case varies just
 * those inputs.
 */
package tech.brarerix.tekliname.feature.notifications

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserNotificationDto
import tech.brarerix.tekliname.core.models.resolveNotificationDeepLink
import tech.brarerix.tekliname.core.notifications.UserNotificationBadgeStore

/** The rules the inbox rests on: categories, message parsing, deep links and the badge. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NotificationRulesTest {
    private fun category(type: String?, extra: Map<String, String> = emptyMap()) =
        UserNotificationDto(1, "t", notificationType = type, extraData = buildJsonObject { extra.forEach { (k, v) -> put(k, v) } }).category()

    @Test
    fun categoriesFollowTheirPriorityOrder() {
        // An event_type in the extras outranks both the unrelated type and the gift kind, so those
        // extras decide the category before notificationType does.
        assertEquals(UserNotificationCategory.REVIEW_TODO, category("x", mapOf("event_type" to "host_onboarding_submitted", "kind" to "gift_received")))
        assertEquals(UserNotificationCategory.REVIEW_TODO, category("invitation_approved"))
        assertEquals(UserNotificationCategory.RSVP, category("invitation_viewed"))
        assertEquals(UserNotificationCategory.HOST, category("host_application_merchant"))
        // A feedback_id in the extras turns an order update into a feedback message. A host order
        // update lands in ORDER rather than HOST, and a null type falls back to SYSTEM.
        assertEquals(UserNotificationCategory.FEEDBACK, category("order_update", mapOf("feedback_id" to "3")))
        assertEquals(UserNotificationCategory.ORDER, category("host_order_update"))
        assertEquals(UserNotificationCategory.SYSTEM, category(null))
    }

    @Test
    fun aGiftMessageIsParsedIntoRowsAndChips() {
        val extra = buildJsonObject { put("invitation_id", 12); put("gift_id", 0); put("gift_record_id", "x") }
        // The surrounding spaces, the gap after the currency sign and the trailing hash number are
        // all normalised: the amount reads ¥88.50 and the invitation row comes first. gift_id 0
        // and gift_record_id "x" produce no rows, and the chips hold only the id and the amount.
        val parsed = parseNotificationContent(" 王芳 随礼 ¥ 88.50，祝新婚快乐 #12", "gift", extra, AppLanguage.ZH)
        assertEquals("您收到一笔新的随礼", parsed.summary)
        assertEquals(listOf("invitation_id" to "#12", "giver" to "王芳", "amount" to "¥88.50"), parsed.rows.map { it.key to it.value })
        assertEquals(listOf("#12", "¥88.50"), parsed.chips)
        // Text with no recognised pattern and no type becomes its own trimmed summary.
        assertEquals("没有规则的消息", parseNotificationContent(" 没有规则的消息 ", null, null, AppLanguage.ZH).summary)
    }

    @Test
    fun reviewResultsLinkToTheInvitationListAndTheBadgeCaps() {
        val extra = buildJsonObject { put("invitation_id", "0"); put("deep_link", "tekli://orders") }
        // A rejected invitation links to the rejected list and highlights the id passed as the
        // third argument. It ignores both the invitation_id of 0 and the deep_link in the extras.
        assertEquals("tekli://invitations?status=rejected&highlight=7", resolveNotificationDeepLink("invitation_rejected", extra, 7).toString())
        // For other types the extras' deep_link is used as given. An https link with no type
        // resolves to null.
        assertEquals("tekli://orders", resolveNotificationDeepLink("order_paid", extra).toString())
        assertEquals(null, resolveNotificationDeepLink(null, buildJsonObject { put("deep_link", "https://x.example") }))
        // Zero shows no badge, 7 shows as is, and 150 shows as 99+.
        assertEquals(listOf(null, "7", "99+"), listOf(0, 7, 150).map(UserNotificationBadgeStore::displayBadge))
    }
}
