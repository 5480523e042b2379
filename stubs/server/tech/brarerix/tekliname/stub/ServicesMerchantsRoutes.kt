// Stand-in for the backend's services, merchants, booking endpoints (see StandInServer). Merchants,
// services, packages, store coupons and booking slots come from stubs/seed/home.json and
// stubs/seed/services.json; claimed coupons, bookings (rows of "orders") and waitlist joins are
// stored per user. Booking is never paid online here: WeChat pay is unavailable and orders stay unpaid.
package tech.brarerix.tekliname.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun StandInServer.servicesMerchantsRoutes() {
    val merchants = store.table("merchants")
    val storeCoupons = store.table("merchant_store_coupons")
    val customerCoupons = store.table("loyalty_customer_coupons")
    fun JsonObject.num(key: String) = (this[key] as? JsonPrimitive)?.content?.toDoubleOrNull()
    fun JsonObject.text(vararg keys: String) = keys.mapNotNull { str(it) }.joinToString(" ")
    fun JsonObject.category() = str("category") ?: str("business_type")
    fun Call.merchant(): JsonObject = merchants.get(param("id").toIntOrNull() ?: -1) ?: throw HttpError(404, "商户不存在")

    /** Great-circle distance in km. */
    fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    // The merchant directory: searched by name and address, filtered by category, ordered as asked.
    route("GET", "/api/v1/merchants/", auth = false) {
        val search = query("search")
        val category = query("category")
        var rows = merchants.where { row ->
            (search == null || row.text("name", "display_name", "display_name_ug", "business_address", "city").contains(search, ignoreCase = true)) &&
                (category == null || row.category() == category)
        }
        query("ordering")?.let { ordering ->
            val key = ordering.removePrefix("-")
            rows = rows.sortedBy { it.num(key) ?: 0.0 }.let { if (ordering.startsWith("-")) it.reversed() else it }
        }
        page(rows)
    }

    // Merchants with coordinates, with their distance from the point asked for.
    route("GET", "/api/v1/merchants/nearby/", auth = false) {
        val lat = query("lat")?.toDoubleOrNull() ?: throw HttpError(400, "缺少 lat")
        val lng = query("lng")?.toDoubleOrNull() ?: throw HttpError(400, "缺少 lng")
        val category = query("category")
        val rows = merchants.where { it.num("latitude") != null && it.num("longitude") != null && (category == null || it.category() == category) }
            .map { JsonObject(it + ("distance_km" to JsonPrimitive(distanceKm(lat, lng, it.num("latitude")!!, it.num("longitude")!!)))) }
        ok(JsonArray(when (query("sort")) {
            "rating" -> rows.sortedByDescending { it.num("average_rating") ?: 0.0 }
            "orders" -> rows.sortedByDescending { it.num("total_orders") ?: 0.0 }
            else -> rows.sortedBy { it.num("distance_km") }
        }))
    }

    // A merchant's page: the row with its services, store coupons, reviews and the user's favourite.
    route("GET", "/api/v1/merchants/{id}/", auth = false) {
        val m = merchant()
        val id = m.int("id")!!
        val user = userOrNull()
        val favorites = store.table("favorites").where { it.str("favorite_type") == "merchant" && it.int("object_id") == id }
        ok(JsonObject(m + mapOf(
            "services" to JsonArray(store.table("services").where { it.int("merchant_id") == id }),
            "coupons" to JsonArray(storeCoupons.where { it.int("merchant_id") == id }),
            "reviews" to JsonArray(store.table("merchant_reviews").where { it.int("merchant_id") == id }),
            "favorite_count" to JsonPrimitive(favorites.size),
            "is_favorited" to JsonPrimitive(user != null && favorites.any { it.int("user_id") == user }),
        )))
    }

    // A store's landing: the merchant, its services and the coupons it gives away.
    route("GET", "/api/v1/merchants/{id}/store-entry/", auth = false) {
        val m = merchant()
        val id = m.int("id")!!
        val coupons = storeCoupons.where { it.int("merchant_id") == id }
        val services = store.table("services").where { it.int("merchant_id") == id }
        ok(buildJsonObject {
            put("merchant", buildJsonObject {
                put("id", id)
                put("name_zh", m.str("display_name") ?: m.str("name"))
                m.str("display_name_ug")?.let { put("name_ug", it) }
                m.str("cover_image")?.let { put("cover_image", it) }
                m.num("average_rating")?.let { put("rating", it) }
                m.int("review_count")?.let { put("review_count", it) }
                m.str("contact_phone")?.let { put("contact_phone", it) }
                put("business_status", "open")
                m.str("business_address")?.let { put("address_zh", it) }
                m.num("latitude")?.let { put("latitude", it) }
                m.num("longitude")?.let { put("longitude", it) }
            })
            put("features", buildJsonObject {
                put("booking", services.isNotEmpty())
                put("coupons", coupons.isNotEmpty())
                put("loyalty", coupons.isNotEmpty())
                put("services_count", services.size)
            })
            put("preview_services", JsonArray(services.map { s ->
                buildJsonObject {
                    put("id", s.int("id"))
                    put("name_zh", s.str("name"))
                    s.str("name_ug")?.let { put("name_ug", it) }
                    s.num("price")?.let { put("price_from", it.toString()) }
                }
            }))
            put("claimable_coupons", JsonArray(coupons))
        })
    }

    // Landing visits, with the scan scene and referral code they came with.
    route("POST", "/api/v1/merchants/{id}/store-entry/track/", auth = false) {
        val m = merchant()
        store.table("merchant_store_events").insert(JsonObject(body() + mapOf(
            "merchant_id" to JsonPrimitive(m.int("id")),
            "user_id" to JsonPrimitive(userOrNull()),
        )))
        ok()
    }

    // One service with its merchant card and whether the user keeps it among their favourites.
    route("GET", "/api/v1/services/{id}/", auth = false) {
        val service = store.table("services").get(param("id").toIntOrNull() ?: -1) ?: throw HttpError(404, "服务不存在")
        val m = service.int("merchant_id")?.let { merchants.get(it) }
        val user = userOrNull()
        val favorited = user != null && store.table("favorites").where {
            it.int("user_id") == user && it.str("favorite_type") == "service" && it.int("object_id") == service.int("id")
        }.isNotEmpty()
        ok(JsonObject(service + mapOf(
            "base_price" to (service["price"] ?: JsonPrimitive(null as Number?)),
            "is_favorited" to JsonPrimitive(favorited),
            "merchant" to (m?.let { row ->
                buildJsonObject {
                    put("id", row.int("id"))
                    put("name", row.str("display_name") ?: row.str("name"))
                    row.str("display_name_ug")?.let { put("name_ug", it) }
                    row.num("average_rating")?.let { put("rating", it) }
                    row.int("review_count")?.let { put("review_count", it) }
                    row.str("contact_phone")?.let { put("phone", it) }
                    row["booking_rules"]?.let { put("booking_rules", it) }
                }
            } ?: JsonPrimitive(null as String?)),
        )))
    }

    route("GET", "/api/v1/services/{id}/reviews/", auth = false) {
        val id = param("id").toIntOrNull()
        val rows = store.table("service_reviews").where { it.int("service_id") == id }
        ok(buildJsonObject {
            put("results", JsonArray(rows))
            put("count", rows.size)
        })
    }

    // A store's coupons the user has not claimed yet.
    route("GET", "/api/v1/loyalty/merchants/{id}/coupons/claimable/") {
        val user = user()
        val id = merchant().int("id")
        val mine = customerCoupons.where { it.int("user_id") == user }.mapNotNull { (it["coupon"] as? JsonObject)?.int("id") }.toSet()
        ok(JsonArray(storeCoupons.where { it.int("merchant_id") == id && it.int("id") !in mine }))
    }

    // Claiming a store coupon gives the user one available customer coupon (the status the app
    // lists under 可用) with a redeem code and the token its QR code carries.
    route("POST", "/api/v1/loyalty/merchants/{id}/coupons/{cid}/claim/") {
        val user = user()
        val m = merchant()
        val id = m.int("id")!!
        val coupon = storeCoupons.get(param("cid").toIntOrNull() ?: -1)?.takeIf { it.int("merchant_id") == id }
            ?: throw HttpError(404, "优惠券不存在")
        if (customerCoupons.where { it.int("user_id") == user && (it["coupon"] as? JsonObject)?.int("id") == coupon.int("id") }.isNotEmpty()) {
            throw HttpError(400, "已领取过该优惠券")
        }
        ok(customerCoupons.insert(buildJsonObject {
            put("user_id", user)
            put("merchant_id", id)
            put("status", "available")
            put("redeem_code", "C" + (100000..999999).random())
            put("collect_qr_token", java.util.UUID.randomUUID().toString())
            put("coupon", coupon)
            put("merchant", buildJsonObject { put("id", id); put("name_zh", m.str("display_name") ?: m.str("name")) })
        }))
    }

    // The code of one of the user's coupons, shown at the counter.
    route("GET", "/api/v1/loyalty/merchants/{id}/coupons/{cid}/show-qr/") {
        val user = user()
        val row = customerCoupons.get(param("cid").toIntOrNull() ?: -1)
            ?.takeIf { it.int("user_id") == user && it.int("merchant_id") == param("id").toIntOrNull() }
            ?: throw HttpError(404, "优惠券不存在")
        ok(buildJsonObject {
            put("redeem_code", row.str("redeem_code"))
            put("qr_payload", "tekliname://coupon/${row.str("redeem_code")}")
            put("customer_coupon", row)
        })
    }

    // Packages, filtered by category and searched by name.
    route("GET", "/api/v1/packages/", auth = false) {
        val search = query("search")
        val category = query("category")
        var rows = store.table("packages").where { row ->
            (search == null || row.text("name", "description").contains(search, ignoreCase = true)) &&
                (category == null || row.str("category") == category)
        }
        rows = when (query("sort")) {
            "price_low" -> rows.sortedBy { it.num("package_price") ?: 0.0 }
            "price_high" -> rows.sortedByDescending { it.num("package_price") ?: 0.0 }
            "newest" -> rows.reversed()
            else -> rows
        }
        page(rows)
    }

    route("GET", "/api/v1/packages/{id}/", auth = false) {
        ok(store.table("packages").get(param("id").toIntOrNull() ?: -1) ?: throw HttpError(404, "套餐不存在"))
    }

    // A user's booking or quote request about a package, kept for the merchant.
    route("POST", "/api/v1/merchants/{id}/conversations/") {
        val m = merchant()
        ok(store.table("merchant_conversations").insert(JsonObject(body() + mapOf(
            "merchant_id" to JsonPrimitive(m.int("id")),
            "user_id" to JsonPrimitive(user()),
        ))))
    }

    // Booking: a merchant's slots repeat each day; a slot is taken by a live booking of that date
    // and start, and a day whose slots are all taken is full.
    val orders = store.table("orders")
    val bookingSlots = store.table("booking_slots")
    fun slotsOf(merchantId: Int?) = bookingSlots.where { it.int("merchant_id") == merchantId }.sortedBy { it.str("start_label") }
    fun taken(merchantId: Int?, date: String, start: String?) = orders.where {
        it.int("merchant_id") == merchantId && it.str("booking_date") == date && it.str("booking_time") == start &&
            it.str("status") !in setOf("cancelled", "canceled", "refunded")
    }.isNotEmpty()
    fun freeSlots(merchantId: Int?, date: String) = slotsOf(merchantId).filter { !taken(merchantId, date, it.str("start_label")) }
    fun dayFull(merchantId: Int?, date: String) = slotsOf(merchantId).isNotEmpty() && freeSlots(merchantId, date).isEmpty()
    // A merchant booking in timeline mode (its "booking_mode") has resources (halls) with reference
    // sessions; a resource is occupied by the live bookings made here and those the seed holds
    // ("resource_bookings", dated days_ahead from today), pending while unpaid.
    fun occupied(resourceId: Int?, date: String) = (store.table("resource_bookings").all() + orders.all()).filter {
        it.int("resource_id") == resourceId && it.str("status") !in setOf("cancelled", "canceled", "refunded") &&
            (it.str("booking_date") ?: it.int("days_ahead")?.let { n -> java.time.LocalDate.now().plusDays(n.toLong()).toString() }) == date
    }.map { b ->
        val start = b.str("booking_time")!!
        buildJsonObject {
            put("start_label", start)
            put("end_label", java.time.LocalTime.parse(start).plusMinutes(((b.num("duration_hours") ?: 3.0) * 60).toLong()).toString())
            put("occupancy_tier", if (b.str("payment_status") == "paid") "confirmed" else "pending")
        }
    }

    route("GET", "/api/v1/merchants/{id}/appointment-types/", auth = false) {
        val id = merchant().int("id")
        ok(JsonArray(store.table("appointment_types").where { it.int("merchant_id") == id }))
    }
    // The next two weeks, from tomorrow, less the full days.
    route("GET", "/api/v1/merchants/{id}/availability/", auth = false) {
        val id = merchant().int("id")
        val dates = (1L..14L).map { java.time.LocalDate.now().plusDays(it).toString() }.filter { !dayFull(id, it) }
        ok(buildJsonObject {
            put("available_dates", JsonArray(dates.map(::JsonPrimitive)))
            put("waitlist_enabled", true)
        })
    }
    route("GET", "/api/v1/merchants/{id}/availability/slots/", auth = false) {
        val m = merchant()
        val id = m.int("id")
        val date = query("date") ?: throw HttpError(400, "缺少日期")
        ok(buildJsonObject {
            put("mode", m.str("booking_mode") ?: "slots")
            put("slots", JsonArray(freeSlots(id, date)))
            put("resources", JsonArray(store.table("booking_resources").where { it.int("merchant_id") == id }.map {
                JsonObject(it + ("occupied" to JsonArray(occupied(it.int("resource_id"), date))))
            }))
        })
    }
    route("POST", "/api/v1/merchants/{id}/waitlist/join/") {
        val m = merchant()
        val b = body()
        val date = b.str("preferred_date") ?: throw HttpError(400, "缺少日期")
        ok(store.table("merchant_waitlist").insert(JsonObject(b + mapOf(
            "user_id" to JsonPrimitive(user()),
            "merchant_id" to JsonPrimitive(m.int("id")),
            "merchant_name" to JsonPrimitive(m.str("display_name") ?: m.str("name")),
            "preferred_date" to JsonPrimitive(date),
            "status" to JsonPrimitive("pending"),
        ))))
    }

    // A booking becomes an unpaid service order of the user; a taken slot or a full day is refused.
    route("POST", "/api/v1/bookings/simple/") {
        val user = user()
        val b = body()
        val service = store.table("services").get(b.int("service_id") ?: -1) ?: throw HttpError(404, "服务不存在")
        val merchantId = service.int("merchant_id")
        val date = b.str("booking_date")?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "请选择预约日期")
        val time = b.str("booking_time")?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "请选择预约时间")
        if (b.str("contact_name").isNullOrBlank() || b.str("contact_phone").isNullOrBlank()) throw HttpError(400, "请填写联系人")
        if (dayFull(merchantId, date)) throw HttpError(400, "当天已约满")
        if (taken(merchantId, date, time)) throw HttpError(400, "该时段已被预约")
        val total = b.num("total_amount") ?: service.num("price") ?: 0.0
        // What is due now follows the merchant's booking rules, as the app reads them: a ratio
        // (0.3 when none is set) or a fixed deposit, the whole price outside those.
        val merchant = merchantId?.let { merchants.get(it) }
        val rules = merchant?.get("booking_rules") as? JsonObject
        val ratio = rules?.num("deposit_ratio") ?: 0.3
        val due = when {
            total <= 0.0 -> 0.0
            rules?.str("deposit_mode") == "fixed" -> rules?.num("deposit_fixed_amount")?.takeIf { it > 0 }?.let { minOf(total, it) } ?: total
            ratio <= 0 || ratio >= 1 -> total
            else -> Math.round(total * ratio * 100) / 100.0
        }
        val merchantName = merchant?.let { it.str("display_name") ?: it.str("name") } ?: service.str("merchant_name")
        val row = orders.insert(JsonObject(mapOf(
            "user_id" to JsonPrimitive(user),
            "order_number" to JsonPrimitive("SV" + System.currentTimeMillis() + (100..999).random()),
            "order_type" to JsonPrimitive("service"),
            "status" to JsonPrimitive("pending"),
            "payment_status" to JsonPrimitive("unpaid"),
            "total_amount" to JsonPrimitive(total),
            "service_id" to JsonPrimitive(service.int("id")),
            "service_name" to JsonPrimitive(service.str("name")),
            "merchant_id" to JsonPrimitive(merchantId),
            "merchant_name" to JsonPrimitive(merchantName),
            // The order detail reads the service and merchant nested and the booked time as event_date.
            "service_info" to buildJsonObject { put("id", service.int("id")); put("name", service.str("name")) },
            "merchant_info" to buildJsonObject {
                put("id", merchantId)
                put("name", merchantName)
                merchant?.str("contact_phone")?.let { put("phone", it) }
                merchant?.str("business_address")?.let { put("address", it) }
            },
            "booking_date" to JsonPrimitive(date),
            "booking_time" to JsonPrimitive(time),
            "event_date" to JsonPrimitive("$date $time"),
            "resource_id" to JsonPrimitive(b.int("resource_id")),
            "duration_hours" to JsonPrimitive(b.num("duration_hours")),
            "amount_due_now" to JsonPrimitive(due),
            "contact_name" to JsonPrimitive(b.str("contact_name")),
            "contact_phone" to JsonPrimitive(b.str("contact_phone")),
            "slot_id" to JsonPrimitive(b.int("slot_id")),
            "payment_method" to JsonPrimitive(b.str("payment_method")),
        )))
        ok(buildJsonObject {
            put("order_id", row.int("id"))
            put("order_number", row.str("order_number"))
            put("contract_total", total)
            put("pay_amount", due)
            put("amount_due_now", due)
            put("balance_due", total - due)
        })
    }

    // Paying a service order from the wallet: refused when the balance is short.
    route("POST", "/api/v1/wallet/pay/service/") {
        val user = user()
        val b = body()
        val key = b.str("order_id").orEmpty()
        val order = orders.where { it.int("user_id") == user && (it.str("order_number") == key || it.int("id")?.toString() == key) }
            .firstOrNull() ?: throw HttpError(404, "订单不存在")
        if (order.str("payment_status") == "paid") throw HttpError(400, "订单已支付")
        val amount = b.num("amount") ?: 0.0
        val wallets = store.table("wallets")
        val balance = wallets.get(user)?.num("balance") ?: 0.0
        if (amount <= 0.0 || balance < amount) throw HttpError(400, "余额不足")
        wallets.update(user, mapOf("balance" to JsonPrimitive(balance - amount)))
        ok(orders.update(order.int("id")!!, mapOf("payment_status" to JsonPrimitive("paid"), "status" to JsonPrimitive("confirmed"))))
    }

    // Host (MC) market: hosts come from the seed (stubs/seed/host_market.json, home.json); an order
    // a customer makes is a "host_orders" row the host's desk (PartnerHostRoutes) then decides on.
    val hosts = store.table("hosts")
    val hostOrders = store.table("host_orders")
    fun JsonObject.tags() = (this["tags"] as? JsonArray).orEmpty().map { (it as JsonPrimitive).content }
    fun cityOf(raw: String?) = raw.orEmpty().trim().removeSuffix("市")
    route("GET", "/api/v1/hosts/", auth = false) {
        val city = cityOf(query("city"))
        val search = query("search")?.trim().orEmpty()
        val tag = query("tag")?.trim().orEmpty()
        val min = query("price_min")?.toDoubleOrNull()
        val max = query("price_max")?.toDoubleOrNull()
        val rows = hosts.all().filter { h ->
            val price = h.num("price_min") ?: 0.0
            (city.isEmpty() || cityOf(h.str("city")) == city) &&
                (search.isEmpty() || h.text("display_name", "bio", "city").contains(search) || h.tags().any { it.contains(search) }) &&
                (tag.isEmpty() || tag in h.tags()) &&
                (min == null || price >= min) && (max == null || price <= max)
        }.let { list ->
            when (query("sort")) {
                "price_asc" -> list.sortedBy { it.num("price_min") ?: 0.0 }
                "price_desc" -> list.sortedByDescending { it.num("price_min") ?: 0.0 }
                else -> list.sortedByDescending { it.int("id") ?: 0 }
            }
        }
        ok(buildJsonObject {
            put("items", JsonArray(rows))
            put("count", rows.size)
        })
    }
    /** A host order as its customer sees it: the host, and what can still be done with it. */
    fun customerView(row: JsonObject): JsonObject {
        val open = row.str("status") in setOf("pending", "accepted")
        return JsonObject(
            row + mapOf(
                "host" to (hosts.get(row.int("host_id") ?: -1) ?: JsonObject(emptyMap())),
                "can_customer_cancel" to JsonPrimitive(open),
                "can_pay_deposit" to JsonPrimitive(open && row.str("payment_status") != "deposit_paid"),
            ),
        )
    }
    route("GET", "/api/v1/hosts/orders/mine/") {
        val user = user()
        ok(buildJsonObject { put("items", JsonArray(hostOrders.where { it.int("user_id") == user }.map(::customerView))) })
    }
    route("GET", "/api/v1/hosts/{id}/", auth = false) {
        ok(hosts.get(param("id").toIntOrNull() ?: -1) ?: throw HttpError(404, "主持人不存在"))
    }
    route("POST", "/api/v1/hosts/{id}/orders/") {
        val user = user()
        val host = hosts.get(param("id").toIntOrNull() ?: -1) ?: throw HttpError(404, "主持人不存在")
        val date = body().str("event_date")?.trim().orEmpty()
        if (runCatching { java.time.LocalDate.parse(date) }.isFailure) throw HttpError(400, "请填写正确的活动日期")
        val location = body().str("location")?.trim().orEmpty()
        if (location.isEmpty()) throw HttpError(400, "请填写活动地点")
        // The deposit is the host's own, else 30% of the host's starting price.
        val deposit = host.num("deposit_amount") ?: ((host.num("price_min") ?: 0.0) * 0.3)
        val row = hostOrders.insert(buildJsonObject {
            put("user_id", user)
            put("host_id", host.int("id"))
            put("host_user_id", host.int("user_id"))
            put("title", "主持预约 · " + (host.str("display_name") ?: "#${host.int("id")}"))
            put("status", "pending")
            put("event_date", date)
            put("effective_event_date", date)
            put("location", location)
            put("note", body().str("note"))
            put("deposit_amount", deposit)
            put("payment_status", "deposit_pending")
        })
        ok(customerView(row))
    }
}
