// Stand-in for the backend's editor, map and publish endpoints (see StandInServer): drafts made
// from templates (rows of "invitations", owner in user_id), their form data, preview and publish options. The map service (places, geocoding,
// static map image) is a plain stand-in over the seeded places of stubs/seed/templates.json.
package tech.brarerix.tekliname.stub

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Metres between two coordinates (haversine). */
private fun distanceM(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = 6_371_000.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
    return 2 * r * atan2(sqrt(a), sqrt(1 - a))
}

private fun JsonObject.lat() = str("latitude")!!.toDouble()
private fun JsonObject.lng() = str("longitude")!!.toDouble()

/** A 1×1 grey PNG standing in for the map tile service. */
private val MAP_TILE: ByteArray = java.util.Base64.getDecoder().decode(
    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4+PAhAAW6AtrJAyyqAAAAAElFTkSuQmCC",
)

internal fun StandInServer.editorRoutes() {
    val invitations = store.table("invitations")
    val templates = store.table("templates")
    val places = store.table("places")

    /** The caller's own invitation; others get 404. */
    fun Call.ownInvitation(): JsonObject {
        val row = invitations.require(param("id").toInt())
        if (row.int("user_id") != user()) throw HttpError(404, "未找到")
        return row
    }

    fun Call.previewPayload(row: JsonObject): JsonObject {
        val template = templates.get(row.int("template_id") ?: 0)
        return buildJsonObject {
            put("preview_h5_url", "${server.baseUrl}/h5/invitations/${row.int("id")}/")
            put("render_mode", "h5")
            put("editable_fields", template?.get("editable_fields") ?: JsonNull)
            put("user_custom_data", row["custom_data"] ?: JsonNull)
        }
    }

    route("POST", "/api/v1/invitations/") {
        val me = user()
        val templateId = body().int("template_id") ?: throw HttpError(400, "缺少模板")
        val template = templates.require(templateId)
        // A free template becomes the user's own once used; a paid one only through payment.
        if (template.price() <= 0.0 && !holdsTemplate(me, templateId)) {
            store.table("user_templates").insert(buildJsonObject {
                put("user_id", me)
                put("template_id", templateId)
            })
        }
        ok(invitations.insert(buildJsonObject {
            put("user_id", me)
            put("template_id", templateId)
            put("invitation_title", template.str("name"))
            put("event_category", template.str("category"))
            put("status", "draft")
        }))
    }

    route("GET", "/api/v1/invitations/{id}/") {
        val row = ownInvitation()
        ok(JsonObject(row - "password" + mapOf(
            "has_view_password" to JsonPrimitive(row.str("access_type") == "password"),
            "content" to buildJsonObject {
                put("music_url", row["music_url"] ?: JsonNull)
                put("music_id", row["music_id"] ?: JsonNull)
            },
        )))
    }

    route("GET", "/api/v1/invitations/{id}/editable-config/") {
        val row = ownInvitation()
        ok(buildJsonObject { put("editable_fields", templates.get(row.int("template_id") ?: 0)?.get("editable_fields") ?: JsonNull) })
    }

    route("GET", "/api/v1/invitations/{id}/preview/") { ok(previewPayload(ownInvitation())) }

    route("GET", "/api/v1/invitations/{id}/custom-data/") { ok(ownInvitation()["custom_data"] ?: JsonObject(emptyMap())) }

    route("PUT", "/api/v1/invitations/{id}/custom-data/") {
        val row = ownInvitation()
        val data = body()["custom_data"] as? JsonObject ?: throw HttpError(400, "缺少表单数据")
        ok(previewPayload(invitations.update(row.int("id")!!, mapOf("custom_data" to data))))
    }

    // Publish: a paid template the user has not bought is refused with template_not_purchased.
    route("PATCH", "/api/v1/invitations/{id}/") {
        val me = user()
        val row = ownInvitation()
        val body = body()
        val templateId = row.int("template_id")
        if (body.str("status") == "published" && templateId != null &&
            templates.require(templateId).price() > 0.0 && !holdsTemplate(me, templateId)
        ) {
            return@route json(buildJsonObject {
                put("success", false)
                put("message", "请先购买模板后再发布")
                put("error_code", "template_not_purchased")
                put("template_id", templateId)
            }, 402)
        }
        if (body.str("access_type") == "password" && body.str("password").isNullOrBlank()) {
            throw HttpError(400, "请设置查看密码")
        }
        val patch = body.filterKeys { it != "content" && it != "notify_guests" && it != "location" }.toMutableMap()
        (body["content"] as? JsonObject)?.let { patch["music_url"] = it["music_url"] ?: JsonNull; patch["music_id"] = it["music_id"] ?: JsonNull }
        body["access_type"]?.let { patch["is_public"] = JsonPrimitive((it as JsonPrimitive).content == "public") }
        body["location"]?.let { patch["location"] = it }
        if (body.str("status") == "published") patch["published_at"] = JsonPrimitive(java.time.Instant.now().toString())
        val updated = invitations.update(row.int("id")!!, patch)
        ok(buildJsonObject {
            put("id", updated.int("id"))
            put("status", updated.str("status"))
            put("show_in_public_feed", updated["show_in_public_feed"] ?: JsonNull)
        })
    }

    // The invitation page as the preview shows it: its title and the entered texts.
    route("GET", "/h5/invitations/{id}/", auth = false) {
        val row = invitations.require(param("id").toInt())
        val texts = (row["custom_data"] as? JsonObject).orEmpty().values.mapNotNull { (it as? JsonPrimitive)?.content }
        val html = "<html><body><h1>${row.str("invitation_title").orEmpty()}</h1>" +
            texts.joinToString("") { "<p>" + it.replace("<", "&lt;") + "</p>" } + "</body></html>"
        okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html)
    }

    route("GET", "/api/v1/music/background/") {
        val owned = userOrNull()?.let { me -> store.table("music_purchases").where { it.int("user_id") == me }.map { it.int("music_id") } }.orEmpty()
        ok(JsonArray(store.table("music").all().reversed().map { JsonObject(it + ("is_owned" to JsonPrimitive(it.int("id") in owned))) }))
    }

    // Map service stand-in over the seeded places.
    route("GET", "/api/v1/utility/nearby-pois/") {
        val lat = query("lat")?.toDoubleOrNull() ?: throw HttpError(400, "缺少坐标")
        val lng = query("lng")?.toDoubleOrNull() ?: throw HttpError(400, "缺少坐标")
        val radius = query("radius_m")?.toDoubleOrNull() ?: 1500.0
        val keyword = query("keyword")
        val rows = places.all()
            .filter { p -> keyword == null || listOf("name", "address").any { p.str(it)?.contains(keyword) == true } }
            .map { it to distanceM(lat, lng, it.lat(), it.lng()) }
            .filter { it.second <= radius }
            .sortedBy { it.second }
            .take(query("limit")?.toIntOrNull() ?: 10)
        ok(JsonArray(rows.map { (p, d) -> JsonObject(p + ("distance_m" to JsonPrimitive(d))) }))
    }

    route("GET", "/api/v1/utility/geocode/") {
        val address = query("address")?.trim() ?: throw HttpError(400, "请输入地址")
        // Matching is a plain substring test on the seeded names and addresses, and the first row
        // wins. An address absent from the seed gives 404, where a geocoding service would resolve
        // it.
        val place = places.all().firstOrNull { p -> listOf("name", "address").any { p.str(it)?.contains(address) == true } }
            ?: throw HttpError(404, "未找到该地址")
        ok(buildJsonObject {
            put("latitude", place.lat())
            put("longitude", place.lng())
            put("city", place.str("city"))
            put("province", place.str("province"))
            put("formatted_address", "${place.str("city")}${place.str("address")}")
        })
    }

    route("GET", "/api/v1/utility/reverse-city/") {
        val lat = query("lat")?.toDoubleOrNull() ?: throw HttpError(400, "缺少坐标")
        val lng = query("lng")?.toDoubleOrNull() ?: throw HttpError(400, "缺少坐标")
        // Coordinates more than 30 km from every seeded place give an empty ok() body instead of a
        // city, so only areas near the seed resolve.
        val nearest = places.all().minByOrNull { distanceM(lat, lng, it.lat(), it.lng()) }
            ?.takeIf { distanceM(lat, lng, it.lat(), it.lng()) <= 30_000 }
            ?: return@route ok()
        ok(buildJsonObject {
            put("city", nearest.str("city"))
            put("province", nearest.str("province"))
            put("district", nearest.str("district"))
            put("region_label", "${nearest.str("city")}${nearest.str("district")}")
        })
    }

    route("GET", "/api/v1/utility/map-static/", auth = false) {
        // Every query gets the same fixed image, with no auth. A static map service would draw the
        // requested centre, zoom and size.
        okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/png").setBody(okio.Buffer().write(MAP_TILE))
    }
}
