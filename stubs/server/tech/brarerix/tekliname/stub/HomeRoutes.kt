// Stand-in for the backend's home, search, flash sales endpoints (see StandInServer). The
// catalogue (banners, modules, announcements, flash sales, featured hosts, merchants, services,
// categories) comes from stubs/seed/home.json, the templates from stubs/seed/templates.json; clicks
// are counted on the rows.
package tech.brarerix.tekliname.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun StandInServer.homeRoutes() {
    fun active(rows: List<JsonObject>) = rows.filter { it.str("is_active") != "false" }
    fun ordered(rows: List<JsonObject>) = rows.sortedBy { it.int("order") ?: 0 }
    fun Call.limit(rows: List<JsonObject>) = query("limit")?.toIntOrNull()?.let { rows.take(it) } ?: rows
    fun JsonObject.text(vararg keys: String) = keys.mapNotNull { str(it) }.joinToString(" ")
    fun JsonObject.num(key: String) = (this[key] as? JsonPrimitive)?.content?.toDoubleOrNull()

    /** Rows of the city asked for come first, marked local; the others follow. */
    fun Call.localFirst(rows: List<JsonObject>, cityKey: String): List<JsonObject> {
        val city = query("city")
        return rows.map { row ->
            val local = city != null && row.str(cityKey)?.let { it.startsWith(city) || city.startsWith(it) } == true
            JsonObject(row + ("is_local" to JsonPrimitive(local)))
        }.sortedByDescending { it.str("is_local") == "true" }
    }

    route("GET", "/api/v1/homepage/modules/", auth = false) {
        ok(JsonArray(ordered(store.table("homepage_modules").all())))
    }
    route("POST", "/api/v1/homepage/modules/click/", auth = false) {
        val type = body().str("module_type") ?: throw HttpError(400, "缺少 module_type")
        val module = store.table("homepage_modules").where { it.str("module_type") == type }.firstOrNull()
            ?: throw HttpError(404, "未找到")
        store.table("homepage_modules").update(module.int("id")!!, mapOf("click_count" to JsonPrimitive((module.int("click_count") ?: 0) + 1)))
        ok()
    }
    route("GET", "/api/v1/homepage/announcements/", auth = false) {
        ok(JsonArray(active(store.table("announcements").all())))
    }
    route("GET", "/api/v1/homepage/banners/", auth = false) {
        ok(JsonArray(ordered(active(store.table("banners").all()))))
    }
    route("POST", "/api/v1/homepage/banners/{id}/click/", auth = false) {
        val banners = store.table("banners")
        val banner = banners.require(param("id").toIntOrNull() ?: throw HttpError(404, "未找到"))
        banners.update(banner.int("id")!!, mapOf("click_count" to JsonPrimitive((banner.int("click_count") ?: 0) + 1)))
        ok()
    }
    route("GET", "/api/v1/homepage/hot-templates/", auth = false) {
        ok(JsonArray(store.table("templates").all().sortedByDescending { it.int("view_count") ?: it.int("download_count") ?: 0 }.take(10)))
    }
    route("GET", "/api/v1/homepage/flash-sales/", auth = false) {
        ok(JsonArray(ordered(active(store.table("flash_sales").all())).take(10)))
    }
    route("GET", "/api/v1/homepage/featured-hosts/", auth = false) {
        ok(JsonArray(limit(localFirst(store.table("hosts").where { it.str("is_featured") == "true" }, "city"))))
    }
    route("GET", "/api/v1/homepage/featured-merchants/", auth = false) {
        ok(JsonArray(limit(localFirst(store.table("merchants").where { it.str("is_featured") == "true" }, "city"))))
    }
    route("GET", "/api/v1/homepage/featured-services/", auth = false) {
        ok(JsonArray(limit(localFirst(store.table("services").where { it.str("is_featured") == "true" }, "city_name"))))
    }

    // Flash sales: filtered by target type, category and keyword, sorted as asked.
    route("GET", "/api/v1/flash-sales/", auth = false) {
        val type = query("target_type")
        val category = query("category")
        val q = query("q")
        var rows = active(store.table("flash_sales").all()).filter { row ->
            (type == null || row.str("target_type") == type) &&
                (category == null || row.str("category") == category) &&
                (q == null || row.text("title", "subtitle").contains(q, ignoreCase = true))
        }
        rows = when (query("sort")) {
            "newest" -> rows.sortedByDescending { it.str("start_time").orEmpty() }
            "price_low" -> rows.sortedBy { it.num("sale_price") ?: 0.0 }
            "price_high" -> rows.sortedByDescending { it.num("sale_price") ?: 0.0 }
            "nearby" -> rows.sortedBy { it.num("distance_km") ?: Double.MAX_VALUE }
            else -> ordered(rows)
        }
        page(rows)
    }

    route("GET", "/api/v1/merchants/categories/", auth = false) {
        ok(JsonArray(store.table("merchant_categories").all().reversed()))
    }
    route("GET", "/api/v1/packages/categories/", auth = false) {
        ok(JsonArray(store.table("package_categories").all().reversed()))
    }

    // The service catalogue, searched by name and description.
    fun Call.sorted(rows: List<JsonObject>): List<JsonObject> {
        val ordering = query("ordering") ?: return rows
        val key = ordering.removePrefix("-").let { if (it == "average_rating") "rating" else it }
        val sorted = rows.sortedBy { it.num(key) ?: 0.0 }
        return if (ordering.startsWith("-")) sorted.reversed() else sorted
    }
    route("GET", "/api/v1/services/", auth = false) {
        val search = query("search")
        val category = query("category")
        page(sorted(store.table("services").where { row ->
            (search == null || row.text("name", "name_zh", "name_ug", "description", "merchant_name").contains(search, ignoreCase = true)) &&
                (category == null || row.str("category") == category)
        }))
    }

    // A user's store coupons, as claimed from merchants.
    route("GET", "/api/v1/loyalty/my-coupons/") {
        val status = query("status")
        ok(JsonArray(store.table("loyalty_customer_coupons").where {
            it.int("user_id") == user() && (status == null || it.str("status") == status)
        }))
    }

    // The header badge: the user's notifications not yet read.
    route("GET", "/api/v1/notifications/unread-count/") {
        val user = user()
        val unread = store.table("notifications").where { it.int("user_id") == user && it.str("is_read") != "true" }.size
        ok(buildJsonObject { put("unread_count", unread) })
    }
}
