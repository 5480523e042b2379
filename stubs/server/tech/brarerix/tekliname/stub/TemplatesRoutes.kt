// Stand-in for the backend's templates endpoints (see StandInServer): the catalogue (seeded from
// stubs/seed/templates.json), the templates a user holds, reviews and template favourites.
package tech.brarerix.tekliname.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The price of a template row; a missing or unreadable price is free. */
internal fun JsonObject.price(): Double = str("price")?.toDoubleOrNull() ?: 0.0

/** A user holds a template once bought or, when it is free, once an invitation was made from it. */
internal fun StandInServer.holdsTemplate(userId: Int?, templateId: Int): Boolean =
    userId != null && store.table("user_templates").where { it.int("user_id") == userId && it.int("template_id") == templateId }.isNotEmpty()

internal fun StandInServer.templatesRoutes() {
    val templates = store.table("templates")
    val categories = store.table("template_categories")
    val reviews = store.table("template_reviews")
    val favorites = store.table("favorites")
    val userTemplates = store.table("user_templates")

    fun Call.templateJson(row: JsonObject): JsonObject {
        val id = row.int("id")!!
        val rows = reviews.where { it.int("template_id") == id }
        val held = server.holdsTemplate(userOrNull(), id)
        return JsonObject(
            row - "editable_fields" + mapOf(
                "review_count" to JsonPrimitive(rows.size),
                "avg_rating" to if (rows.isEmpty()) JsonNull else JsonPrimitive(rows.sumOf { it.str("rating")!!.toDouble() } / rows.size),
                "favorite_count" to JsonPrimitive(favorites.where { it.str("favorite_type") == "template" && it.int("object_id") == id }.size),
                "is_purchased" to JsonPrimitive(held),
                "has_purchased" to JsonPrimitive(held),
            ),
        )
    }

    route("GET", "/api/v1/templates/categories/", auth = false) {
        ok(JsonArray(categories.all().reversed().map { c ->
            val count = if (c.str("value") == "all") templates.all().size else templates.where { it.str("category") == c.str("value") }.size
            JsonObject(c + ("count" to JsonPrimitive(count)))
        }))
    }

    route("GET", "/api/v1/templates/", auth = false) {
        val category = query("category")
        val search = query("search")?.trim()
        var rows = templates.all().filter { t ->
            (category == null || t.str("category") == category) &&
                (search == null || listOf("name", "name_zh", "name_ug", "description", "tags").any { t.str(it)?.contains(search, ignoreCase = true) == true })
        }
        rows = when (query("ordering")) {
            "price" -> rows.sortedBy { it.price() }
            "-price" -> rows.sortedByDescending { it.price() }
            "-download_count" -> rows.sortedByDescending { it.int("download_count") ?: 0 }
            else -> rows
        }
        page(rows.map { templateJson(it) })
    }

    route("GET", "/api/v1/templates/mine/") {
        val me = user()
        page(userTemplates.where { it.int("user_id") == me }.map { held ->
            val t = templates.require(held.int("template_id")!!)
            buildJsonObject {
                put("id", held.int("id"))
                put("template", buildJsonObject {
                    put("id", t.int("id"))
                    put("name", t.str("name"))
                    put("name_ug", t.str("name_ug"))
                    put("cover_image", t.str("cover_image"))
                    put("has_html_content", t["has_html_content"] ?: JsonNull)
                })
                put("purchase_price", t.price())
                put("purchased_at", held.str("created_at"))
                put("can_use", true)
                put("can_use_now", true)
                put("status", "active")
            }
        })
    }

    route("GET", "/api/v1/templates/{id}/", auth = false) {
        ok(templateJson(templates.require(param("id").toInt())))
    }

    route("GET", "/api/v1/templates/{id}/preview/", auth = false) {
        val id = templates.require(param("id").toInt()).int("id")
        ok(buildJsonObject { put("preview_h5_url", "${server.baseUrl}/h5/templates/$id/") })
    }

    // The template's sample page as the preview shows it: its name and the fields it offers.
    route("GET", "/h5/templates/{id}/", auth = false) {
        val t = templates.require(param("id").toInt())
        val labels = ((t["editable_fields"] as? JsonObject)?.get("fields") as? JsonArray).orEmpty()
            .mapNotNull { (it as? JsonObject)?.str("label_zh") }
        val html = "<html><body><h1>${t.str("name").orEmpty()}</h1>" + labels.joinToString("") { "<p>$it</p>" } + "</body></html>"
        okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html)
    }

    route("GET", "/api/v1/templates/{id}/reviews/", auth = false) {
        val id = templates.require(param("id").toInt()).int("id")
        val rows = reviews.where { it.int("template_id") == id }
        ok(buildJsonObject {
            put("count", rows.size)
            put("results", JsonArray(rows))
            put("is_preset_mode", false)
        })
    }

    route("POST", "/api/v1/templates/{id}/reviews/") {
        val me = user()
        val id = templates.require(param("id").toInt()).int("id")!!
        if (!server.holdsTemplate(me, id)) throw HttpError(403, "购买后才能评价")
        val body = body()
        val rating = body.int("rating") ?: throw HttpError(400, "请选择评分")
        if (rating !in 1..5) throw HttpError(400, "评分须在 1 到 5 之间")
        val presetId = body.int("preset_template_id")
        val comment = body.str("comment")?.trim().orEmpty()
        if (presetId == null && comment.isEmpty()) throw HttpError(400, "评价内容不能为空")
        val author = store.table("users").require(me)
        ok(reviews.insert(buildJsonObject {
            put("template_id", id)
            put("user", buildJsonObject {
                put("id", me)
                put("username", author.str("username"))
                put("display_name", author.str("display_name"))
            })
            put("rating", rating)
            put("comment", comment)
            if (presetId != null) put("preset_template_id", presetId)
        }))
    }

    route("DELETE", "/api/v1/templates/{id}/reviews/{reviewId}/") {
        val review = reviews.require(param("reviewId").toInt())
        if (review.int("template_id") != param("id").toInt()) throw HttpError(404, "未找到")
        if ((review["user"] as? JsonObject)?.int("id") != user()) throw HttpError(403, "只能删除自己的评价")
        reviews.delete(review.int("id")!!)
        ok()
    }

    // Favourites of any kind; the template detail checks and toggles its own.
    route("GET", "/api/v1/favorites/check/") {
        val me = user()
        val mine = favorites.where {
            it.int("user_id") == me && it.str("favorite_type") == query("favorite_type") && it.str("object_id") == query("object_id")
        }.firstOrNull()
        ok(buildJsonObject {
            put("is_favorited", mine != null)
            put("favorite_id", mine?.int("id"))
        })
    }

    route("POST", "/api/v1/favorites/toggle/") {
        val me = user()
        val body = body()
        val type = body.str("favorite_type") ?: throw HttpError(400, "缺少收藏类型")
        val objectId = body.int("object_id") ?: throw HttpError(400, "缺少收藏对象")
        val mine = favorites.where { it.int("user_id") == me && it.str("favorite_type") == type && it.int("object_id") == objectId }
        if (mine.isEmpty()) favorites.insert(JsonObject(body + ("user_id" to JsonPrimitive(me))))
        else mine.forEach { favorites.delete(it.int("id")!!) }
        ok(buildJsonObject {
            put("is_favorited", mine.isEmpty())
            put("favorite_count", favorites.where { it.str("favorite_type") == type && it.int("object_id") == objectId }.size)
        })
    }
}
