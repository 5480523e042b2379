// Stand-in for the backend's AI assistant service (see StandInServer), which can't be had here. It
// keeps real sessions per user (messages, titles, previews, pending confirmations), but the "AI" is
// a plain stand-in: each reply is built from the message it got (keywords pick the cards, drawn
// from the templates catalogue and the categories in stubs/seed/assistant.json), streamed as SSE events
// thinking / message_delta / done. Text-to-speech answers a short generated WAV tone whose length
// follows the text; speech-to-text answers a transcript derived from the upload (the bytes read as
// UTF-8 text when they are text, else a note of their size).
package tech.brarerix.tekliname.stub

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

internal fun StandInServer.assistantRoutes() {
    val sessions = store.table("assistant_sessions")

    fun Call.session(id: String): JsonObject {
        val row = id.toIntOrNull()?.let { sessions.get(it) }
        if (row == null || row.int("user_id") != user()) throw HttpError(404, "会话不存在")
        return row
    }

    fun Call.chatPayload(row: JsonObject, reply: String?, cards: JsonArray?, extra: Map<String, JsonElement> = emptyMap()) =
        buildJsonObject {
            put("session_id", row.int("id").toString())
            reply?.let { put("reply", it) }
            cards?.let { put("ui_cards", it) }
            put("candidates", row["candidates"] ?: JsonArray(emptyList()))
            row.int("selected_index")?.let { put("selected_index", it) }
            row["preview_job"]?.let { put("preview_job", it) }
            extra.forEach { (k, v) -> put(k, v) }
        }

    /** Runs one chat turn: stores the user's message and the reply built from it. */
    fun Call.chatTurn(message: String, sessionId: String?, lang: String, images: List<String>, eventInfo: JsonElement?): JsonObject {
        val uid = user()
        val existing = sessionId?.let { id -> id.toIntOrNull()?.let { sessions.get(it) }?.takeIf { it.int("user_id") == uid } }
        val row = existing ?: sessions.insert(buildJsonObject {
            put("user_id", uid)
            put("messages", JsonArray(emptyList()))
        })
        val id = row.int("id")!!
        val userText = message.ifBlank { if (lang == "ug") "رەسىم يوللاندى" else "[图片 ${images.size} 张]" }
        val turn = assistantReply(message, images, lang, row, eventInfo)
        val messages = row["messages"]!!.jsonArray + listOf(
            buildJsonObject { put("role", "user"); put("content", userText) },
            buildJsonObject { put("role", "assistant"); put("content", turn.reply) },
        )
        val patch = mutableMapOf<String, JsonElement>(
            "messages" to JsonArray(messages),
            "preview" to JsonPrimitive(turn.reply.take(60)),
            "updated_at" to JsonPrimitive(Instant.now().toString()),
        )
        if (row.str("title").isNullOrBlank()) patch["title"] = JsonPrimitive(userText.take(40))
        if (images.isNotEmpty()) patch["images"] = JsonArray((row["images"] as? JsonArray).orEmpty() + images.map(::JsonPrimitive))
        turn.candidates?.let {
            patch["candidates"] = it
            patch["selected_index"] = JsonPrimitive(0)
            patch["preview_job"] = buildJsonObject { put("status", "warming"); put("total", it.size); put("ready", 0); put("warming", it.size) }
        }
        turn.confirmation?.let { patch["confirmations"] = JsonArray((row["confirmations"] as? JsonArray).orEmpty() + it) }
        val updated = sessions.update(id, patch)
        return chatPayload(
            updated,
            turn.reply,
            turn.cards,
            buildMap {
                turn.quickActions?.let { put("quick_actions", it) }
                turn.confirmation?.let { put("confirmation_cards", JsonArray(listOf(it))) }
            },
        )
    }

    route("GET", "/api/v1/assistant/bootstrap/") {
        user()
        ok(buildJsonObject {
            put("quick_actions", quickActions(query("lang") ?: "zh", listOf("help", "budget", "nearby")))
            put("collection_categories", JsonArray(store.table("assistant_categories").all().reversed()))
            put("voice_features", buildJsonObject {
                put("zh", buildJsonObject { put("stt", true); put("tts", true) })
                put("ug", buildJsonObject { put("stt", true); put("tts", true) })
            })
        })
    }

    route("POST", "/api/v1/assistant/chat/") {
        val body = body()
        val images = (body["image_urls"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.content }.orEmpty()
        val message = body.str("message").orEmpty().trim()
        if (message.isEmpty() && images.isEmpty()) throw HttpError(400, "消息不能为空")
        ok(chatTurn(message, body.str("session_id"), body.str("lang") ?: "zh", images, body["event_info"]))
    }

    route("GET", "/api/v1/assistant/chat/stream/") {
        val message = query("message")?.trim().orEmpty()
        if (message.isEmpty()) throw HttpError(400, "消息不能为空")
        val lang = query("lang") ?: "zh"
        val eventInfo = query("event_info")?.let { server.json.parseToJsonElement(it) }
        val payload = chatTurn(message, query("session_id"), lang, emptyList(), eventInfo)
        val reply = (payload["reply"] as JsonPrimitive).content
        val events = StringBuilder()
        fun event(name: String, data: JsonObject) = events.append("event: $name\ndata: $data\n\n")
        event("thinking", buildJsonObject { put("text", if (lang == "ug") "ئويلىنىۋاتىدۇ…" else "正在思考…") })
        reply.chunked(6).forEach { event("message_delta", buildJsonObject { put("delta", it) }) }
        event("done", payload)
        MockResponse().setHeader("Content-Type", "text/event-stream; charset=utf-8").setBody(events.toString())
    }

    route("POST", "/api/v1/assistant/confirm/") {
        val body = body()
        val row = session(body.str("session_id").orEmpty())
        val previewId = body.str("preview_id").orEmpty()
        val pending = (row["confirmations"] as? JsonArray).orEmpty().map { it.jsonObject }
        val card = pending.firstOrNull { it.str("preview_id") == previewId } ?: throw HttpError(404, "待确认操作不存在")
        val zh = body.str("lang") != "ug"
        val reply = (if (zh) "已确认：" else "جەزملەشتۈرۈلدى: ") + (card.str(if (zh) "summary_zh" else "summary_ug") ?: "")
        val messages = row["messages"]!!.jsonArray + buildJsonObject { put("role", "assistant"); put("content", reply) }
        val updated = sessions.update(row.int("id")!!, mapOf(
            "confirmations" to JsonArray(pending.filter { it != card }),
            "confirmed" to JsonArray((row["confirmed"] as? JsonArray).orEmpty() + card),
            "messages" to JsonArray(messages),
            "preview" to JsonPrimitive(reply.take(60)),
        ))
        ok(chatPayload(updated, reply, JsonArray(emptyList()), mapOf("confirmation_cards" to JsonArray(emptyList()))))
    }

    route("GET", "/api/v1/assistant/sessions/{id}/preview-status/") {
        val row = session(param("id"))
        // Each poll renders the candidates: they are all ready from the first poll on.
        val candidates = (row["candidates"] as? JsonArray).orEmpty().map {
            JsonObject(it.jsonObject + ("preview_status" to JsonPrimitive("ready")))
        }
        val job = buildJsonObject { put("status", "ready"); put("total", candidates.size); put("ready", candidates.size); put("warming", 0) }
        sessions.update(row.int("id")!!, mapOf("candidates" to JsonArray(candidates), "preview_job" to job))
        ok(buildJsonObject { put("candidates", JsonArray(candidates)); put("preview_job", job) })
    }

    route("POST", "/api/v1/assistant/select-candidate/") {
        val body = body()
        val row = session(body.str("session_id").orEmpty())
        val index = body.int("candidate_index") ?: 0
        val candidate = (row["candidates"] as? JsonArray)?.getOrNull(index)?.jsonObject ?: throw HttpError(400, "预览不存在")
        val templateId = candidate.int("template_id")
        // The chosen preview becomes the user's draft invitation, which the editor opens.
        val template = store.table("templates").get(templateId ?: 0)
        val invitation = store.table("invitations").insert(buildJsonObject {
            put("user_id", user())
            put("template_id", templateId)
            put("invitation_title", template?.str("name") ?: candidate.str("template_name"))
            put("event_category", template?.str("category"))
            put("status", "draft")
        })
        sessions.update(row.int("id")!!, mapOf("selected_index" to JsonPrimitive(index)))
        ok(buildJsonObject {
            put("selected_index", index)
            put("invitation_id", invitation.int("id"))
            put("template_id", templateId)
            put("price", candidate["price"] ?: JsonNull)
        })
    }

    fun summary(row: JsonObject) = buildJsonObject {
        put("session_id", row.int("id").toString())
        put("title", row["title"] ?: JsonNull)
        put("preview", row["preview"] ?: JsonNull)
        put("updated_at", row["updated_at"] ?: row["created_at"] ?: JsonNull)
    }

    route("GET", "/api/v1/assistant/sessions/") {
        val uid = user()
        val mine = sessions.where { it.int("user_id") == uid }.sortedByDescending { it.str("updated_at") ?: it.str("created_at") }
        val size = query("page_size")?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val page = query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val from = ((page - 1) * size).coerceAtMost(mine.size)
        val to = (from + size).coerceAtMost(mine.size)
        ok(buildJsonObject {
            put("items", JsonArray(mine.subList(from, to).map(::summary)))
            put("has_more", to < mine.size)
            put("total", mine.size)
        })
    }

    route("GET", "/api/v1/assistant/sessions/{id}/") {
        val row = session(param("id"))
        ok(chatPayload(row, null, null, mapOf("messages" to (row["messages"] ?: JsonArray(emptyList())))))
    }

    route("PATCH", "/api/v1/assistant/sessions/{id}/") {
        val row = session(param("id"))
        val title = body().str("title")?.trim().orEmpty()
        if (title.isEmpty()) throw HttpError(400, "标题不能为空")
        val updated = sessions.update(row.int("id")!!, mapOf(
            "title" to JsonPrimitive(title),
            "title_custom" to JsonPrimitive(true),
            "updated_at" to JsonPrimitive(Instant.now().toString()),
        ))
        ok(buildJsonObject {
            put("session_id", row.int("id").toString())
            put("title", title)
            put("title_custom", true)
            put("updated_at", updated["updated_at"]!!)
        })
    }

    route("DELETE", "/api/v1/assistant/sessions/{id}/") {
        sessions.delete(session(param("id")).int("id")!!)
        ok()
    }

    route("POST", "/api/v1/assistant/sessions/batch-delete/") {
        val uid = user()
        val body = body()
        val mine = sessions.where { it.int("user_id") == uid }
        val ids = (body["session_ids"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.content }.orEmpty().toSet()
        val doomed = if (body.str("all") == "true") mine else mine.filter { it.int("id").toString() in ids }
        doomed.forEach { sessions.delete(it.int("id")!!) }
        ok(buildJsonObject { put("deleted", doomed.size) })
    }

    route("POST", "/api/v1/assistant/tts/") {
        user()
        val text = body().str("text")?.trim().orEmpty()
        if (text.isEmpty()) throw HttpError(400, "文本不能为空")
        MockResponse().setHeader("Content-Type", "audio/wav").setBody(okio.Buffer().write(toneWav(text.length)))
    }

    route("POST", "/api/v1/assistant/stt/") {
        user()
        val contentType = request.getHeader("Content-Type").orEmpty()
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw HttpError(400, "缺少音频")
        val parts = multipartParts(bodyBytes(), boundary)
        val audio = parts["audio"] ?: throw HttpError(400, "缺少音频")
        val lang = parts["lang"]?.toString(Charsets.UTF_8) ?: "zh"
        val decoded = audio.toString(Charsets.UTF_8)
        val isText = audio.isNotEmpty() && decoded.none { it == '\uFFFD' || (it.isISOControl() && it != '\n') }
        val transcript = if (isText) decoded.trim() else if (lang == "ug") "ئاۋازلىق ئۇچۇر (${audio.size} بايت)" else "语音消息（${audio.size} 字节）"
        ok(buildJsonObject { put("text", transcript) })
    }
}

private class AssistantTurn(
    val reply: String,
    val cards: JsonArray,
    val quickActions: JsonArray? = null,
    val candidates: JsonArray? = null,
    val confirmation: JsonObject? = null,
)

private fun JsonArray?.orEmpty(): List<JsonElement> = this ?: emptyList()

private fun StandInServer.quickActions(lang: String, ids: List<String>) = buildJsonArray {
    val labels = mapOf(
        "help" to ("你能做什么" to "نېمە قىلالايسىز"),
        "budget" to ("估算预算" to "خامچوت"),
        "nearby" to ("附近服务" to "يېقىن مۇلازىمەت"),
        "regenerate" to ("换一批" to "باشقىسى"),
        "refine" to ("再调整" to "تەڭشەش"),
    )
    ids.forEach { id ->
        add(buildJsonObject { put("id", id); put("label", labels[id]?.let { if (lang == "ug") it.second else it.first } ?: id) })
    }
}

/** Builds the stand-in reply and cards for one message; keywords pick what comes back. */
private fun StandInServer.assistantReply(message: String, images: List<String>, lang: String, row: JsonObject, eventInfo: JsonElement?): AssistantTurn {
    val ug = lang == "ug"
    val templates = store.table("templates").all().sortedBy { it.int("id") }
    fun JsonObject.name() = str(if (ug) "name_ug" else "name_zh") ?: str("name")
    fun templateCard(category: String) = buildJsonObject {
        put("type", "template_list")
        put("category", category)
        put("templates", JsonArray(templates.filter { it.str("category") == category }.map { t ->
            buildJsonObject {
                put("id", t.int("id")); put("name_zh", t.str("name_zh") ?: t.str("name")); put("name_ug", t.str("name_ug"))
                put("cover_image", t["cover_image"] ?: JsonNull); put("price", t["price"] ?: JsonNull)
                put("recommendation_reason", t["description"] ?: JsonNull)
            }
        }))
    }
    // One picked template ("template_id: 501") or a batch ("template_ids [501, 502]").
    val picked = Regex("template_id[:：]\\s*(\\d+)").find(message)?.groupValues?.get(1)?.toIntOrNull()?.let(::listOf)
        ?: Regex("template_ids\\s*\\[([\\d,\\s]+)]").find(message)?.groupValues?.get(1)?.split(',')?.mapNotNull { it.trim().toIntOrNull() }
    val date = (eventInfo as? JsonObject)?.str("event_date")
    val category = when {
        listOf("婚礼", "结婚", "wedding", "توي").any { it in message } -> "wedding"
        listOf("生日", "寿", "birthday", "تۇغۇلغان").any { it in message } -> "birthday"
        listOf("追悼", "茶宴", "funeral", "ئۇزۇتۇش").any { it in message } -> "funeral"
        else -> null
    }
    return when {
        images.isNotEmpty() -> AssistantTurn(
            if (ug) "${images.size} پارچە رەسىم تاپشۇرۇۋېلىندى، تەكلىپنامىگە ئىشلىتىلىدۇ." else "已收到 ${images.size} 张图片，将用在请帖里。",
            JsonArray(emptyList()),
        )
        picked != null -> {
            val chosen = picked.mapNotNull { id -> templates.firstOrNull { it.int("id") == id } }
            val first = chosen.firstOrNull() ?: throw HttpError(400, "模板不存在")
            // A single pick is previewed with two more of its category.
            val others = if (chosen.size > 1) chosen.drop(1) else templates.filter { it.str("category") == first.str("category") && it != first }.take(2)
            val candidates = JsonArray((listOf(first) + others).map { t ->
                buildJsonObject {
                    put("template_id", t.int("id")); put("template_name", t.name())
                    put("cover_image", t["cover_image"] ?: JsonNull); put("price", t["price"] ?: JsonNull)
                    put("preview_status", "warming"); put("preview_h5_url", "/h5/preview/${t.int("id")}/")
                    put("recommendation_reason", t["description"] ?: JsonNull)
                }
            })
            AssistantTurn(
                if (ug) "«${first.name()}» ئاساسىدا ${candidates.size} ئۈلگە ياسالدى، بىرنى تاللاڭ." else "已按「${first.name()}」生成 ${candidates.size} 个预览，选一个进入编辑。",
                JsonArray(emptyList()),
                candidates = candidates,
            )
        }
        date != null -> AssistantTurn(
            if (ug) "ياخشى، پائالىيەت $date كۈنى. پائالىيەت قەيەردە ئۆتكۈزۈلىدۇ؟" else "好的，活动日期定在 $date。请问活动在哪里举办？",
            JsonArray(listOf(buildJsonObject {
                put("type", "text_slot"); put("event_info_key", "event_location"); put("label_zh", "请填写：活动地点")
            })),
        )
        listOf("日期", "哪天", "date", "كۈن").any { it in message } -> {
            val saturdays = generateSequence(LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SATURDAY))) { it.plusWeeks(1) }.take(3).toList()
            AssistantTurn(
                if (ug) "تۆۋەندىكى كۈنلەر تەۋسىيە قىلىنىدۇ:" else "为你挑了接下来的 ${saturdays.size} 个周六，点选一天：",
                JsonArray(listOf(buildJsonObject {
                    put("type", "date_calendar")
                    put("highlights", JsonArray(saturdays.mapIndexed { i, d ->
                        buildJsonObject { put("date", d.toString()); put("score", 90 - i * 5); put("reason_zh", "周六，方便宾客出席"); put("reason_ug", "شەنبە") }
                    }))
                })),
            )
        }
        listOf("计划", "筹备", "plan", "پىلان").any { it in message } -> {
            val previewId = "p" + (row.int("id") ?: 0) + "-" + ((row["confirmations"] as? JsonArray)?.size ?: 0)
            AssistantTurn(
                if (ug) "تۆۋەندىكى پىلاننى قۇرامدۇ؟" else "我将为你创建婚礼筹备计划，请确认：",
                JsonArray(emptyList()),
                confirmation = buildJsonObject {
                    put("preview_id", previewId)
                    put("summary_zh", "创建婚礼筹备计划（来自「${message.take(20)}」）")
                    put("summary_ug", "توي پىلانى قۇرۇش")
                },
            )
        }
        category != null -> AssistantTurn(
            if (ug) "سىزگە ماس قېلىپلار تېپىلدى، بىرنى تاللاڭ." else "为你找到这些模板，点选一款生成预览：",
            JsonArray(listOf(templateCard(category))),
            quickActions = quickActions(lang, listOf("regenerate", "refine")),
        )
        else -> AssistantTurn(
            if (ug) "«$message» نى تاپشۇرۇۋالدىم. قانداق تەكلىپنامە ياسايسىز؟" else "收到：「$message」。你想做哪种请帖？",
            JsonArray(listOf(buildJsonObject {
                put("type", "chip_options")
                put("options", JsonArray(store.table("assistant_categories").all().reversed().map { c ->
                    buildJsonObject {
                        put("id", c.str("slug")); put("label", c.str(if (ug) "label_ug" else "label_zh"))
                        put("message_zh", c["message_zh"]!!); put("message_ug", c["message_ug"]!!)
                    }
                }))
            })),
        )
    }
}

/** A mono 8 kHz 16-bit WAV tone, 60 ms a character (at most 3 s). */
private fun toneWav(chars: Int): ByteArray {
    val samples = 8000 * (chars * 60).coerceIn(200, 3000) / 1000
    val data = java.nio.ByteBuffer.allocate(samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
    repeat(samples) { i -> data.putShort((Math.sin(2 * Math.PI * 440 * i / 8000) * 8000).toInt().toShort()) }
    val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
    header.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
    header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
    header.put("data".toByteArray()).putInt(samples * 2)
    return header.array() + data.array()
}

/** The parts of a multipart/form-data body by field name. */
private fun multipartParts(body: ByteArray, boundary: String): Map<String, ByteArray> {
    val text = String(body, Charsets.ISO_8859_1)
    return text.split("--$boundary").mapNotNull { part ->
        val headerEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
        val name = Regex("name=\"([^\"]+)\"").find(part.substring(0, headerEnd))?.groupValues?.get(1) ?: return@mapNotNull null
        name to part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }.toMap()
}
