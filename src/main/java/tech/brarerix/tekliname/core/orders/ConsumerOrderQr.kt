/*
 * Picks which customer order should show its electronic QR code and builds display models for it.
 * Orders pass only if they carry a merchant order id and their status is outside a fixed set of
 * finished statuses. They are then ranked by event time, and the winner feeds buildOrderQrHint.
 * buildStackCardMeta turns any order into a card whose gradient is chosen by its position. The
 * label and time helpers read the time field through one fallback chain: event date, then booking
 * date, then creation time. The object holds no mutable state; results depend only on the inputs,
 * the system clock and the default time zone.
 */
package tech.brarerix.tekliname.core.orders

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserOrderItemDto
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * 顾客端订单与电子码辅助逻辑。
 *
 * - 电子码仅展示已有 `merchantOrderId` 的订单；
 * - 已取消 / 已退款 / 已完成 / 已履约不参与电子码逻辑；
 * - 优先选择事件时间未早于 24 小时前的订单，按时间由早到晚取第一个。
 */
object ConsumerOrderQr {

    data class Hint(
        val orderKey: String,
        val orderNumber: String,
        val title: String,
        val eventLabel: String,
        val merchantLogo: String? = null,
    )

    data class StackGradient(
        val id: String,
        val from: Long,
        val mid: Long,
        val to: Long,
    )

    data class StackCard(
        val id: String,
        val orderNumber: String,
        val venue: String,
        val eventLabel: String,
        val statusLabel: String,
        val title: String,
        val gradient: StackGradient,
    )

    fun hasMerchantOrderId(order: UserOrderItemDto): Boolean {
        return order.merchantOrderId != null
    }

    /**
     * Both checks must pass: an order without a merchant order id is rejected before its status is
     * looked at.
     */
    fun isEligibleForShowQr(order: UserOrderItemDto): Boolean {
        if (!hasMerchantOrderId(order)) return false
        return isEligibleForShowQr(order.status)
    }

    /** 仅依据状态判定是否可展示电子码。 */
    fun isEligibleForShowQr(status: String?): Boolean {
        // A null status becomes an empty string, which is not in the finished set, so an order
        // with no status counts as eligible. Lowercasing means "Cancelled" is rejected the same as
        // "cancelled".
        val s = (status ?: "").lowercase()
        return s !in deadStatuses
    }

    /**
     * Falls back to orderId when orderNumber is null or only whitespace. Hint and StackCard keep
     * the untrimmed orderNumber, so their order number can differ from this key.
     */
    fun orderKey(order: UserOrderItemDto): String {
        val n = order.orderNumber?.trim()
        return if (n.isNullOrEmpty()) order.orderId else n
    }

    fun pickBestOrderForQr(orders: List<UserOrderItemDto>): UserOrderItemDto? {
        val eligible = orders.filter { isEligibleForShowQr(it) }
        if (eligible.isEmpty()) return null
        // The clock is read once, so every comparison in this sort uses the same 24-hour cutoff.
        val now = System.currentTimeMillis()
        val sorted = eligible.sortedWith(
            Comparator { a, b ->
                // 无事件时间或不早于 24 小时前，视为仍有效
                val da = parseEventMs(a)?.let { it >= now - 24L * 3600L * 1000L } ?: true
                val db = parseEventMs(b)?.let { it >= now - 24L * 3600L * 1000L } ?: true
                val ma = parseEventMs(a)
                val mb = parseEventMs(b)
                return@Comparator when {
                    da && db -> {
                        // Among active orders, timed ones sort by time, earliest first. When one
                        // side has no parsable time, it is treated as 0, so for positive
                        // timestamps the timed order comes first. Example: events at 2 hours ago
                        // and tomorrow are both active, and the 2-hours-ago one wins.
                        if (ma != null && mb != null) ma.compareTo(mb) else (mb ?: 0L).compareTo(ma ?: 0L)
                    }
                    // Active orders always precede stale ones. A stale order always has a parsed
                    // time, because a missing time counts as active; stale orders therefore fall
                    // to the descending-time branch, most recent first. An event 30 hours ago
                    // loses to any active order.
                    da && !db -> -1
                    !da && db -> 1
                    else -> (mb ?: 0L).compareTo(ma ?: 0L)
                }
            },
        )
        return sorted.firstOrNull()
    }

    fun buildOrderQrHint(order: UserOrderItemDto?, lang: AppLanguage): Hint? {
        if (order == null) return null
        return Hint(
            orderKey = orderKey(order),
            orderNumber = order.orderNumber ?: order.orderId,
            title = orderDisplayTitle(order, lang),
            eventLabel = orderEventLabel(order),
            merchantLogo = orderMerchantLogo(order),
        )
    }

    fun buildStackCardMeta(order: UserOrderItemDto, lang: AppLanguage, index: Int): StackCard {
        // The index cycles through the five gradients: index 7 picks entry 2 (7 % 5). A negative
        // index yields a negative remainder, so callers pass non-negative positions.
        val grad = stackGradients[index % stackGradients.size]
        return StackCard(
            id = orderKey(order),
            orderNumber = order.orderNumber ?: order.orderId,
            venue = orderVenueLabel(order),
            eventLabel = orderEventLabel(order),
            statusLabel = orderStatusLabel(order, lang),
            title = orderDisplayTitle(order, lang),
            gradient = grad,
        )
    }

    fun normalizeImageDataUrl(raw: String): String {
        val s = raw.trim()
        if (s.isEmpty()) return s
        // Bare base64 text is assumed to be PNG and wrapped as a data URL. A blank input stays
        // empty instead of becoming a prefix with no data.
        if (s.startsWith("data:image/", ignoreCase = true)) return s
        return "data:image/png;base64,$s"
    }

