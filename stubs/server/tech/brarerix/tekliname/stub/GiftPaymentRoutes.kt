// Stand-in for the backend's gift, gift-ledger and payment endpoints (see StandInServer).
// WeChat pay is an outside service and only a stand-in here: every payment order is created
// unpaid with app-pay parameters that no WeChat ever signs, confirmations answer "unpaid", and
// nothing is ever development mode. WeChat login binding and merchant-transfer authorization are
// refused. Reads the `invitations` rows of other areas: title, owner_id (or user_id), event_date,
// allow_custom_blessing. Catalogue: stubs/seed/gift.json (blessing presets, settlement rates).
package tech.brarerix.tekliname.stub

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal fun StandInServer.giftPaymentRoutes() {
    val gifts = store.table("gifts")
    val manual = store.table("manual_gifts")
    val orders = store.table("payment_orders")
    val users = store.table("users")
    val invitations = store.table("invitations")

    fun JsonObject.dbl(key: String): Double? = (this[key] as? JsonPrimitive)?.doubleOrNull
    fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull
    fun userName(id: Int?): String? = id?.let { users.get(it) }?.let { it.str("display_name") ?: it.str("username") }
    fun ownerOf(invitation: JsonObject): Int? = invitation.int("owner_id") ?: invitation.int("user_id")
    fun Call.invitation(id: Int): JsonObject = invitations.get(id) ?: throw HttpError(404, "请柬不存在")
    fun giftRates(): JsonObject = store.table("settlement_rates").where { it.str("scope") == "gift" }.firstOrNull()
        ?: JsonObject(emptyMap())

    // A payment order waiting for WeChat, which never answers here.
    fun Call.createOrder(kind: String, refId: Any?, amount: Double?): JsonObject {
        val outTradeNo = "T" + System.currentTimeMillis() + (1000..9999).random()
        return orders.insert(buildJsonObject {
            userOrNull()?.let { put("user_id", it) }
            put("kind", kind)
            put("ref", refId?.toString())
            amount?.let { put("amount", it) }
            put("out_trade_no", outTradeNo)
            put("status", "unpaid")
        })
    }
    fun appParams(order: JsonObject) = buildJsonObject {
        // appid and partnerid are fixed placeholders, WeChat never issued this prepayid, and sign
        // is the literal "unsigned". The WeChat SDK on a device cannot start a real payment from
        // these parameters.
        put("appid", "wx_standin_app")
        put("partnerid", "1900000000")
        put("prepayid", "standin_prepay_" + order.int("id"))
        put("noncestr", order.str("out_trade_no"))
        put("timestamp", (System.currentTimeMillis() / 1000).toString())
        put("package", "Sign=WXPay")
        put("sign", "unsigned")
    }
    fun appPayment(order: JsonObject) = buildJsonObject {
        put("success", true)
        put("order_id", order.int("id").toString())
        put("out_trade_no", order.str("out_trade_no"))
        put("amount", order["amount"] ?: JsonNull)
        put("payment_params", appParams(order))
        put("is_development", false)
        put("dev_mode", false)
    }
    fun Call.unpaid(): Nothing = throw HttpError(400, "订单未支付")

    // ---- Sending a cash gift ----
    route("GET", "/api/v1/settlement/rates/") { ok(buildJsonObject { put("gift", giftRates()) }) }

    route("GET", "/api/v1/invitations/{id}/blessing-config/") {
        val invitation = invitation(param("id").toInt())
        ok(buildJsonObject {
            put("allow_custom_blessing", invitation.bool("allow_custom_blessing") ?: true)
            put("preset_blessings", JsonArray(store.table("blessing_presets").all().reversed()))
        })
    }

    route("POST", "/api/v1/gifts/") {
        val body = body()
        val invitation = invitation(body.int("invitation_id") ?: throw HttpError(400, "缺少请柬"))
        val amount = body.dbl("amount") ?: 0.0
        val min = giftRates().dbl("min_amount") ?: 1.0
        if (amount < min) throw HttpError(400, "礼金不能低于¥%.2f".format(min))
        val anonymous = body.bool("is_anonymous") == true
        val gift = gifts.insert(buildJsonObject {
            put("invitation_id", invitation.int("id"))
            put("sender_id", user())
            put("giver_name", if (anonymous) "匿名" else userName(user()))
            put("amount", amount)
            put("message", body.str("message").orEmpty())
            put("is_anonymous", anonymous)
            put("template_id", body["template_id"] ?: JsonNull)
            put("payment_method", body.str("payment_method") ?: "wechat")
            put("status", "pending")
        })
        ok(buildJsonObject {
            put("gift_id", gift.int("id"))
            put("id", gift.int("id"))
            put("amount", amount)
            put("payment_channel", "wechat")
        })
    }

    fun Call.myPendingGift(id: Int?): JsonObject {
        val gift = gifts.get(id ?: 0)?.takeIf { it.int("sender_id") == user() } ?: throw HttpError(404, "礼金不存在")
        if (gift.str("status") != "pending") throw HttpError(400, "该礼金已支付")
        return gift
    }
    route("POST", "/api/v1/gifts/{id}/pay/") {
        val gift = myPendingGift(param("id").toInt())
        val order = createOrder("gift", gift.int("id"), gift.dbl("amount"))
        val params = appParams(order)
        ok(buildJsonObject {
            put("payment_channel", "wechat")
            put("order_id", order.int("id").toString())
            // WeChat's mini-program requestPayment reads timeStamp, nonceStr, package and paySign,
            // where package has the form prepay_id=… and paySign is a real signature. Here those
            // keys only copy the app-pay values, so package stays Sign=WXPay and paySign is
            // "unsigned".
            put("payment_params", JsonObject(params + mapOf(
                "timeStamp" to params.getValue("timestamp"),
                "nonceStr" to params.getValue("noncestr"),
                "paySign" to params.getValue("sign"),
            )))
        })
    }

    // ---- Payment orders: created unpaid, never confirmed ----
    route("POST", "/api/v1/payments/wechat/app/") {
        val body = body()
        val order = when {
            body.int("gift_id") != null -> {
                val gift = myPendingGift(body.int("gift_id"))
                createOrder("gift", gift.int("id"), gift.dbl("amount"))
            }
            body.int("template_id") != null -> createOrder("template", body.int("template_id"), body.str("amount")?.toDoubleOrNull())
            body.int("music_id") != null -> createOrder("music", body.int("music_id"), body.str("amount")?.toDoubleOrNull())
            body.int("host_order_id") != null -> createOrder("host_order", body.int("host_order_id"), body.str("amount")?.toDoubleOrNull())
            body.int("service_id") != null -> createOrder("service", body.str("order_id"), body.str("amount")?.toDoubleOrNull())
            else -> throw HttpError(400, "缺少支付对象")
        }
        ok(appPayment(order))
    }
    route("POST", "/api/v1/payments/confirm/") {
        // The status comes only from the stored row and no query goes to WeChat, so this answers
        // 400 unless the row already says paid.
        val order = orders.get(body().str("order_id")?.toIntOrNull() ?: 0)?.takeIf { it.int("user_id") == user() }
            ?: throw HttpError(404, "订单不存在")
        if (order.str("status") != "paid") unpaid()
        ok(order)
    }
    route("POST", "/api/v1/wallet/recharge/") {
        val amount = body().dbl("amount") ?: 0.0
        if (amount <= 0.0) throw HttpError(400, "请输入充值金额")
        val order = createOrder("wallet_recharge", user(), amount)
        ok(buildJsonObject {
            put("order_id", order.int("id").toString())
            put("payment_channel", "wechat")
            put("payment_params", appParams(order))
        })
    }
    route("POST", "/api/v1/membership/pay/app/") {
        val plan = body().str("plan_id") ?: throw HttpError(400, "缺少会员方案")
        val order = createOrder("membership", plan, null)
        ok(JsonObject(appPayment(order) + mapOf("order_id" to JsonPrimitive(order.int("id")))))
    }
    // The membership, guest-checkout and walk-in confirmations look up no order and answer 400
    // unpaid for any input. A payment provider would report the order's actual state.
    route("POST", "/api/v1/membership/pay/confirm/") { user(); unpaid() }
    route("POST", "/api/v1/guest-checkout/{token}/pay/app/", auth = false) {
        ok(appPayment(createOrder("guest_checkout", param("token"), null)))
    }
    route("POST", "/api/v1/guest-checkout/{token}/pay/confirm/", auth = false) { unpaid() }
    route("POST", "/api/v1/walk-in/{token}/pay/app/", auth = false) {
        ok(appPayment(createOrder("walk_in", param("token"), null)))
    }
    route("POST", "/api/v1/walk-in/{token}/pay/confirm/", auth = false) { unpaid() }

    // Gift-money transfer to the host needs WeChat login and a merchant transfer: refused here.
    route("GET", "/api/v1/gifts/transfer-authorization/") {
        user()
        // This always reports not authorized, and no authorization state is stored or read.
        ok(buildJsonObject { put("authorized", false); put("state", "NOT_AUTHORIZED") })
    }
    route("POST", "/api/v1/gifts/transfer-authorization/apply/") { user(); throw HttpError(400, "微信商户转账授权不可用") }
    route("POST", "/api/v1/wechat/mobile/oauth/bind/") { user(); throw HttpError(400, "微信登录不可用") }

    // ---- An invitation's received gifts (host view); only paid gifts count ----
    route("GET", "/api/v1/invitations/{id}/gifts/") {
        val invitation = invitation(param("id").toInt())
        if (ownerOf(invitation) != user()) throw HttpError(403, "无权查看")
        val paid = gifts.where { it.int("invitation_id") == invitation.int("id") && it.str("status") == "paid" }
        val total = paid.sumOf { it.dbl("amount") ?: 0.0 }
        ok(buildJsonObject {
            put("results", JsonArray(paid.map { g ->
                buildJsonObject {
                    put("id", g.int("id"))
                    put("giver_name", g.str("giver_name"))
                    put("amount", g.dbl("amount"))
                    put("message", g.str("message"))
                    put("paid_at", g.str("paid_at"))
                }
            }))
            put("stats", buildJsonObject {
                put("total_amount", total)
                put("gift_count", paid.size)
                put("participant_count", paid.mapNotNull { it.int("sender_id") }.distinct().size)
                put("average_amount", if (paid.isEmpty()) 0.0 else total / paid.size)
            })
        })
    }

    // ---- The gift ledger: the user's manual records, confirmed records of others naming the
    // user, and paid gifts sent or received ----
    class Entry(
        val id: Int,
        val direction: String,
        val amount: Double,
        val date: String,
        val person: String?,
        val peer: Int?,
        val row: JsonObject,
        val manual: Boolean,
        val invitation: JsonObject?,
    )
    fun ledger(me: Int): List<Entry> {
        val out = mutableListOf<Entry>()
        manual.all().forEach { m ->
            val amount = m.dbl("amount") ?: 0.0
            val date = m.str("event_date").orEmpty()
            if (m.int("creator_id") == me) {
                out += Entry(m.int("id")!!, m.str("direction")!!, amount, date, m.str("counterparty_name"), m.int("peer_user_id"), m, true, null)
            } else if (m.int("peer_user_id") == me && m.str("confirm_status") == "confirmed") {
                val mirrored = if (m.str("direction") == "given") "received" else "given"
                out += Entry(m.int("id")!!, mirrored, amount, date, m.str("creator_name"), m.int("creator_id"), m, true, null)
            }
        }
        gifts.where { it.str("status") == "paid" }.forEach { g ->
            val inv = invitations.get(g.int("invitation_id") ?: 0)
            val date = inv?.str("event_date") ?: g.str("paid_at").orEmpty().take(10)
            if (g.int("sender_id") == me) {
                val host = inv?.let { ownerOf(it) }
                out += Entry(g.int("id")!!, "given", g.dbl("amount") ?: 0.0, date, userName(host), host, g, false, inv)
            } else if (inv != null && ownerOf(inv) == me) {
                val sender = g.int("sender_id").takeIf { g.bool("is_anonymous") != true }
                out += Entry(g.int("id")!!, "received", g.dbl("amount") ?: 0.0, date, g.str("giver_name"), sender, g, false, inv)
            }
        }
        return out.sortedByDescending { it.date }
    }
    fun Call.inPeriod(entries: List<Entry>): List<Entry> {
        val today = LocalDate.now()
        val start = query("custom_start_date")?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        val end = query("custom_end_date")?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        return entries.filter { e ->
            val date = runCatching { LocalDate.parse(e.date.take(10)) }.getOrNull() ?: return@filter query("period") == null
            when (query("period")) {
                "week" -> !date.isBefore(today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))) &&
                    !date.isAfter(today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)))
                "month" -> date.year == today.year && date.month == today.month
                "year" -> date.year == today.year
                else -> (start == null || !date.isBefore(start)) && (end == null || !date.isAfter(end))
            }
        }
    }
    fun side(entries: List<Entry>): JsonObject {
        val total = entries.sumOf { it.amount }
        return buildJsonObject {
            put("event_count", entries.size)
            put("total_amount", total)
            put("participant_count", entries.map { it.peer ?: it.person }.distinct().size)
            put("average_amount", if (entries.isEmpty()) 0.0 else total / entries.size)
        }
    }
    fun recordJson(e: Entry) = buildJsonObject {
        put("id", e.id)
        put("type", if (e.manual) "manual" else "online")
        put("direction", e.direction)
        put("invitation_id", e.invitation?.int("id"))
        put("invitation_title", e.invitation?.str("title"))
        put("person_name", e.person)
        put("host_name", if (e.direction == "given" && !e.manual) e.person else null)
        put("event_date", e.date)
        put("amount", e.amount)
        put("total_amount", e.amount)
        put(if (e.direction == "given") "gift_count" else "participant_count", 1)
    }

    route("GET", "/api/v1/gifts/ledger/stats/") {
        val entries = inPeriod(ledger(user()))
        val given = entries.filter { it.direction == "given" }
        val received = entries.filter { it.direction == "received" }
        val net = received.sumOf { it.amount } - given.sumOf { it.amount }
        ok(buildJsonObject {
            put("given", side(given))
            put("received", side(received))
            put("net_balance", net)
            put("net_balance_type", if (net > 0) "surplus" else if (net < 0) "deficit" else "even")
            put("period", query("period"))
        })
    }
    route("GET", "/api/v1/gifts/ledger/records/") {
        val type = query("type") ?: "given"
        page(inPeriod(ledger(user())).filter { it.direction == type }.map(::recordJson))
    }
    route("GET", "/api/v1/gifts/ledger/records/{id}/") {
        val me = user()
        val e = ledger(me).firstOrNull { it.id == param("id").toInt() } ?: throw HttpError(404, "记录不存在")
        ok(JsonObject(recordJson(e) + buildJsonObject {
            put("message", e.row.str("message"))
            put("is_manual", e.manual)
            put("confirm_status", e.row.str("confirm_status"))
            put("counterparty_name", e.person)
            put("creator_name", if (e.manual) e.row.str("creator_name") else null)
            put("peer_user_id", e.peer)
            put("can_merge_to_peer", e.manual && e.row.int("creator_id") == me && e.peer == null)
        }))
    }
    fun relation(peer: Int, entries: List<Entry>): JsonObject {
        val given = entries.filter { it.direction == "given" }.sumOf { it.amount }
        val received = entries.filter { it.direction == "received" }.sumOf { it.amount }
        return buildJsonObject {
            put("user_id", peer)
            put("user_name", userName(peer))
            put("user_avatar", users.get(peer)?.str("avatar"))
            put("total_given", given)
            put("total_received", received)
            put("net_balance", received - given)
            put("record_count", entries.size)
        }
    }
    route("GET", "/api/v1/gifts/ledger/relations/") {
        page(ledger(user()).filter { it.peer != null }.groupBy { it.peer!! }.map { (peer, entries) -> relation(peer, entries) })
    }
    // gift_id names the record the history was opened from; the history covers the whole relation.
    route("GET", "/api/v1/gifts/ledger/relations/{userId}/history/") {
        val peer = param("userId").toInt()
        val entries = ledger(user()).filter { it.peer == peer }
        ok(JsonObject(relation(peer, entries) + mapOf("items" to JsonArray(entries.map { e ->
            buildJsonObject {
                put("id", e.id)
                put("amount", e.amount)
                put("direction", e.direction)
                put("event_date", e.date)
                put("title", e.invitation?.str("title") ?: e.person)
                put("message", e.row.str("message"))
                put("is_manual", e.manual)
                put("confirm_status", e.row.str("confirm_status"))
            }
        }))))
    }

    // ---- Manual records and the other side's confirmation ----
    fun brief(m: JsonObject) = buildJsonObject {
        put("id", m.int("id"))
        put("creator_name", m.str("creator_name"))
        put("amount", m.dbl("amount"))
        put("event_date", m.str("event_date"))
        put("message", m.str("message"))
    }
    fun newToken() = java.util.UUID.randomUUID().toString().replace("-", "")

    route("POST", "/api/v1/gifts/manual/") {
        val body = body()
        val name = body.str("counterparty_name")?.trim().orEmpty()
        val amount = body.dbl("amount") ?: 0.0
        val date = body.str("event_date")?.trim().orEmpty()
        val direction = body.str("direction")
        if (name.isEmpty()) throw HttpError(400, "请填写对方姓名")
        if (amount <= 0.0) throw HttpError(400, "请填写金额")
        if (date.isEmpty()) throw HttpError(400, "请填写日期")
        if (direction != "given" && direction != "received") throw HttpError(400, "往来方向无效")
        val peer = body.int("peer_user_id")
        if (peer != null && (peer == user() || users.get(peer) == null)) throw HttpError(400, "关联的好友不存在")
        val confirm = body.bool("request_peer_confirm") == true
        val invite = confirm && peer == null
        val row = manual.insert(buildJsonObject {
            put("creator_id", user())
            put("creator_name", userName(user()))
            put("direction", direction)
            put("counterparty_name", name)
            put("counterparty_phone", body.str("counterparty_phone"))
            put("peer_user_id", peer)
            put("amount", amount)
            put("event_date", date)
            put("event_location", body.str("event_location"))
            put("message", body.str("message"))
            put("payment_method", body.str("payment_method") ?: "cash")
            put("confirm_status", if (confirm) "pending" else "none")
            put("invite_token", if (invite) newToken() else null)
        })
        ok(buildJsonObject {
            put("id", row.int("id"))
            put("need_qrcode_invite", invite)
            put("confirm_status", row.str("confirm_status"))
            put("invite_token", row.str("invite_token"))
        })
    }
    route("GET", "/api/v1/gifts/manual/pending/") {
        val me = user()
        val pending = manual.where { it.int("peer_user_id") == me && it.int("creator_id") != me && it.str("confirm_status") == "pending" }
        ok(buildJsonObject {
            put("results", JsonArray(pending.map(::brief)))
            put("count", pending.size)
        })
    }
    route("GET", "/api/v1/gifts/manual/invite/{token}/") {
        user()
        val m = manual.where { it.str("invite_token") == param("token") }.firstOrNull()
            ?.takeIf { it.str("confirm_status") == "pending" } ?: throw HttpError(404, "邀请不存在或已失效")
        ok(brief(m))
    }
    route("POST", "/api/v1/gifts/manual/{id}/peer-action/") {
        val me = user()
        val m = manual.require(param("id").toInt())
        if (m.int("creator_id") == me) throw HttpError(403, "不能确认自己记录的往来")
        val peer = m.int("peer_user_id")
        if (peer != me && !(peer == null && m.str("invite_token") != null)) throw HttpError(403, "无权处理该记录")
        if (m.str("confirm_status") != "pending") throw HttpError(400, "该记录已处理")
        val updated = when (body().str("action")) {
            "confirm" -> manual.update(m.int("id")!!, mapOf("confirm_status" to JsonPrimitive("confirmed"), "peer_user_id" to JsonPrimitive(me)))
            "reject" -> manual.update(m.int("id")!!, mapOf(
                "confirm_status" to JsonPrimitive("rejected"),
                "reject_reason" to JsonPrimitive(body().str("reason")),
                "rejected_by" to JsonPrimitive(me),
            ))
            else -> throw HttpError(400, "操作无效")
        }
        ok(brief(updated))
    }
    route("GET", "/api/v1/gifts/manual/{id}/invite-qrcode/") {
        val m = manual.require(param("id").toInt()).takeIf { it.int("creator_id") == user() } ?: throw HttpError(404, "未找到")
        if (m.str("confirm_status") == "confirmed") throw HttpError(400, "对方已确认")
        // Inviting again reopens a refused or unsent record for confirmation.
        val token = m.str("invite_token") ?: newToken()
        manual.update(m.int("id")!!, mapOf("invite_token" to JsonPrimitive(token), "confirm_status" to JsonPrimitive("pending")))
        ok(buildJsonObject {
            put("invite_token", token)
            put("share_title", "${m.str("creator_name")}请您确认一笔人情往来")
            put("share_path", "/pages/gift/manual-confirm?token=$token")
            put("amount", m.dbl("amount"))
            put("creator_name", m.str("creator_name"))
            put("direction", m.str("direction"))
        })
    }
    route("POST", "/api/v1/gifts/manual/{id}/link-peer/") {
        val m = manual.require(param("id").toInt()).takeIf { it.int("creator_id") == user() } ?: throw HttpError(404, "未找到")
        val peer = body().int("peer_user_id")
        if (peer == null || peer == user() || users.get(peer) == null) throw HttpError(400, "好友不存在")
        ok(brief(manual.update(m.int("id")!!, mapOf("peer_user_id" to JsonPrimitive(peer)))))
    }
    route("GET", "/api/v1/gifts/manual/lookup-phone/") {
        val phone = query("phone")?.filter(Char::isDigit).orEmpty()
        val found = users.where { it.str("phone") == phone }.firstOrNull()?.takeIf { it.int("id") != user() }
        ok(buildJsonObject {
            put("exists", found != null)
            put("can_request_confirm", found != null)
            put("need_qrcode_invite", found == null)
            put("user_id", found?.int("id"))
            put("display_name", found?.let { userName(it.int("id")) })
        })
    }
    // The people of the user's manual records: platform users, then names without an account.
    route("GET", "/api/v1/gifts/manual/contacts/") {
        val me = user()
        val q = query("q")?.trim().orEmpty()
        val mine = manual.where { it.int("creator_id") == me }
        val linked: List<JsonElement> = mine.filter { it.int("peer_user_id") != null }.groupBy { it.int("peer_user_id")!! }
            .map { (peer, rows) ->
                buildJsonObject {
                    put("type", "user")
                    put("user_id", peer)
                    put("display_name", userName(peer))
                    put("alias_name", rows.first().str("counterparty_name"))
                    put("phone", users.get(peer)?.str("phone"))
                    put("record_count", rows.size)
                    put("can_request_confirm", true)
                }
            }
        val aliases: List<JsonElement> = mine.filter { it.int("peer_user_id") == null }.groupBy { it.str("counterparty_name") }
            .map { (name, rows) ->
                buildJsonObject {
                    put("type", "alias")
                    put("alias_name", name)
                    put("phone", rows.firstNotNullOfOrNull { it.str("counterparty_phone") })
                    put("record_count", rows.size)
                    put("can_request_confirm", false)
                }
            }
        ok(JsonArray((linked + aliases).filter { c ->
            q.isEmpty() || listOf("display_name", "alias_name", "phone").any { (c as JsonObject).str(it)?.contains(q) == true }
        }))
    }
}
