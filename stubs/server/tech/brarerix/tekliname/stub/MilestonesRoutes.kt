// Stand-in for the backend's milestone endpoints (see StandInServer): the pinned invitation of each
// user ("milestone_pins", id = user id), the memories recorded for an invitation's days
// ("milestone_memories", one per date; photos stored as uploads) and the home-screen widget's
// snapshot of the pinned (else the nearest) invitation. Invitations are the rows of "invitations"
// that the editor's routes keep (owner in user_id, event_date "yyyy-MM-dd").
package tech.brarerix.tekliname.stub

import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MultipartReader

internal fun StandInServer.milestonesRoutes() {
    val invitations = store.table("invitations")
    val pins = store.table("milestone_pins")
    val memories = store.table("milestone_memories")

    fun date(value: String?): LocalDate? = value?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
    fun titleOf(row: JsonObject, lang: String?): String =
        (if (lang == "ug") listOf("invitation_title_ug", "title_ug") else listOf("invitation_title_zh", "title_zh", "title"))
            .plus("invitation_title").firstNotNullOfOrNull { row.str(it)?.takeIf { t -> t.isNotBlank() } } ?: "MURASIM"
    fun mine(uid: Int) = invitations.where {
        it.int("user_id") == uid && it.str("status") !in setOf("cancelled", "draft") && date(it.str("event_date")) != null
    }
    fun Call.owned(): JsonObject {
        val row = invitations.get(param("id").toIntOrNull() ?: 0) ?: throw HttpError(404, "请帖不存在")
        if (row.int("user_id") != user()) throw HttpError(403, "无权操作此请帖")
        return row
    }
    fun memoryJson(row: JsonObject, invitation: JsonObject): JsonObject {
        val elapsed = date(invitation.str("event_date"))?.let { event ->
            date(row.str("memory_date"))?.let { ChronoUnit.DAYS.between(event, it).toInt() }?.takeIf { it >= 0 }
        }
        val text = row.str("text").orEmpty()
        return JsonObject(row + mapOf(
            "elapsed_days" to (elapsed?.let { JsonPrimitive(it) } ?: JsonNull),
            "snippet" to JsonPrimitive(text.take(40)),
        ))
    }
    fun memoriesOf(invitationId: Int) =
        memories.where { it.int("invitation_id") == invitationId }.sortedByDescending { it.str("memory_date") }

    // ---- Pin ----
    route("GET", "/api/v1/milestones/pin/") {
        val uid = user()
        val pinned = pins.get(uid)?.int("invitation_id")
        ok(buildJsonObject {
            put("pinned_invitation_id", pinned?.let { JsonPrimitive(it) } ?: JsonNull)
            put("candidates", JsonArray(mine(uid).map { row ->
                buildJsonObject {
                    put("id", row.int("id"))
                    put("title", titleOf(row, query("lang")))
                    put("event_date", row.str("event_date"))
                    put("event_category", row.str("event_category"))
                    put("is_pinned", row.int("id") == pinned)
                }
            }))
        })
    }
    route("PUT", "/api/v1/milestones/pin/") {
        val uid = user()
        val row = invitations.get(body().int("invitation_id") ?: 0) ?: throw HttpError(404, "请帖不存在")
        if (row.int("user_id") != uid) throw HttpError(403, "无权操作此请帖")
        if (pins.get(uid) == null) pins.insert(buildJsonObject { put("id", uid); put("invitation_id", row.int("id")) })
        else pins.update(uid, mapOf("invitation_id" to JsonPrimitive(row.int("id"))))
        ok(buildJsonObject { put("pinned_invitation_id", row.int("id")) })
    }

    // ---- Memories ----
    route("GET", "/api/v1/milestones/{id}/memories/") {
        val invitation = owned()
        val all = memoriesOf(invitation.int("id")!!)
        val size = query("page_size")?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val number = query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val slice = all.drop((number - 1) * size).take(size)
        ok(buildJsonObject {
            put("memories", JsonArray(slice.map { memoryJson(it, invitation) }))
            put("total", all.size)
        })
    }
    route("GET", "/api/v1/milestones/{id}/memories/by-date/") {
        val invitation = owned()
        val day = query("date") ?: throw HttpError(400, "缺少日期")
        val row = memoriesOf(invitation.int("id")!!).firstOrNull { it.str("memory_date") == day }
        ok(buildJsonObject { put("memory", row?.let { memoryJson(it, invitation) } ?: JsonNull) })
    }
    route("GET", "/api/v1/milestones/{id}/memories/latest/") {
        val invitation = owned()
        val row = memoriesOf(invitation.int("id")!!).firstOrNull()
        ok(buildJsonObject { put("latest", row?.let { memoryJson(it, invitation) } ?: JsonNull) })
    }
    route("POST", "/api/v1/milestones/{id}/memories/") {
        val invitation = owned()
        val invitationId = invitation.int("id")!!
        val isMultipart = request.getHeader("Content-Type")?.startsWith("multipart/") == true
        val (fields, photo) = if (isMultipart) formParts() else body().mapValues { (it.value as? JsonPrimitive)?.content.orEmpty() } to null
        val text = fields["text"]?.trim().orEmpty()
        if (text.isEmpty()) throw HttpError(400, "请输入记录内容")
        val day = date(fields["memory_date"])?.toString() ?: throw HttpError(400, "日期格式不正确")
        val photoUrl = photo?.let { (name, type, bytes) ->
            val key = "milestones/${java.util.UUID.randomUUID()}-${name.substringAfterLast('/')}"
            server.storeUpload(key, type, bytes)
            "${server.baseUrl}/uploads/$key"
        }
        val existing = memoriesOf(invitationId).firstOrNull { it.str("memory_date") == day }
        val patch = mapOf<String, JsonElement>(
            "text" to JsonPrimitive(text),
            "emoji" to JsonPrimitive(fields["emoji"] ?: "ring"),
        ) + (photoUrl?.let { mapOf("photo_url" to JsonPrimitive(it)) } ?: emptyMap())
        val row = if (existing != null) {
            memories.update(existing.int("id")!!, patch)
        } else {
            memories.insert(JsonObject(patch + mapOf(
                "invitation_id" to JsonPrimitive(invitationId),
                "user_id" to JsonPrimitive(user()),
                "memory_date" to JsonPrimitive(day),
            )))
        }
        ok(memoryJson(row, invitation))
    }
    route("DELETE", "/api/v1/milestones/{id}/memories/{mid}/") {
        val invitation = owned()
        val row = memories.get(param("mid").toIntOrNull() ?: 0)?.takeIf { it.int("invitation_id") == invitation.int("id") }
            ?: throw HttpError(404, "记录不存在")
        memories.delete(row.int("id")!!)
        ok()
    }

    // ---- Widget snapshot: the pinned invitation, else the nearest one ----
    route("GET", "/api/v1/milestones/widget-snapshot/") {
        val uid = user()
        val lang = query("lang") ?: "zh"
        val ug = lang == "ug"
        val today = LocalDate.now()
        val candidates = mine(uid)
        val pinned = pins.get(uid)?.int("invitation_id")
        val row = candidates.firstOrNull { it.int("id") == pinned }
            ?: candidates.minByOrNull { ChronoUnit.DAYS.between(today, date(it.str("event_date"))!!).let { d -> if (d < 0) 10_000 - d else d } }
            ?: throw HttpError(404, "暂无请帖")
        val event = date(row.str("event_date"))!!
        val days = ChronoUnit.DAYS.between(today, event).toInt()
        val (phase, number, headline) = when {
            days > 0 -> Triple("countdown", days, if (ug) "يەنە $days كۈن" else "还有 $days 天")
            days == 0 -> Triple("today", 0, if (ug) "بۈگۈن！" else "就在今天！")
            else -> Triple("countUp", -days, if (ug) "توي قىلىپ ${-days} كۈن" else "结婚第 ${-days} 天")
        }
        val latest = memoriesOf(row.int("id")!!).firstOrNull()
        ok(buildJsonObject {
            put("snapshot", buildJsonObject {
                put("locale", lang)
                put("is_rtl", ug)
                put("updated_at", java.time.Instant.now().toString())
                put("invitation_id", row.int("id"))
                put("anchor_date", event.toString())
                put("title", titleOf(row, lang))
                put("display", buildJsonObject {
                    put("phase", phase)
                    put("primary_number", number)
                    put("headline", headline)
                    put("progress", if (days in 0..30) (30 - days) / 30.0 else if (days < 0) 1.0 else 0.0)
                })
                put("memory_snippet", latest?.str("text")?.take(40))
                put("memory_photo_url", latest?.str("photo_url"))
                put("is_pinned", row.int("id") == pinned)
            })
        })
    }
}

/** The text fields and the first file (name, content type, bytes) of a multipart form. */
private fun Call.formParts(): Pair<Map<String, String>, Triple<String, String, ByteArray>?> {
    val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        ?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "需要 multipart 表单")
    val fields = mutableMapOf<String, String>()
    var file: Triple<String, String, ByteArray>? = null
    MultipartReader(okio.Buffer().write(bodyBytes()), boundary).use { reader ->
        while (true) {
            val part = reader.nextPart() ?: break
            val disposition = part.headers["Content-Disposition"].orEmpty()
            val name = Regex("""name="([^"]*)"""").find(disposition)?.groupValues?.get(1).orEmpty()
            val filename = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            if (filename != null) {
                if (file == null) file = Triple(filename, part.headers["Content-Type"] ?: "application/octet-stream", part.body.readByteArray())
            } else {
                fields[name] = part.body.readUtf8()
            }
        }
    }
    return fields to file
}
