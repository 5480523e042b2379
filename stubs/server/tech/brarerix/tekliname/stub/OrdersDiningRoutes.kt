// Stand-in for the backend's orders, order pass, guest checkout and walk-in dining endpoints (see
// StandInServer). Orders are rows of the "orders" table (made by booking and purchase flows); the
// guest checkout links, walk-in tables and their menus come from stubs/seed/orders.json. The
// voice-broadcast TTS is a plain stand-in: a short silent WAV clip sized by the text.
package tech.brarerix.tekliname.stub

import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

internal fun StandInServer.ordersDiningRoutes() {
    val orders = store.table("orders")

    /** An order of the caller by its order id, order number or row id. */
    fun Call.order(key: String): JsonObject =
        orders.where { it.int("user_id") == user() && (it.str("order_id") == key || it.str("order_number") == key || it.int("id")?.toString() == key) }
            .firstOrNull() ?: throw HttpError(404, "订单不存在")

    fun Call.orderBy(field: String, value: Int): JsonObject =
        orders.where { it.int("user_id") == user() && it.int(field) == value }.firstOrNull() ?: throw HttpError(404, "订单不存在")

    /** The merchant of an order row (flat or in its merchant_info). */
    fun merchantOf(row: JsonObject): Int? = row.int("merchant_id") ?: (row["merchant_info"] as? JsonObject)?.int("id")

    /** Draft pre-dining lines of a booking (merchant order). */
    fun draftLines(merchantOrderId: Int?): List<JsonObject> =
        store.table("pre_dining_lines").where { it.int("merchant_order_id") == merchantOrderId && it.str("status") == "draft" }.reversed()

    /** The row as the app reads it: the flags follow the status the row is in now. */
    fun view(row: JsonObject): JsonObject {
        val status = row.str("status").orEmpty()
        val paid = row.str("payment_status") == "paid"
        val active = status !in setOf("cancelled", "canceled", "refunded", "completed")
        val refund = row.str("refund_request_status")
        return JsonObject(
            row + mapOf(
                "order_id" to JsonPrimitive(row.str("order_id") ?: row.int("id").toString()),
                // List rows carry the names flat.
                "service_name" to (row["service_name"] ?: (row["service_info"] as? JsonObject)?.get("name") ?: JsonNull),
                "merchant_name" to (row["merchant_name"] ?: (row["merchant_info"] as? JsonObject)?.get("name") ?: JsonNull),
                "can_cancel" to JsonPrimitive(active && !paid),
                "can_pay" to JsonPrimitive(active && !paid),
                "can_request_refund" to JsonPrimitive(active && paid && refund == null && row.int("merchant_order_id") != null),
                "can_request_reschedule" to JsonPrimitive(active && row.str("reschedule_status") == null),
                "can_update_reschedule_request" to JsonPrimitive(active && row.str("reschedule_status") == "pending"),
                "reschedule_pending" to JsonPrimitive(row.str("reschedule_status") == "pending"),
                "can_show_order_qr" to JsonPrimitive(active && paid && row.int("merchant_order_id") != null),
                // A booking at a merchant with a pre-dining menu can pre-order; the drafts show on the order.
                "dining_pre_order_enabled" to JsonPrimitive(
                    row.int("merchant_order_id") != null && store.table("pre_dining_items").where { it.int("merchant_id") == merchantOf(row) }.isNotEmpty(),
                ),
                "dining_pre_order_subtotal" to JsonPrimitive(money(draftLines(row.int("merchant_order_id")).sumOf { it.str("line_total")!!.toDouble() })),
                "dining_pre_order_count" to JsonPrimitive(draftLines(row.int("merchant_order_id")).sumOf { it.int("qty") ?: 1 }),
            ),
        )
    }

    route("GET", "/api/v1/orders/") {
        val status = query("status")
        val size = query("page_size")?.toIntOrNull() ?: 20
        val page = query("page")?.toIntOrNull() ?: 1
        val mine = orders.where { row ->
            row.int("user_id") == user() && when (status) {
                null -> true
                "cancelled" -> row.str("status") in setOf("cancelled", "canceled", "refunded")
                else -> row.str("status") == status
            }
        }
        val slice = mine.drop((page - 1) * size).take(size)
        ok(buildJsonObject {
            put("orders", JsonArray(slice.map(::view)))
            put("has_next", page * size < mine.size)
        })
    }
    route("GET", "/api/v1/orders/{id}/") { ok(view(order(param("id")))) }
    route("POST", "/api/v1/orders/{id}/cancel/") {
        val row = order(param("id"))
        if (row.str("payment_status") == "paid") throw HttpError(400, "已支付订单请申请退款")
        ok(view(orders.update(row.int("id")!!, mapOf("status" to JsonPrimitive("cancelled")))))
    }
    route("GET", "/api/v1/orders/{id}/show-qr/") {
        val row = view(order(param("id")))
        if ((row["can_show_order_qr"] as JsonPrimitive).content != "true") throw HttpError(400, "该订单暂不能出示核销码")
        ok(buildJsonObject {
            put("merchant_order_id", row.int("merchant_order_id"))
            put("order_number", row.str("order_number"))
            val payload = "tekliname://order/${row.str("order_number") ?: row.str("order_id")}"
            put("qr_payload", payload)
            put("image_base64", passImage(payload))
        })
    }
    route("POST", "/api/v1/merchant-orders/{id}/refund-request/") {
        val row = orderBy("merchant_order_id", param("id").toInt())
        if (row.str("payment_status") != "paid") throw HttpError(400, "订单未支付")
        ok(view(orders.update(row.int("id")!!, mapOf("refund_request_status" to JsonPrimitive("pending")))))
    }

    /** Stores the asked date and time on the order; a second ask updates the first. */
    fun Call.reschedule(row: JsonObject, date: String?, time: String?): MockResponse {
        if (date.isNullOrBlank() || time.isNullOrBlank()) throw HttpError(400, "请选择日期和时间")
        val action = if (row.str("reschedule_status") == "pending") "updated" else "created"
        orders.update(
            row.int("id")!!,
            mapOf(
                "reschedule_status" to JsonPrimitive("pending"),
                "reschedule_proposed_event_date" to JsonPrimitive("${date}T$time:00"),
                "reschedule_proposed_label" to JsonPrimitive("$date $time"),
                "reschedule_customer_note" to (body()["customer_note"] ?: JsonNull),
            ),
        )
        return ok(buildJsonObject { put("reschedule_action", action) })
    }
    route("POST", "/api/v1/merchant-orders/{id}/reschedule-request/") {
        reschedule(orderBy("merchant_order_id", param("id").toInt()), body().str("event_date"), body().str("event_time"))
    }
    route("POST", "/api/v1/bookings/{id}/reschedule-request/") {
        reschedule(orderBy("booking_id", param("id").toInt()), body().str("new_booking_date"), body().str("new_booking_time"))
    }
    route("POST", "/api/v1/tts/voice-broadcast/") {
        val text = body().str("text").orEmpty()
        MockResponse().setHeader("Content-Type", "audio/wav").setBody(Buffer().write(silentWav(200 + text.length * 20)))
    }

    // Guest checkout: the shared link's token, checked with the last four digits of the contact phone.
    val checkouts = store.table("guest_checkouts")
    fun Call.checkout(): JsonObject = checkouts.where { it.str("token") == param("token") }.firstOrNull()
        ?: throw HttpError(404, "链接无效或已过期")
    fun Call.verified(suffix: String?): JsonObject {
        val row = checkout()
        if (suffix.isNullOrBlank() || row.str("contact_phone")?.takeLast(4) != suffix) throw HttpError(403, "手机号后四位不正确")
        return row
    }
    fun checkoutView(row: JsonObject, verified: Boolean): JsonObject {
        val phone = row.str("contact_phone").orEmpty()
        val coupon = row["applied_coupon"] as? JsonObject
        val discount = coupon?.get("discount")?.let { (it as JsonPrimitive).content.toDouble() } ?: 0.0
        val due = (row["pricing"] as JsonObject).getValue("amount_due_now").let { (it as JsonPrimitive).content.toDouble() }
        val lines = row["pre_order_lines"]?.jsonArray.orEmpty()
        return JsonObject(
            row - setOf("contact_phone", "token", "pre_order_lines") + mapOf(
                "contact_phone_masked" to JsonPrimitive(phone.take(3) + "****" + phone.takeLast(4)),
                "access_verified" to JsonPrimitive(verified),
                "discount_amount" to JsonPrimitive(discount),
                "pricing" to JsonObject((row["pricing"] as JsonObject) + ("amount_due_now" to JsonPrimitive(maxOf(0.0, due - discount)))),
                "pre_order" to buildJsonObject {
                    put("enabled", row.str("can_pre_order") == "true")
                    put("draft_lines", JsonArray(lines))
                    put("draft_count", lines.size)
                    put("pre_order_subtotal", "%.2f".format(lines.sumOf { (it.jsonObject["line_total"] as JsonPrimitive).content.toDouble() }))
                },
            ),
        )
    }
    route("GET", "/api/v1/guest-checkout/{token}/", auth = false) { ok(checkoutView(checkout(), false)) }
    route("POST", "/api/v1/guest-checkout/{token}/verify/", auth = false) {
        ok(checkoutView(verified(body().str("phone_suffix")), true))
    }
    route("POST", "/api/v1/guest-checkout/{token}/coupon/apply/", auth = false) {
        val row = verified(body().str("phone_suffix"))
        val id = body().int("customer_coupon_id")
        val coupon = row["available_coupons"]?.jsonArray?.map { it.jsonObject }?.firstOrNull { it.int("id") == id }
            ?: throw HttpError(400, "优惠券不可用")
        ok(checkoutView(checkouts.update(row.int("id")!!, mapOf("applied_coupon" to coupon)), true))
    }
    route("POST", "/api/v1/guest-checkout/{token}/coupon/release/", auth = false) {
        val row = verified(body().str("phone_suffix"))
        ok(checkoutView(checkouts.update(row.int("id")!!, mapOf("applied_coupon" to JsonNull)), true))
    }
    fun preOrderView(row: JsonObject): JsonObject {
        val lines = row["pre_order_lines"]?.jsonArray.orEmpty()
        return buildJsonObject {
            put("enabled", row.str("can_pre_order") == "true")
            put("menu", buildJsonObject { put("items", row["menu_items"] ?: JsonArray(emptyList())) })
            put("draft_lines", JsonArray(lines))
            put("draft_count", lines.size)
            put("pre_order_subtotal", "%.2f".format(lines.sumOf { (it.jsonObject["line_total"] as JsonPrimitive).content.toDouble() }))
        }
    }
    route("GET", "/api/v1/guest-checkout/{token}/pre-order/", auth = false) { ok(preOrderView(verified(query("phone_suffix")))) }
    route("POST", "/api/v1/guest-checkout/{token}/pre-order/", auth = false) {
        val row = verified(body().str("phone_suffix"))
        val id = body().int("menu_item_id")
        val item = row["menu_items"]?.jsonArray?.map { it.jsonObject }?.firstOrNull { it.int("id") == id }
            ?: throw HttpError(400, "菜品不存在")
        val qty = body().int("qty") ?: 1
        val lines = row["pre_order_lines"]?.jsonArray.orEmpty()
        val line = buildJsonObject {
            put("id", lines.size + 1)
            put("menu_item_id", id)
            put("name", item.str("name"))
            put("qty", qty)
            put("line_total", (item["price"] as JsonPrimitive).content.toDouble() * qty)
        }
        ok(preOrderView(checkouts.update(row.int("id")!!, mapOf("pre_order_lines" to JsonArray(lines + line)))))
    }

    // Walk-in dining: a table's scene code opens (or joins) its session; each guest has a token.
    val tables = store.table("walk_in_tables")
    val menuItems = store.table("walk_in_menu_items")
    val sessions = store.table("walk_in_sessions")
    fun sessionView(row: JsonObject, guestToken: String?): JsonObject {
        val table = tables.require(row.int("table_id")!!)
        val merchantId = table.int("merchant_id")
        val items = menuItems.where { it.int("merchant_id") == merchantId }.reversed()
        val lines = row["lines"]?.jsonArray.orEmpty().map { it.jsonObject }.filter { it.str("status") != "void" }
        val guests = row["guests"]?.jsonArray.orEmpty().map { it.jsonObject }
        val me = guests.firstOrNull { it.str("guest_token") == guestToken }
        fun total(l: List<JsonObject>) = l.sumOf { (it["line_total"] as JsonPrimitive).content.toDouble() }
        return buildJsonObject {
            put("public_token", row.str("public_token"))
            put("session_id", row.int("id"))
            put("order_id", row.int("id"))
            put("order_number", "WI" + row.int("id"))
            put("resource_id", table.int("resource_id"))
            put("resource_name", table.str("resource_name"))
            put("session_status", "open")
            put("locked", false)
            put("guest_count", guests.sumOf { it.int("guest_count") ?: 1 })
            if (me != null) {
                val mine = total(lines.filter { it.str("guest_token") == guestToken || it.str("is_shared") == "true" })
                put("my_guest", JsonObject(me + mapOf("subtotal" to JsonPrimitive(mine), "unpaid_subtotal" to JsonPrimitive(mine))))
            }
            put("lines", JsonArray(lines))
            put("menu", buildJsonObject {
                put("items", JsonArray(items))
                put("categories", table["categories"] ?: JsonArray(emptyList()))
            })
            put("subtotals", buildJsonObject { put("table_subtotal", total(lines)) })
        }
    }
    fun Call.session(): JsonObject = sessions.where { it.str("public_token") == param("token") }.firstOrNull()
        ?: throw HttpError(404, "桌台会话不存在")
    fun Call.guest(row: JsonObject, token: String?): String {
        if (row["guests"]?.jsonArray.orEmpty().none { it.jsonObject.str("guest_token") == token }) throw HttpError(403, "请先加入桌台")
        return token!!
    }
    route("POST", "/api/v1/walk-in/join/", auth = false) {
        val b = body()
        val table = tables.where {
            (b.str("scene") != null && it.str("scene") == b.str("scene")) ||
                (b.int("merchant_id") != null && it.int("merchant_id") == b.int("merchant_id") && it.int("resource_id") == b.int("resource_id"))
        }.firstOrNull() ?: throw HttpError(404, "桌台不存在")
        val open = sessions.where { it.int("table_id") == table.int("id") }.firstOrNull()
        val row = open ?: sessions.insert(buildJsonObject {
            put("table_id", table.int("id"))
            put("public_token", UUID.randomUUID().toString().take(12))
            put("lines", JsonArray(emptyList()))
            put("guests", JsonArray(emptyList()))
        })
        val token = b.str("guest_token") ?: UUID.randomUUID().toString().take(12)
        val guests = row["guests"]?.jsonArray.orEmpty()
        val updated = if (guests.any { it.jsonObject.str("guest_token") == token }) row else sessions.update(
            row.int("id")!!,
            mapOf("guests" to JsonArray(guests + buildJsonObject {
                put("guest_token", token)
                put("display_name", b.str("display_name"))
                put("seat_no", guests.size + 1)
                put("guest_count", b.int("guest_count") ?: 1)
            })),
        )
        ok(buildJsonObject {
            put("created_session", open == null)
            put("public_token", updated.str("public_token"))
            put("guest_token", token)
            put("session", sessionView(updated, token))
        })
    }
    route("GET", "/api/v1/walk-in/{token}/", auth = false) {
        val row = session()
        ok(sessionView(row, guest(row, query("guest_token"))))
    }
    route("POST", "/api/v1/walk-in/{token}/lines/", auth = false) {
        val row = session()
        val token = guest(row, body().str("guest_token"))
        val item = menuItems.get(body().int("menu_item_id") ?: 0) ?: throw HttpError(400, "菜品不存在")
        val qty = body().int("qty") ?: 1
        val lines = row["lines"]?.jsonArray.orEmpty()
        val line = buildJsonObject {
            put("id", lines.size + 1)
            put("menu_item_id", item.int("id"))
            put("name", item.str("name"))
            put("name_zh", item.str("name_zh"))
            put("qty", qty)
            put("unit_price", item["price"] ?: JsonPrimitive(0))
            put("line_total", (item["price"] as JsonPrimitive).content.toDouble() * qty)
            put("guest_token", token)
            put("is_shared", body().str("is_shared") == "true")
            put("status", "draft")
        }
        ok(sessionView(sessions.update(row.int("id")!!, mapOf("lines" to JsonArray(lines + line))), token))
    }
    route("PATCH", "/api/v1/walk-in/{token}/lines/", auth = false) {
        val row = session()
        val token = guest(row, body().str("guest_token"))
        val lineId = body().int("line_id")
        val void = body().str("void") == "true"
        val qty = body().int("qty") ?: 0
        val lines = row["lines"]?.jsonArray.orEmpty().map { el ->
            val l = el.jsonObject
            if (l.int("id") != lineId) l
            else if (void || qty <= 0) JsonObject(l + ("status" to JsonPrimitive("void")))
            else JsonObject(
                l + mapOf(
                    "qty" to JsonPrimitive(qty),
                    "line_total" to JsonPrimitive((l["unit_price"] as JsonPrimitive).content.toDouble() * qty),
                ),
            )
        }
        ok(sessionView(sessions.update(row.int("id")!!, mapOf("lines" to JsonArray(lines))), token))
    }

    // Pre-dining: dishes, combos and banquet slots ordered ahead for a booking. The menu is the
    // merchant's (seeded); lines and slot selections are stored per merchant order.
    val preLines = store.table("pre_dining_lines")
    val preSelections = store.table("pre_dining_selections")
    fun ofMerchant(table: String, merchantId: Int?) = store.table(table).where { it.int("merchant_id") == merchantId }.reversed()
    fun Call.booking(): JsonObject = orderBy("merchant_order_id", param("id").toInt())
    fun combos(merchantId: Int?) = ofMerchant("pre_dining_combos", merchantId)
    fun plan(row: JsonObject): JsonObject? {
        val merchantId = merchantOf(row)
        val slots = ofMerchant("pre_dining_slots", merchantId)
        if (slots.isEmpty()) return null
        val comboRows = combos(merchantId)
        return buildJsonObject {
            put("enabled", true)
            put("mode", "banquet")
            put("slots", JsonArray(slots.map { slot ->
                val ids = slot["combo_ids"]?.jsonArray.orEmpty().map { (it as JsonPrimitive).content.toInt() }
                JsonObject(slot + ("combos" to JsonArray(comboRows.filter { it.int("id") in ids })))
            }))
            put("selections", JsonArray(preSelections.where { it.int("merchant_order_id") == row.int("merchant_order_id") }))
            putJsonObject("edit_state") { put("editable", true) }
        }
    }
    fun menuView(row: JsonObject): JsonObject {
        val merchantId = merchantOf(row)
        val items = ofMerchant("pre_dining_items", merchantId)
        val lines = draftLines(row.int("merchant_order_id"))
        return buildJsonObject {
            put("enabled", items.isNotEmpty())
            if (items.isEmpty()) put("disabled_hint", "该商家暂未开放预点菜")
            put("categories", JsonArray(ofMerchant("pre_dining_categories", merchantId)))
            put("items", JsonArray(items))
            put("combos", JsonArray(combos(merchantId)))
            put("modifier_groups", JsonArray(ofMerchant("pre_dining_modifier_groups", merchantId)))
            plan(row)?.let { put("pre_order", it) }
            put("draft_lines", JsonArray(lines))
            put("pre_order_subtotal", money(lines.sumOf { it.str("line_total")!!.toDouble() }))
        }
    }
    fun Call.line(row: JsonObject, lineId: Int?): JsonObject =
        preLines.where { it.int("merchant_order_id") == row.int("merchant_order_id") && it.int("id") == lineId }.firstOrNull()
            ?: throw HttpError(404, "菜品不存在")
    fun result(row: JsonObject, line: JsonObject?): JsonObject {
        val menu = menuView(row)
        return buildJsonObject {
            line?.let { put("line", it) }
            putJsonObject("dining") {
                put("draft_lines", menu["draft_lines"]!!)
                put("pre_order_subtotal", menu["pre_order_subtotal"]!!)
                put("draft_count", draftLines(row.int("merchant_order_id")).size)
            }
        }
    }
    route("GET", "/api/v1/merchant-orders/{id}/pre-dining/") { ok(menuView(booking())) }
    route("POST", "/api/v1/merchant-orders/{id}/pre-dining/lines/") {
        val row = booking()
        val merchantId = merchantOf(row)
        val b = body()
        val qty = b.int("qty") ?: 1
        if (qty < 1) throw HttpError(400, "数量不正确")
        val comboId = b.int("menu_combo_id")
        val (source, unit) = if (comboId != null) {
            val combo = combos(merchantId).firstOrNull { it.int("id") == comboId } ?: throw HttpError(400, "套餐不存在")
            combo to combo.str("price")!!.toDouble()
        } else {
            val item = ofMerchant("pre_dining_items", merchantId).firstOrNull { it.int("id") == b.int("menu_item_id") }
                ?: throw HttpError(400, "菜品不存在")
            if (item.str("sold_out") == "true") throw HttpError(400, "已售罄")
            val chosen = b["modifier_option_ids"]?.jsonArray.orEmpty().map { (it as JsonPrimitive).content.toInt() }
            val options = ofMerchant("pre_dining_modifier_groups", merchantId)
                .filter { g -> g.int("id") in item["modifier_group_ids"]?.jsonArray.orEmpty().map { (it as JsonPrimitive).content.toInt() } }
                .flatMap { it["options"]?.jsonArray.orEmpty().map { o -> o.jsonObject } }
                .filter { it.int("id") in chosen }
            item to item.str("price")!!.toDouble() + options.sumOf { it.str("price_delta")?.toDouble() ?: 0.0 }
        }
        val line = preLines.insert(buildJsonObject {
            put("merchant_order_id", row.int("merchant_order_id"))
            put(if (comboId != null) "menu_combo_id" else "menu_item_id", source.int("id"))
            put("name", source.str("name"))
            put("qty", qty)
            put("unit_price", money(unit))
            put("line_total", money(unit * qty))
            put("status", "draft")
        })
        ok(result(row, line))
    }
    route("PATCH", "/api/v1/merchant-orders/{id}/pre-dining/lines/") {
        val row = booking()
        val line = line(row, body().int("line_id"))
        val qty = body().int("qty") ?: 0
        if (qty < 1) throw HttpError(400, "数量不正确")
        val unit = line.str("unit_price")!!.toDouble()
        ok(result(row, preLines.update(line.int("id")!!, mapOf("qty" to JsonPrimitive(qty), "line_total" to JsonPrimitive(money(unit * qty))))))
    }
    route("POST", "/api/v1/merchant-orders/{id}/pre-dining/lines/void/") {
        val row = booking()
        val line = line(row, body().int("line_id"))
        ok(result(row, preLines.update(line.int("id")!!, mapOf("status" to JsonPrimitive("void")))))
    }
    /** Stores (or replaces) a banquet slot's combo and table count for the booking. */
    fun Call.selectSlot(row: JsonObject, slotKey: String?, comboId: Int?, qty: Int?, mode: String?) {
        val slot = ofMerchant("pre_dining_slots", merchantOf(row)).firstOrNull { it.str("slot_key") == slotKey }
            ?: throw HttpError(400, "宴席场次不存在")
        val combo = combos(merchantOf(row)).firstOrNull { it.int("id") == comboId } ?: throw HttpError(400, "请先为该场宴席选择套餐")
        val previous = preSelections.where { it.int("merchant_order_id") == row.int("merchant_order_id") && it.str("slot_key") == slotKey }.firstOrNull()
        val tables = if (mode == "rsvp_derived") 0 else (qty ?: previous?.int("qty") ?: slot.int("min_qty") ?: 1)
        val fields = buildJsonObject {
            put("merchant_order_id", row.int("merchant_order_id"))
            put("slot_key", slotKey)
            put("menu_combo_id", comboId)
            put("combo_name", combo.str("name"))
            put("qty", tables)
            put("qty_mode", mode ?: "fixed")
            put("unit_price", combo.str("price"))
            put("line_total", money(combo.str("price")!!.toDouble() * tables))
        }
        if (previous != null) preSelections.update(previous.int("id")!!, fields) else preSelections.insert(fields)
    }
    route("POST", "/api/v1/merchant-orders/{id}/pre-dining/slots/") {
        val row = booking()
        val b = body()
        selectSlot(row, b.str("slot_key"), b.int("menu_combo_id"), b.int("qty"), b.str("qty_mode"))
        ok(result(row, null))
    }
    route("POST", "/api/v1/merchant-orders/{id}/pre-dining/banquet-slots/") {
        val row = booking()
        body()["slots"]?.jsonArray.orEmpty().map { it.jsonObject }.forEach { s ->
            selectSlot(row, s.str("slot_key"), s.int("menu_combo_id"), s.int("qty"), s.str("qty_mode"))
        }
        ok(buildJsonObject { plan(row)?.let { put("banquet", it) } })
    }
}