    private fun orderDisplayTitle(order: UserOrderItemDto, lang: AppLanguage): String {
        val svc = orderServiceOrResourceLabel(order)
        if (svc.isNotEmpty()) return svc
        return if (lang == AppLanguage.UG) "زاكاز" else "订单"
    }

    private fun orderVenueLabel(order: UserOrderItemDto): String {
        return cleanedLabel(order.merchantName) ?: ""
    }

    private fun orderServiceOrResourceLabel(order: UserOrderItemDto): String {
        val service = cleanedLabel(order.serviceName)
        // A specific placeholder service name is skipped so that the bookable resource name can be
        // used instead.
        if (!service.isNullOrEmpty() && service != "未知服务") return service
        return cleanedLabel(order.bookableResourceName) ?: ""
    }

    private fun cleanedLabel(raw: String?): String? = raw?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Takes the first non-blank value among the merchant logo, the merchant icon and the service
     * image.
     */
    private fun orderMerchantLogo(order: UserOrderItemDto): String? =
        cleanedLabel(order.merchantLogo) ?: cleanedLabel(order.merchantIcon) ?: cleanedLabel(order.serviceImage)

    private fun orderEventLabel(order: UserOrderItemDto): String {
        // The elvis chain only skips nulls, so an empty eventDate stops the fallback and yields an
        // empty label.
        val raw = order.eventDate ?: order.bookingDate ?: order.createdAt ?: return ""
        val trimmed = raw.trim()
        // Keeps the date part before a "T" or a space. If the head does not start with a date
        // pattern, it is returned as is.
        val head = trimmed.substringBefore('T').substringBefore(' ')
        val m = Regex("^(\\d{4})-(\\d{1,2})-(\\d{1,2})").find(head) ?: return head
        val mo = m.groupValues[2].toIntOrNull()
        val da = m.groupValues[3].toIntOrNull()
        // toIntOrNull drops leading zeros, so month 03 and day 05 become 3月5日.
        if (mo != null && da != null) return "${mo}\u6708${da}\u65E5"
        return head
    }

    private fun orderStatusLabel(order: UserOrderItemDto, lang: AppLanguage): String {
        val s = (order.status ?: "").lowercase()
        val zhMap = mapOf(
            "pending" to "待确认",
            "confirmed" to "已确认",
            "paid" to "已支付",
            "processing" to "处理中",
            "in_progress" to "进行中",
        )
        val ugMap = mapOf(
            "pending" to "\u062c\u06d5\u0632\u0645\u0644\u06d5\u0634 \u0643\u06d0\u0631\u06d5\u0643",
            "confirmed" to "\u062c\u06d5\u0632\u0645\u0644\u06d5\u0646\u062f\u0649",
            "paid" to "\u062a\u06c6\u0644\u06d5\u0646\u062f\u0649",
            "processing" to "\u0628\u0649\u0631 \u062a\u06d5\u0631\u06d5\u067e \u0642\u0649\u0644\u0649\u0646\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7",
            "in_progress" to "\u062f\u0627\u06cb\u0627\u0645\u0644\u0649\u0642",
        )
        val dict = if (lang == AppLanguage.UG) ugMap else zhMap
        // A known status uses the language's fixed label. Otherwise the server's statusDisplay is
        // used, and if that is blank, a generic order label.
        dict[s]?.let { return it }
        val display = order.statusDisplay?.trim().orEmpty()
        if (display.isNotEmpty()) return display
        return if (lang == AppLanguage.UG) "زاكاز" else "服务订单"
    }

    private fun parseEventMs(order: UserOrderItemDto): Long? {
        val raw = order.eventDate ?: order.bookingDate ?: order.createdAt ?: return null
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return null
        // Turning the space into "T" lets ISO_DATE_TIME accept "yyyy-MM-dd HH:mm:ss" text as well.
        val candidates = listOf(trimmed, trimmed.replace(' ', 'T'))
        for (d in candidates) {
            for (fmt in listOf(DateTimeFormatter.ISO_DATE_TIME, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), DateTimeFormatter.ISO_DATE)) {
                // For each formatter, a zoned parse is tried first and keeps its own offset. A
                // local date-time follows in the system zone, then a bare date at the start of the
                // day. A failed parse is caught and the next one is tried.
                val zdt = runCatching { ZonedDateTime.parse(d, fmt) }.getOrNull()
                if (zdt != null) {
                    return zdt.toInstant().toEpochMilli()
                }
                val ldt = runCatching { LocalDateTime.parse(d, fmt) }.getOrNull()
                if (ldt != null) {
                    return ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                }
                val ld = runCatching { LocalDate.parse(d, fmt) }.getOrNull()
                if (ld != null) {
                    return ld.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                }
            }
        }
        return null
    }

    // 不参与电子码的已结束状态。
    private val deadStatuses = setOf("cancelled", "canceled", "refunded", "completed", "fulfilled")

    /**
     * The order of these entries sets which gradient each card index gets.
     */
    private val stackGradients = listOf(
        StackGradient("teal", 0xFF1F4F4F, 0xFF336666, 0xFF5EB3B3),
        StackGradient("ocean", 0xFF1A3A52, 0xFF2B5876, 0xFF6BA3C7),
        StackGradient("violet", 0xFF3D2F66, 0xFF5B4B8A, 0xFF9B7EC8),
        StackGradient("forest", 0xFF123528, 0xFF1B4D3E, 0xFF4FA882),
        StackGradient("sunset", 0xFF5C2E2E, 0xFF8B4545, 0xFFD4846A),
    )
}
