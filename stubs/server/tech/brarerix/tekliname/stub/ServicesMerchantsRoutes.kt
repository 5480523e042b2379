// Stand-in for the backend's services, merchants, booking endpoints (see StandInServer). Merchants,
// services and store coupons come from stubs/seed/home.json and stubs/seed/services.json; claimed
// coupons are stored per user.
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

    // Claiming a store coupon gives the user one customer coupon with a redeem code.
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
            put("status", "unused")
            put("redeem_code", "C" + (100000..999999).random())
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
}