private fun money(value: Double): String = "%.2f".format(value)

/** A small PNG standing in for the QR code: a grid drawn from the payload's hash (not a real QR). */
private fun passImage(payload: String): String {
    val cells = 21
    val img = java.awt.image.BufferedImage(cells * 4, cells * 4, java.awt.image.BufferedImage.TYPE_INT_RGB)
    val rnd = java.util.Random(payload.hashCode().toLong())
    // The cells come from a Random seeded with the payload's hashCode, so the same payload gives
    // the same picture, but unlike a real QR code there are no finder patterns or error
    // correction, so a scanner cannot decode it; the payload is only sent as text in qr_payload.
    for (x in 0 until cells) for (y in 0 until cells) {
        val dark = rnd.nextBoolean()
        for (dx in 0 until 4) for (dy in 0 until 4) img.setRGB(x * 4 + dx, y * 4 + dy, if (dark) 0 else 0xFFFFFF)
    }
    val out = java.io.ByteArrayOutputStream()
    javax.imageio.ImageIO.write(img, "png", out)
    return "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(out.toByteArray())
}

/** A mono 8 kHz 16-bit WAV of silence, [samples] long. */
private fun silentWav(samples: Int): ByteArray {
    val data = samples * 2
    val out = java.io.ByteArrayOutputStream()
    fun le(v: Int, n: Int) = repeat(n) { out.write((v shr (8 * it)) and 0xff) }
    out.write("RIFF".toByteArray()); le(36 + data, 4); out.write("WAVEfmt ".toByteArray())
    le(16, 4); le(1, 2); le(1, 2); le(8000, 4); le(16000, 4); le(2, 2); le(16, 2)
    out.write("data".toByteArray()); le(data, 4); out.write(ByteArray(data))
    return out.toByteArray()
}
