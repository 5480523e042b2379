// Stand-in for the backend's wedding plans endpoints (see StandInServer): plans ("wedding_plans", owner in
// user_id), their segments ("wedding_plan_segments"), contacts ("wedding_plan_contacts") and bookings.
// The presets (event types, binding options, segment catalogue) and the bookable resources
// ("wedding_plan_resources") come from stubs/seed/wedding_plans.json. The treasurer gift QR is a stand-in
// for a QR renderer: the payload text in base64.
package tech.brarerix.tekliname.stub

import java.time.LocalDate
import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

internal fun StandInServer.weddingPlansRoutes() {
    val plans = store.table("wedding_plans")
    val segments = store.table("wedding_plan_segments")
    val contacts = store.table("wedding_plan_contacts")
    val presets = store.table("wedding_plan_presets")
    val resources = store.table("wedding_plan_resources")

    fun presetList(kind: String): List<JsonObject> = presets.where { it.str("kind") == kind }.reversed()
    fun catalog(): List<JsonObject> = presetList("segment")

    fun owned(call: Call): JsonObject {
        val row = plans.require(call.param("id").toIntOrNull() ?: throw HttpError(404, "未找到"))
        if (row.int("user_id") != call.user()) throw HttpError(403, "无权操作此婚礼计划")
        return row
    }

    fun segmentsOf(planId: Int) = segments.where { it.int("plan_id") == planId }.sortedWith(
        compareBy<JsonObject>({ it.str("event_date").orEmpty() }, { it.str("event_time").orEmpty() }, { it.int("id") }),
    )

    fun segmentOf(call: Call, planId: Int): JsonObject {
        val seg = segments.require(call.param("sid").toIntOrNull() ?: throw HttpError(404, "未找到"))
        if (seg.int("plan_id") != planId) throw HttpError(404, "未找到")
        return seg
    }

    fun shangliangDate(plan: JsonObject): String? {
        val date = plan.str("wedding_date")?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() } ?: return null
        val days = plan.int("shangliang_offset_days") ?: 0
        return if (days > 0) date.minusDays(days.toLong()).toString() else null
    }

    fun eventTypeLabel(key: String?, lang: String): String? =
        presetList("event_type").firstOrNull { it.str("key") == key }?.str("label_$lang")

    fun item(plan: JsonObject): JsonObject {
        val id = plan.int("id")!!
        val segs = segmentsOf(id)
        val booked = segs.count { it.str("status") == "booked" }
        val pending = segs.count { it.str("status") != "booked" && it.str("status") != "skipped" }
        return JsonObject(
            plan - "user_id" + mapOf(
                "event_type_label_zh" to JsonPrimitive(eventTypeLabel(plan.str("event_type"), "zh")),
                "event_type_label_ug" to JsonPrimitive(eventTypeLabel(plan.str("event_type"), "ug")),
                "segment_count" to JsonPrimitive(segs.size),
                "segments_booked" to JsonPrimitive(booked),
                "segments_pending" to JsonPrimitive(pending),
                "status" to JsonPrimitive(if (segs.isNotEmpty() && pending == 0) "ready_for_invite" else if (booked > 0) "booking" else "draft"),
                "can_delete" to JsonPrimitive(booked == 0),
                "delete_block_code" to if (booked == 0) JsonNull else JsonPrimitive("has_booked_segments"),
                "updated_at" to (plan["updated_at"] ?: plan["created_at"] ?: JsonNull),
            ),
        )
    }

    fun detail(plan: JsonObject): JsonObject =
        JsonObject(item(plan) + ("segments" to JsonArray(segmentsOf(plan.int("id")!!))))

    /** A new segment row from a catalogue entry, dated by its anchor. */
    fun fromCatalog(plan: JsonObject, entry: JsonObject, showOnTimeline: Boolean?): JsonObject {
        val date = if (entry.str("date_anchor")?.startsWith("shangliang") == true) shangliangDate(plan) else null
        return segments.insert(buildJsonObject {
            put("plan_id", plan.int("id"))
            put("segment_key", entry.str("segment_key"))
            put("title_zh", entry.str("title_zh"))
            put("title_ug", entry.str("title_ug"))
            put("event_date", date ?: plan.str("wedding_date"))
            put("event_time", entry.str("event_time") ?: "12:00")
            put("booking_mode", entry.str("booking_mode") ?: "venue")
            put("venue_type", entry.str("venue_type"))
            put("status", "pending")
            put("is_custom", false)
            put("show_on_timeline", showOnTimeline ?: (entry["default_show_on_timeline"] as? JsonPrimitive)?.content?.toBooleanStrictOrNull() ?: true)
        })
    }

    route("GET", "/api/v1/wedding-plans/presets/") {
        ok(buildJsonObject {
            put("event_types", JsonArray(presetList("event_type").map { JsonObject(it - "kind" - "id" - "created_at") }))
            put("service_binding_options", JsonArray(presetList("binding").map { JsonObject(it - "kind" - "id" - "created_at") }))
            put("segment_catalog_all", JsonArray(catalog().map { JsonObject(it - "kind" - "id" - "created_at") }))
        })
    }

    route("GET", "/api/v1/wedding-plans/") {
        val me = user()
        ok(JsonArray(plans.where { it.int("user_id") == me }.map(::item)))
    }

    route("POST", "/api/v1/wedding-plans/") {
        val me = user()
        val b = body()
        val date = b.str("wedding_date")?.trim().orEmpty()
        if (date.isEmpty()) throw HttpError(400, "请选择婚礼日期")
        val eventType = b.str("event_type")?.trim().orEmpty()
        if (eventType.isEmpty()) throw HttpError(400, "请选择活动类型")
        val plan = plans.insert(JsonObject(b - "selected_segment_keys" - "custom_segments" - "segment_overrides" + mapOf(
            "user_id" to JsonPrimitive(me),
            "wedding_date" to JsonPrimitive(date),
        )))
        val overrides = (b["segment_overrides"] as? JsonObject).orEmpty()
        val keys = (b["selected_segment_keys"] as? JsonArray)?.map { (it as JsonPrimitive).content }.orEmpty()
        keys.forEach { key ->
            val entry = catalog().firstOrNull { it.str("segment_key") == key } ?: return@forEach
            val show = (overrides[key] as? JsonObject)?.get("show_on_timeline")?.let { (it as JsonPrimitive).content.toBooleanStrictOrNull() }
            fromCatalog(plan, entry, show)
        }
        (b["custom_segments"] as? JsonArray)?.forEach { c ->
            val o = c.jsonObject
            segments.insert(JsonObject(o + mapOf(
                "plan_id" to JsonPrimitive(plan.int("id")),
                "event_date" to JsonPrimitive(o.str("event_date") ?: date),
                "status" to JsonPrimitive("pending"),
                "is_custom" to JsonPrimitive(true),
                "booking_mode" to JsonPrimitive("service"),
            )))
        }
        ok(detail(plan))
    }

    route("GET", "/api/v1/wedding-plans/{id}/") { ok(detail(owned(this))) }

    route("PATCH", "/api/v1/wedding-plans/{id}/") {
        val plan = owned(this)
        val patch = body().filterValues { it !is JsonNull } + ("updated_at" to JsonPrimitive(java.time.Instant.now().toString()))
        ok(detail(plans.update(plan.int("id")!!, patch)))
    }

    route("DELETE", "/api/v1/wedding-plans/{id}/") {
        val plan = owned(this)
        val id = plan.int("id")!!
        if (segmentsOf(id).any { it.str("status") == "booked" }) throw HttpError(400, "计划中已有预订的环节，不能删除")
        segmentsOf(id).forEach { segments.delete(it.int("id")!!) }
        contacts.where { it.int("plan_id") == id }.forEach { contacts.delete(it.int("id")!!) }
        plans.delete(id)
        ok()
    }

    route("POST", "/api/v1/wedding-plans/{id}/sync-invitation/") {
        val plan = owned(this)
        val segs = segmentsOf(plan.int("id")!!)
        val filled = mutableListOf<JsonElement>()
        val missing = mutableListOf<JsonElement>()
        fun entry(id: String, value: String?) = buildJsonObject { put("id", id); put("value", value) }
        val couple = listOfNotNull(plan.str("groom_name"), plan.str("bride_name")).filter { it.isNotBlank() }
        if (couple.isEmpty()) missing += entry("couple", null) else filled += entry("couple", couple.joinToString(" & "))
        filled += entry("wedding_date", plan.str("wedding_date"))
        val timeline = segs.count { it.str("status") != "skipped" }
        if (timeline > 0) filled += entry("timeline", timeline.toString())
        ok(buildJsonObject {
            put("invitation_id", plan.int("related_invitation_id"))
            put("sync_summary", buildJsonObject {
                put("filled", JsonArray(filled))
                put("missing", JsonArray(missing))
                put("filled_count", filled.size)
            })
        })
    }

    route("POST", "/api/v1/wedding-plans/{id}/segments/") {
        val plan = owned(this)
        val b = body()
        if (b.str("title_zh").isNullOrBlank()) throw HttpError(400, "请填写环节名称")
        ok(segments.insert(JsonObject(b + mapOf(
            "plan_id" to JsonPrimitive(plan.int("id")),
            "status" to JsonPrimitive("pending"),
            "is_custom" to JsonPrimitive(true),
            "booking_mode" to JsonPrimitive("service"),
        ))))
    }

    route("POST", "/api/v1/wedding-plans/{id}/segments/from-catalog/") {
        val plan = owned(this)
        val key = body().str("segment_key")
        val entry = catalog().firstOrNull { it.str("segment_key") == key } ?: throw HttpError(400, "未知环节")
        ok(fromCatalog(plan, entry, null))
    }

    route("PATCH", "/api/v1/wedding-plans/{id}/segments/{sid}/") {
        val plan = owned(this)
        val seg = segmentOf(this, plan.int("id")!!)
        ok(segments.update(seg.int("id")!!, body().filterValues { it !is JsonNull }))
    }

    route("DELETE", "/api/v1/wedding-plans/{id}/segments/{sid}/") {
        val plan = owned(this)
        val seg = segmentOf(this, plan.int("id")!!)
        if (seg.str("status") == "booked") throw HttpError(400, "已预订的环节请先取消预订")
        segments.delete(seg.int("id")!!)
        ok()
    }

    route("GET", "/api/v1/wedding-plans/{id}/segments/{sid}/availability/") {
        val plan = owned(this)
        val seg = segmentOf(this, plan.int("id")!!)
        val date = query("date") ?: seg.str("event_date")
        val venueType = query("venue_type") ?: seg.str("venue_type")
        // Resources already booked on that date by any plan are taken.
        val taken = segments.where { it.str("status") == "booked" && it.str("event_date") == date && it.int("id") != seg.int("id") }
            .mapNotNull { it.int("resource_id") }.toSet()
        val matches = resources.all().reversed().filter { r ->
            venueType.isNullOrBlank() || r.str("venue_type") == null || r.str("venue_type") == venueType
        }.map { r ->
            JsonObject(r - "id" - "created_at" + mapOf(
                "resource_id" to JsonPrimitive(r.int("id")),
                "user_time_check" to buildJsonObject { put("available", r.int("id") !in taken) },
            ))
        }
        val limit = query("limit")?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val offset = query("offset")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val from = offset.coerceAtMost(matches.size)
        val to = (from + limit).coerceAtMost(matches.size)
        ok(buildJsonObject {
            put("results", JsonArray(matches.subList(from, to)))
            put("count", matches.size)
            put("has_more", to < matches.size)
        })
    }

    route("POST", "/api/v1/wedding-plans/{id}/segments/{sid}/book/") {
        val plan = owned(this)
        val seg = segmentOf(this, plan.int("id")!!)
        val b = body()
        val resource = resources.require(b.int("resource_id") ?: throw HttpError(400, "请选择预订项"))
        if (seg.str("status") == "booked" && (b["replace"] as? JsonPrimitive)?.content != "true") throw HttpError(400, "该环节已预订")
        val clash = segments.where {
            it.str("status") == "booked" && it.int("resource_id") == resource.int("id") &&
                it.str("event_date") == seg.str("event_date") && it.int("id") != seg.int("id")
        }
        if (clash.isNotEmpty()) throw HttpError(400, "该档期已被预订")
        val updated = segments.update(seg.int("id")!!, mapOf(
            "status" to JsonPrimitive("booked"),
            "resource_id" to JsonPrimitive(resource.int("id")),
            "event_time" to (b["start_time"] ?: seg["event_time"] ?: JsonNull),
            "venue_display_name" to (resource["resource_name"] ?: JsonNull),
            "merchant_name" to (resource["merchant_name"] ?: JsonNull),
            "location_text" to (resource["address"] ?: JsonNull),
            "can_unbook" to JsonPrimitive(true),
        ))
        // Payment stays unpaid: no order is paid here.
        ok(buildJsonObject {
            put("segment", updated)
            put("need_payment", false)
            put("total_amount", (resource["contract_total"] as? JsonPrimitive)?.content?.toDoubleOrNull())
        })
    }

    route("POST", "/api/v1/wedding-plans/{id}/segments/{sid}/unbook/") {
        val plan = owned(this)
        val seg = segmentOf(this, plan.int("id")!!)
        if (seg.str("status") != "booked") throw HttpError(400, "该环节尚未预订")
        val updated = segments.update(seg.int("id")!!, mapOf(
            "status" to JsonPrimitive("pending"),
            "resource_id" to JsonNull,
            "venue_display_name" to JsonNull,
            "merchant_name" to JsonNull,
            "can_unbook" to JsonPrimitive(false),
        ))
        ok(buildJsonObject { put("segment", updated) })
    }

    route("GET", "/api/v1/wedding-plans/{id}/contacts/") {
        val plan = owned(this)
        ok(JsonArray(contacts.where { it.int("plan_id") == plan.int("id") }.reversed()))
    }

    route("POST", "/api/v1/wedding-plans/{id}/contacts/") {
        val plan = owned(this)
        val b = body()
        if (b.str("name").isNullOrBlank()) throw HttpError(400, "请填写姓名")
        ok(contacts.insert(JsonObject(b + ("plan_id" to JsonPrimitive(plan.int("id"))))))
    }

    fun treasurer(call: Call, plan: JsonObject): JsonObject {
        val c = contacts.require(call.param("tid").toIntOrNull() ?: throw HttpError(404, "未找到"))
        if (c.int("plan_id") != plan.int("id") || c.str("role") != "treasurer") throw HttpError(404, "未找到账房")
        return c
    }

    route("POST", "/api/v1/wedding-plans/{id}/treasurers/{tid}/gift-qr/") {
        val plan = owned(this)
        val t = treasurer(this, plan)
        val invitationId = plan.int("related_invitation_id")
        ok(buildJsonObject {
            put("invitation_id", invitationId)
            // Without a linked invitation there is nothing to pay into: no image.
            put("image_base64", invitationId?.let {
                Base64.getEncoder().encodeToString("gift:$it:treasurer:${t.int("id")}".toByteArray())
            })
        })
    }

    route("GET", "/api/v1/wedding-plans/{id}/treasurers/{tid}/dashboard/") {
        val plan = owned(this)
        val t = treasurer(this, plan)
        val invitationId = plan.int("related_invitation_id")
        val gifts = if (invitationId == null) emptyList() else store.table("gifts").where {
            it.int("invitation_id") == invitationId && it.int("treasurer_id") == t.int("id")
        }
        val total = gifts.sumOf { (it.str("amount") ?: "0").toDoubleOrNull() ?: 0.0 }
        ok(buildJsonObject {
            put("invitation_id", invitationId)
            put("treasurer_id", t.int("id"))
            put("treasurer_name", t.str("name"))
            put("total_count", gifts.size)
            put("total_amount", "%.2f".format(total))
            put("recent", JsonArray(gifts.take(10).map { g ->
                buildJsonObject {
                    put("gift_id", g.int("id").toString())
                    put("giver_name", g.str("giver_name") ?: g.str("sender_name"))
                    put("amount", g.str("amount"))
                    put("paid_at", g.str("paid_at") ?: g.str("created_at"))
                    put("message", g.str("message"))
                }
            }))
        })
    }
}

private fun JsonObject?.orEmpty(): JsonObject = this ?: JsonObject(emptyMap())
