// Stand-in for the backend's profile, membership, loyalty, wallet, settings, help endpoints (see StandInServer).
// Help categories, the help contact config and the legal documents come from stubs/seed/profile.json;
// feedback, shortcuts, subscriptions and waitlist cancels are stored per user. Admin replies to
// feedback are back-office work and are never written here.
package tech.brarerix.tekliname.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal fun StandInServer.profileRoutes() {
    val feedback = store.table("feedback")
    val waitlist = store.table("merchant_waitlist")
    val shortcuts = store.table("profile_shortcuts")
    val subscriptions = store.table("notification_subscriptions")
    val favorites = store.table("favorites")

    // Wallet: the user's spending on virtual gifts (expense) and paid recharges (income).
    route("GET", "/api/v1/wallet/transactions/") {
        val me = user()
        val spent = store.table("virtual_gift_events").where { it.int("sender_user_id") == me }.map {
            buildJsonObject {
                put("id", it.int("id"))
                put("type", "expense")
                put("amount", it.str("total_price")?.toDoubleOrNull() ?: 0.0)
                put("description_zh", "赠送礼物 ${it.str("sku_name").orEmpty()}")
                put("description_ug", "سوۋغات ${it.str("sku_name_ug").orEmpty()}")
                put("created_at", it.str("created_at"))
            }
        }
        val recharged = store.table("payment_orders").where {
            it.str("kind") == "wallet_recharge" && it.str("status") == "paid" && it.int("user_id") == me
        }.map {
            buildJsonObject {
                put("id", it.int("id"))
                put("type", "income")
                put("amount", it.str("amount")?.toDoubleOrNull() ?: 0.0)
                put("description_zh", "钱包充值")
                put("description_ug", "ھەميان تولۇقلاش")
                put("order_number", it.str("out_trade_no"))
                put("created_at", it.str("created_at"))
            }
        }
        val type = query("type")
        page((spent + recharged).filter { type == null || it.str("type") == type }.sortedByDescending { it.str("created_at") })
    }

    route("GET", "/api/v1/users/me/stats/") {
        val me = user()
        val sent = store.table("virtual_gift_events").where { it.int("sender_user_id") == me }
        ok(buildJsonObject {
            put("templates_count", store.table("invitations").where { it.int("user_id") == me || it.int("owner_id") == me }.size)
            put("orders_count", store.table("orders").where { it.int("user_id") == me }.size)
            put("vgift_sent_count", sent.size)
            put("vgift_sent_amount", sent.sumOf { it.str("total_price")?.toDoubleOrNull() ?: 0.0 })
        })
    }

    route("GET", "/api/v1/users/me/shortcuts/") {
        val row = shortcuts.get(user())
        ok(buildJsonObject {
            put("shortcuts", row?.get("shortcuts") ?: JsonArray(emptyList()))
            put("is_custom", row != null)
        })
    }
    route("PUT", "/api/v1/users/me/shortcuts/") {
        val me = user()
        val list = body()["shortcuts"] ?: throw HttpError(400, "缺少快捷入口")
        if (shortcuts.get(me) == null) shortcuts.insert(buildJsonObject { put("id", me); put("shortcuts", list) })
        else shortcuts.update(me, mapOf("shortcuts" to list))
        ok(buildJsonObject { put("shortcuts", list); put("is_custom", true) })
    }

    // Favorites, as toggled from templates, services and merchants, with the object's name and cover.
    route("GET", "/api/v1/favorites/") {
        val me = user()
        val type = query("favorite_type")
        page(favorites.where { it.int("user_id") == me && (type == null || it.str("favorite_type") == type) }.map { fav ->
            val kind = fav.str("favorite_type") ?: "template"
            val obj = fav.int("object_id")?.let { store.table(kind + "s").get(it) }
            JsonObject(fav + buildJsonObject {
                put("object_name", obj?.str("name") ?: obj?.str("title"))
                put("object_description", obj?.str("description"))
                put("object_image", obj?.str("cover_image") ?: obj?.str("thumbnail") ?: obj?.str("image"))
                put("object_price", obj?.str("price")?.toDoubleOrNull())
            })
        })
    }
    route("DELETE", "/api/v1/favorites/{id}/") {
        val row = favorites.require(param("id").toIntOrNull() ?: -1)
        if (row.int("user_id") != user()) throw HttpError(404, "未找到")
        favorites.delete(row.int("id")!!)
        ok()
    }

    // Waitlist entries are joined from a merchant's booking page; here they are listed and cancelled.
    fun Call.cancelEntry(id: Int): Boolean {
        val row = waitlist.get(id)?.takeIf { it.int("user_id") == user() } ?: return false
        if (row.str("status") != "pending" && row.str("status") != "notified") return false
        waitlist.update(id, mapOf("status" to JsonPrimitive("cancelled")))
        return true
    }
    route("GET", "/api/v1/waitlist/my/") {
        val mine = waitlist.where { it.int("user_id") == user() }
        ok(buildJsonObject { put("items", JsonArray(mine)); put("count", mine.size) })
    }
    route("POST", "/api/v1/waitlist/{id}/cancel/") {
        if (!cancelEntry(param("id").toIntOrNull() ?: -1)) throw HttpError(400, "该候补无法取消")
        ok()
    }
    route("POST", "/api/v1/waitlist/batch-cancel/") {
        val ids = body()["ids"]?.jsonArray.orEmpty().mapNotNull { it.jsonPrimitive.content.toIntOrNull() }
        val (done, failed) = ids.partition { cancelEntry(it) }
        ok(buildJsonObject {
            put("cancelled", JsonArray(done.map { JsonPrimitive(it) }))
            put("failed", JsonArray(failed.map { JsonPrimitive(it) }))
        })
    }

    route("GET", "/api/v1/legal/docs/", auth = false) {
        ok(store.table("legal_docs").all().firstOrNull() ?: throw HttpError(404, "未找到"))
    }

    route("GET", "/api/v1/notifications/subscriptions/") {
        ok(subscriptions.get(user())?.let { JsonObject(it - "id" - "created_at") } ?: buildJsonObject {
            listOf("event_reminders", "booking_transaction_notify", "system_updates", "gift_reminders", "milestone_widget_push")
                .forEach { put(it, true) }
            put("merchant_offers", false)
            put("marketing", false)
        })
    }
    route("PUT", "/api/v1/notifications/subscriptions/") {
        val me = user()
        val patch = body()
        val row = if (subscriptions.get(me) == null) subscriptions.insert(JsonObject(patch + ("id" to JsonPrimitive(me))))
        else subscriptions.update(me, patch)
        ok(JsonObject(row - "id" - "created_at"))
    }

    route("GET", "/api/v1/membership/points/history/") {
        val rows = store.table("points_records").where { it.int("user_id") == user() }
        val size = 20
        val number = query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        ok(buildJsonObject {
            put("results", JsonArray(rows.drop((number - 1) * size).take(size)))
            put("stats", buildJsonObject {
                put("total_earned", rows.sumOf { (it.int("points") ?: 0).coerceAtLeast(0) })
                put("total_spent", rows.sumOf { -(it.int("points") ?: 0).coerceAtMost(0) })
                put("current_balance", rows.sumOf { it.int("points") ?: 0 })
            })
            put("page", number)
            put("has_next", rows.size > number * size)
        })
    }

    // Platform membership: plans are seed catalogue; payments stay unpaid (GiftPaymentRoutes), so
    // nobody becomes VIP here. Points come from the daily check-in, one a day.
    val checkinReward = 10
    fun checkinDays(me: Int) = store.table("points_records")
        .where { it.int("user_id") == me && it.str("source") == "daily_checkin" }
        .mapNotNull { it.str("created_at")?.take(10) }.toSet()
    fun streak(days: Set<String>): Int {
        var day = java.time.LocalDate.now(java.time.ZoneOffset.UTC)
        if (day.toString() !in days) day = day.minusDays(1)
        var n = 0
        while (day.toString() in days) { n++; day = day.minusDays(1) }
        return n
    }
    fun pointsStats(me: Int) = store.table("points_records").where { it.int("user_id") == me }.let { rows ->
        buildJsonObject {
            put("total_earned", rows.sumOf { (it.int("points") ?: 0).coerceAtLeast(0) })
            put("total_spent", rows.sumOf { -(it.int("points") ?: 0).coerceAtMost(0) })
            put("current_balance", rows.sumOf { it.int("points") ?: 0 })
        }
    }
    fun membershipProfile(me: Int) = buildJsonObject {
        put("is_active", false)
        put("status", "none")
        put("level_name_zh", "普通会员")
        put("level_name_ug", "ئادەتتىكى ئەزا")
        put("points", store.table("points_records").where { it.int("user_id") == me }.sumOf { it.int("points") ?: 0 })
    }
    fun pointsTasks(me: Int) = run {
        val days = checkinDays(me)
        val today = java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString() in days
        JsonArray(listOf(buildJsonObject {
            put("id", "daily_checkin")
            put("title_zh", "每日签到")
            put("title_ug", "كۈندىلىك بەلگە")
            put("points", checkinReward)
            put("is_completed", today)
            put("can_check_in", !today)
            put("streak_count", streak(days))
            put("action_type", "daily_checkin")
        }))
    }
    route("GET", "/api/v1/membership/plans/", auth = false) {
        // The seed keeps the plan's string id as "code" (row ids are the store's numbers).
        ok(JsonArray(store.table("membership_plans").all().reversed().map { JsonObject(it - "code" + ("id" to it["code"]!!)) }))
    }
    route("GET", "/api/v1/membership/profile/") { ok(membershipProfile(user())) }
    route("GET", "/api/v1/membership/points/tasks/") {
        val me = user()
        ok(buildJsonObject { put("tasks", pointsTasks(me)); put("stats", pointsStats(me)) })
    }
    route("POST", "/api/v1/membership/points/checkin/") {
        val me = user()
        val already = java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString() in checkinDays(me)
        if (!already) store.table("points_records").insert(buildJsonObject {
            put("user_id", me)
            put("type", "earn")
            put("points", checkinReward)
            put("reason", "每日签到")
            put("source", "daily_checkin")
        })
        val stats = pointsStats(me)
        ok(buildJsonObject {
            put("already_checked_in", already)
            put("points_reward", if (already) 0 else checkinReward)
            put("streak_count", streak(checkinDays(me)))
            put("stats", stats)
            put("profile", membershipProfile(me))
            put("current_balance", stats["current_balance"]!!)
        })
    }

    route("GET", "/api/v1/help/categories/", auth = false) {
        ok(JsonArray(store.table("help_categories").all().reversed().map { JsonObject(it - "created_at" - "slug" + ("id" to JsonPrimitive(it.str("slug")))) }))
    }
    route("GET", "/api/v1/help/config/", auth = false) {
        ok(store.table("help_config").all().firstOrNull()?.let { JsonObject(it - "id" - "created_at") } ?: JsonObject(emptyMap()))
    }

    // Feedback: what the user submits is stored; an empty text is refused as the backend does.
    route("POST", "/api/v1/feedback/") {
        val body = body()
        if (body.str("content").isNullOrBlank()) throw HttpError(400, "请填写反馈内容")
        val row = feedback.insert(JsonObject(body + mapOf("user_id" to JsonPrimitive(user()), "status" to JsonPrimitive("submitted"))))
        ok(buildJsonObject { put("id", row.int("id")); put("status", "submitted") })
    }
    route("GET", "/api/v1/feedback/") {
        val mine = feedback.where { it.int("user_id") == user() }
        ok(buildJsonObject { put("count", mine.size); put("results", JsonArray(mine)) })
    }
    fun Call.myFeedback(): JsonObject =
        feedback.get(param("id").toIntOrNull() ?: -1)?.takeIf { it.int("user_id") == user() } ?: throw HttpError(404, "未找到")
    route("GET", "/api/v1/feedback/{id}/") { ok(myFeedback()) }
    route("POST", "/api/v1/feedback/{id}/mark-read/") {
        val row = myFeedback()
        feedback.update(row.int("id")!!, mapOf("reply_read" to JsonPrimitive(true)))
        ok()
    }

    // Store loyalty: the cards merchants opened for the user's phone (seeded), their points ledger,
    // recharge plans and the user's store coupons. An online recharge creates an order that waits
    // for payment; the balance changes only when it is paid.
    val cards = store.table("loyalty_cards")
    fun Call.myPhone(): String? = store.table("users").get(user())?.str("phone")
    fun Call.myCard(merchantId: Int): JsonObject =
        cards.where { it.str("phone") == myPhone() && (it["merchant"] as? JsonObject)?.int("id") == merchantId }.firstOrNull()
            ?: throw HttpError(404, "未找到会员卡")
    route("GET", "/api/v1/loyalty/my-cards/") {
        val phone = myPhone()
        ok(JsonArray(cards.where { it.str("phone") == phone }))
    }
    route("GET", "/api/v1/loyalty/merchants/{id}/points-history/") {
        val card = myCard(param("id").toIntOrNull() ?: -1)
        ok(buildJsonObject {
            put("items", JsonArray(store.table("loyalty_transactions").where { it.int("card_id") == card.int("id") }))
        })
    }
    route("GET", "/api/v1/loyalty/merchants/{id}/my-coupons/") {
        val merchantId = param("id").toIntOrNull()
        ok(JsonArray(store.table("loyalty_customer_coupons").where { it.int("user_id") == user() && it.int("merchant_id") == merchantId }))
    }
    route("GET", "/api/v1/loyalty/merchants/{id}/recharge-plans/") {
        val merchantId = param("id").toIntOrNull()
        ok(JsonArray(store.table("loyalty_recharge_plans").where { it.int("merchant_id") == merchantId }.reversed().map {
            JsonObject(it + ("id" to JsonPrimitive(it.int("id").toString())))
        }))
    }
    route("POST", "/api/v1/loyalty/merchants/{id}/recharge-orders/") {
        val merchantId = param("id").toIntOrNull() ?: -1
        val card = myCard(merchantId)
        val plan = body().str("plan_id")?.toIntOrNull()?.let { store.table("loyalty_recharge_plans").get(it) }
            ?.takeIf { it.int("merchant_id") == merchantId } ?: throw HttpError(400, "充值方案不存在")
        val order = store.table("loyalty_recharge_orders").insert(buildJsonObject {
            put("user_id", user())
            put("card_id", card.int("id"))
            put("plan_id", plan.int("id"))
            put("amount", plan.str("pay"))
            put("order_code", "LR" + System.currentTimeMillis())
            put("status", "unpaid")
            put("status_display", "待支付")
        })
        ok(order)
    }
    route("DELETE", "/api/v1/loyalty/my-coupons/{id}/") {
        val coupons = store.table("loyalty_customer_coupons")
        val row = coupons.get(param("id").toIntOrNull() ?: -1)?.takeIf { it.int("user_id") == user() } ?: throw HttpError(404, "未找到")
        coupons.delete(row.int("id")!!)
        ok()
    }

    // Platform coupons: the configs the platform offers (seeded) and the ones the user claimed, one each.
    val couponConfigs = store.table("platform_coupon_configs")
    val userCoupons = store.table("platform_user_coupons")
    route("GET", "/api/v1/coupons/platform/available/") {
        val me = user()
        ok(JsonArray(couponConfigs.all().reversed().filter { c -> userCoupons.where { it.int("user_id") == me && it.int("platform_coupon_config_id") == c.int("id") }.isEmpty() }
            .map { JsonObject(it + ("platform_coupon_config_id" to JsonPrimitive(it.int("id")))) }))
    }
    route("GET", "/api/v1/coupons/platform/mine/") {
        val status = query("status")
        ok(JsonArray(userCoupons.where { it.int("user_id") == user() && (status == null || it.str("status") == status) }))
    }
    route("POST", "/api/v1/coupons/platform/claim/") {
        val me = user()
        val config = body().int("coupon_id")?.let { couponConfigs.get(it) } ?: throw HttpError(404, "优惠券不存在")
        if (userCoupons.where { it.int("user_id") == me && it.int("platform_coupon_config_id") == config.int("id") }.isNotEmpty()) {
            return@route ok(buildJsonObject { put("success", false); put("message", "已领取过该优惠券") })
        }
        val claimed = userCoupons.insert(JsonObject(config - "id" - "created_at" + mapOf(
            "user_id" to JsonPrimitive(me),
            "platform_coupon_config_id" to JsonPrimitive(config.int("id")),
            "status" to JsonPrimitive("unused"),
            "obtained_at" to JsonPrimitive(java.time.Instant.now().toString()),
        )))
        ok(buildJsonObject { put("success", true); put("claimed", claimed) })
    }
}
