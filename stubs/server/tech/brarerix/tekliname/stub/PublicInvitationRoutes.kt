// Stand-in for the backend's public invitation, live room, comments, virtual gifts, photo wall,
// check-in and guest wall-game endpoints (see StandInServer). The live room WebSocket
// /ws/invitation/<id>/live/ relays what its clients send to the room's other clients and pushes the
// room's events (comments, likes, gifts, viewers, shakes, program sign-ups) to all of them.
// Invitations are rows of the shared "invitations" table (the owner in user_id); the wall state a
// host sets (shake open, countdown) is the "wall_setup" row whose id is the invitation id.
package tech.brarerix.tekliname.stub

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

private val liveRooms = ConcurrentHashMap<Int, MutableSet<WebSocket>>()

/** Sends `{type, data}` to every client of the invitation's live room. */
internal fun broadcastLive(invitationId: Int, type: String, data: JsonElement) {
    val text = buildJsonObject { put("type", type); put("data", data) }.toString()
    liveRooms[invitationId].orEmpty().toList().forEach { it.send(text) }
}

/** The venue check-in code of an invitation, as the host's QR code carries it. */
internal fun Store.checkinQrPayload(invitationId: Int): String {
    val invitations = table("invitations")
    val row = invitations.require(invitationId)
    val token = row.str("checkin_token") ?: java.util.UUID.randomUUID().toString().replace("-", "").take(12)
        .also { invitations.update(invitationId, mapOf("checkin_token" to JsonPrimitive(it))) }
    return "brarerix://checkin?invitation_id=$invitationId&token=$token"
}

internal fun StandInServer.publicInvitationRoutes() {
    val invitations = store.table("invitations")
    val users = store.table("users")
    val comments = store.table("invitation_comments")
    val blocks = store.table("invitation_comment_blocks")
    val presetTemplates = store.table("comment_preset_templates")
    val likes = store.table("live_likes")
    val presence = store.table("live_presence")
    val skus = store.table("virtual_gift_skus")
    val giftEvents = store.table("virtual_gift_events")
    val wallets = store.table("wallets")
    val photos = store.table("photo_wall")
    val checkins = store.table("checkins")
    val wallSetup = store.table("wall_setup")
    val shakes = store.table("wall_shakes")
    val programs = store.table("wall_programs")
    val participants = store.table("wall_program_participants")
    val programMedia = store.table("wall_program_media")

    fun Call.invitationId(): Int = param("id").toIntOrNull() ?: throw HttpError(404, "请帖不存在")
    fun Call.invitation(): JsonObject = invitations.get(invitationId()) ?: throw HttpError(404, "请帖不存在")
    fun JsonObject.ownedBy(userId: Int?): Boolean = userId != null && int("user_id") == userId
    fun Call.requireOwner(): JsonObject = invitation().also { if (!it.ownedBy(user())) throw HttpError(403, "仅主办方可操作") }
    fun displayName(userId: Int?): String? = userId?.let { users.get(it) }?.let { it.str("display_name") ?: it.str("nickname") }
    fun commentsHidden(inv: JsonObject): Boolean =
        inv.str("comment_mode")?.trim().equals("hidden", ignoreCase = true) || inv["is_hidden"]?.jsonPrimitive?.content == "true"
    fun presetMode(inv: JsonObject): Boolean = inv.str("comment_mode")?.trim().equals("preset", ignoreCase = true)
    fun onlineCount(id: Int): Int {
        val cutoff = System.currentTimeMillis() - 90_000
        return presence.where { it.int("invitation_id") == id && (it.str("last_seen")?.toLongOrNull() ?: 0) >= cutoff }.size
    }

    // Live room socket: relays what one client sends to the room's others.
    route("GET", "/ws/invitation/{id}/live/", auth = false) {
        val id = invitationId()
        MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                liveRooms.getOrPut(id) { ConcurrentHashMap.newKeySet() }.add(webSocket)
                webSocket.send(buildJsonObject { put("type", "connected"); put("data", buildJsonObject { put("invitation_id", id) }) }.toString())
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                liveRooms[id].orEmpty().filter { it !== webSocket }.forEach { it.send(text) }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                liveRooms[id]?.remove(webSocket)
                webSocket.close(1000, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                liveRooms[id]?.remove(webSocket)
            }
        })
    }

    // Public page
    route("GET", "/api/v1/invitations/resolve/", auth = false) {
        val slug = query("slug")?.trim() ?: throw HttpError(400, "无法解析请帖链接")
        val row = invitations.where { it.str("slug") == slug || it.str("share_slug") == slug }.firstOrNull()
            ?: throw HttpError(404, "请帖不存在")
        ok(buildJsonObject { put("invitation_id", row.int("id")) })
    }
    route("GET", "/api/v1/invitations/{id}/public/", auth = false) {
        val row = invitation()
        val owner = row.ownedBy(userOrNull())
        if (!owner && row.str("status") in setOf("draft", "cancelled", "deleted")) throw HttpError(404, "请帖不存在或未发布")
        val viewed = invitations.update(invitationId(), mapOf("view_count" to JsonPrimitive((row.int("view_count") ?: 0) + 1)))
        // The page guests open is the invitation's H5 page (served by EditorRoutes).
        val page = viewed.str("preview_h5_url") ?: "${server.baseUrl}/h5/invitations/${invitationId()}/"
        ok(JsonObject(viewed + mapOf(
            "is_owner" to JsonPrimitive(owner),
            "can_wall_control" to JsonPrimitive(owner || viewed.str("can_wall_control") == "true"),
            "preview_h5_url" to JsonPrimitive(page),
        )))
    }
    route("GET", "/api/v1/invitations/{id}/stats/", auth = false) {
        val id = invitationId()
        val inv = invitation()
        val paidGifts = store.table("gifts").where { it.int("invitation_id") == id && it.str("status") == "paid" }
        ok(buildJsonObject {
            put("view_count", inv.int("view_count") ?: 0)
            put("confirmed_count", store.table("rsvps").where { it.int("invitation_id") == id && (it.str("status") == "confirmed" || it.str("attending") == "true") }.size)
            put("gift_count", paidGifts.size)
            put("gift_total", paidGifts.sumOf { it.str("amount")?.toDoubleOrNull() ?: 0.0 })
            put("vgift_people_count", giftEvents.where { it.int("invitation_id") == id }.map { it.int("sender_user_id") }.toSet().size)
        })
    }
    route("POST", "/api/v1/music/{id}/play/", auth = false) {
        store.table("music_plays").insert(buildJsonObject { put("music_id", param("id").toIntOrNull()); put("source", body().str("source")); put("user_id", userOrNull()) })
        ok()
    }
    route("POST", "/api/v1/music/play/", auth = false) {
        val body = body()
        store.table("music_plays").insert(buildJsonObject { put("music_url", body.str("music_url")); put("source", body.str("source")); put("user_id", userOrNull()) })
        ok()
    }

    // Check-in: the venue code once; again it answers checked_in false.
    route("POST", "/api/v1/invitations/{id}/checkin/") {
        val id = invitationId()
        invitation()
        val code = body().str("qrcode")?.trim().orEmpty()
        if (code != store.checkinQrPayload(id)) throw HttpError(400, "签到码无效")
        val uid = user()
        if (checkins.where { it.int("invitation_id") == id && it.int("user_id") == uid }.isNotEmpty()) {
            return@route ok(buildJsonObject { put("checked_in", false) })
        }
        checkins.insert(buildJsonObject {
            put("invitation_id", id)
            put("user_id", uid)
            put("user_name", displayName(uid))
            put("checked_in_at", java.time.Instant.now().toString())
        })
        ok(buildJsonObject { put("checked_in", true) })
    }

    // Comments
    fun commentJson(row: JsonObject): JsonObject {
        val preset = row.str("is_preset") == "true"
        return JsonObject(row + mapOf("id" to JsonPrimitive(if (preset) "preset_${row.int("id")}" else "${row.int("id")}")))
    }
    fun Call.comment(): JsonObject = comments.get(param("cid").removePrefix("preset_").toIntOrNull() ?: -1)
        ?.takeIf { it.int("invitation_id") == invitationId() } ?: throw HttpError(404, "留言不存在")
    route("GET", "/api/v1/invitations/{id}/comments/", auth = false) {
        val id = invitationId()
        val inv = invitation()
        val size = query("page_size")?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val number = query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val all = if (commentsHidden(inv)) emptyList() else comments.where { it.int("invitation_id") == id }
        val from = ((number - 1) * size).coerceAtMost(all.size)
        val to = (from + size).coerceAtMost(all.size)
        ok(buildJsonObject {
            put("results", JsonArray(all.subList(from, to).map(::commentJson)))
            put("count", all.size)
            put("has_more", to < all.size)
            put("is_preset_mode", presetMode(inv))
            put("preset_templates", JsonArray(presetTemplates.all().reversed()))
            put("allow_post_preset", presetMode(inv))
            put("is_host", inv.ownedBy(userOrNull()))
            put("comment_mode", inv.str("comment_mode"))
            put("is_hidden", inv["is_hidden"] ?: JsonNull)
        })
    }
    route("POST", "/api/v1/invitations/{id}/comments/") {
        val id = invitationId()
        val inv = invitation()
        val uid = user()
        if (commentsHidden(inv)) throw HttpError(400, "留言功能已关闭")
        if (blocks.where { it.int("invitation_id") == id && it.int("user_id") == uid }.isNotEmpty()) throw HttpError(403, "你已被主办方禁止留言")
        val body = body()
        val template = body.int("template_id")?.let { presetTemplates.get(it) ?: throw HttpError(400, "祝福语模板不存在") }
        val content = template?.str("content") ?: body.str("content")?.trim().orEmpty()
        if (content.isEmpty()) throw HttpError(400, "留言内容不能为空")
        if (template == null && presetMode(inv)) throw HttpError(400, "当前仅可选择祝福语")
        val row = comments.insert(buildJsonObject {
            put("invitation_id", id)
            put("user_id", uid)
            put("user_name", displayName(uid))
            put("content", content)
            put("is_pinned", false)
            put("is_highlighted", false)
            put("is_preset", template != null)
        })
        commentJson(row).also { broadcastLive(id, "live_comment", it) }.let { ok(it) }
    }
    route("PATCH", "/api/v1/invitations/{id}/comments/{cid}/") {
        requireOwner()
        val body = body()
        val patch = listOf("is_pinned", "is_highlighted").mapNotNull { k -> body[k]?.let { k to it } }.toMap()
        ok(commentJson(comments.update(comment().int("id")!!, patch)))
    }
    route("DELETE", "/api/v1/invitations/{id}/comments/{cid}/") {
        val row = comment()
        if (!invitation().ownedBy(user()) && row.int("user_id") != user()) throw HttpError(403, "无权删除该留言")
        comments.delete(row.int("id")!!)
        ok()
    }
    route("POST", "/api/v1/invitations/{id}/comments/{cid}/block/") {
        requireOwner()
        val target = body().int("user_id") ?: comment().int("user_id") ?: throw HttpError(400, "该留言没有用户")
        val id = invitationId()
        if (blocks.where { it.int("invitation_id") == id && it.int("user_id") == target }.isEmpty()) {
            blocks.insert(buildJsonObject { put("invitation_id", id); put("user_id", target) })
        }
        ok()
    }
    route("GET", "/api/v1/invitations/{id}/live/comments/", auth = false) {
        val id = invitationId()
        val inv = invitation()
        val sinceReal = query("since_real_id")?.toIntOrNull() ?: 0
        val sincePreset = query("since_preset_id")?.toIntOrNull() ?: 0
        val all = if (commentsHidden(inv)) emptyList() else comments.where { it.int("invitation_id") == id }.reversed()
        val fresh = if (sinceReal == 0 && sincePreset == 0) {
            all.takeLast(20)
        } else {
            all.filter { row ->
                val rid = row.int("id")!!
                if (row.str("is_preset") == "true") rid > sincePreset else rid > sinceReal
            }
        }
        fun maxId(preset: Boolean, since: Int) =
            (fresh.filter { (it.str("is_preset") == "true") == preset }.mapNotNull { it.int("id") } + since).max()
        ok(buildJsonObject {
            put("results", JsonArray(fresh.map(::commentJson)))
            put("is_preset_mode", presetMode(inv))
            put("since_real_id", maxId(false, sinceReal))
            put("since_preset_id", maxId(true, sincePreset))
            put("comment_mode", inv.str("comment_mode"))
            put("is_hidden", inv["is_hidden"] ?: JsonNull)
        })
    }

    // Likes and presence: a viewer is "user:<id>" when logged in, else "anon:<session>".
    fun Call.viewerKey(sessionId: String): String = userOrNull()?.let { "user:$it" } ?: "anon:$sessionId"
    fun likeTotals(id: Int): Pair<Int, Int> {
        val rows = likes.where { it.int("invitation_id") == id }
        return rows.sumOf { it.int("like_count") ?: 0 } to rows.size
    }
    route("POST", "/api/v1/invitations/{id}/live/likes/", auth = false) {
        val id = invitationId()
        invitation()
        val body = body()
        val count = (body.int("count") ?: 1).coerceIn(1, 100)
        val key = viewerKey(body.str("session_id").orEmpty())
        val name = body.str("display_name")?.trim()?.ifEmpty { null } ?: displayName(userOrNull())
        val row = likes.where { it.int("invitation_id") == id && it.str("viewer_key") == key }.firstOrNull()
        if (row == null) {
            likes.insert(buildJsonObject { put("invitation_id", id); put("viewer_key", key); put("display_name", name); put("user_id", userOrNull()); put("like_count", count) })
        } else {
            likes.update(row.int("id")!!, mapOf("like_count" to JsonPrimitive((row.int("like_count") ?: 0) + count), "display_name" to JsonPrimitive(name)))
        }
        val total = likeTotals(id).first
        broadcastLive(id, "like_burst", buildJsonObject {
            put("viewer_key", key); put("total_likes", total); put("burst_count", count); put("display_name", name.orEmpty())
        })
        ok(buildJsonObject { put("total_likes", total); put("viewer_key", key); put("accepted_count", count); put("throttled", false) })
    }
    route("GET", "/api/v1/invitations/{id}/live/likes/leaderboard/", auth = false) {
        val id = invitationId()
        val limit = query("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val rows = likes.where { it.int("invitation_id") == id }.sortedByDescending { it.int("like_count") ?: 0 }
        val (total, people) = likeTotals(id)
        ok(buildJsonObject {
            put("results", JsonArray(rows.take(limit).mapIndexed { i, r ->
                buildJsonObject {
                    put("rank", i + 1)
                    put("like_count", r.int("like_count") ?: 0)
                    put("display_name", r.str("display_name"))
                    put("avatar_url", r.int("user_id")?.let { users.get(it) }?.str("avatar"))
                }
            }))
            put("total_likes", total)
            put("like_people_count", people)
        })
    }
    route("POST", "/api/v1/invitations/{id}/live/presence/", auth = false) {
        val id = invitationId()
        invitation()
        val body = body()
        val key = viewerKey(body.str("session_id").orEmpty())
        val name = body.str("display_name")?.trim()?.ifEmpty { null } ?: displayName(userOrNull())
        val now = JsonPrimitive(System.currentTimeMillis().toString())
        val row = presence.where { it.int("invitation_id") == id && it.str("viewer_key") == key }.firstOrNull()
        if (row == null) {
            presence.insert(buildJsonObject { put("invitation_id", id); put("viewer_key", key); put("display_name", name); put("last_seen", now) })
            broadcastLive(id, "viewer_join", buildJsonObject { put("viewer_key", key); put("display_name", name.orEmpty()); put("online_count", onlineCount(id)) })
        } else {
            presence.update(row.int("id")!!, mapOf("last_seen" to now))
        }
        ok(buildJsonObject { put("online_count", onlineCount(id)); put("viewer_key", key) })
    }
    route("POST", "/api/v1/invitations/{id}/live/presence/leave/", auth = false) {
        val id = invitationId()
        val key = viewerKey(body().str("session_id").orEmpty())
        presence.where { it.int("invitation_id") == id && it.str("viewer_key") == key }.forEach { presence.delete(it.int("id")!!) }
        broadcastLive(id, "viewer_leave", buildJsonObject { put("viewer_key", key); put("online_count", onlineCount(id)) })
        ok()
    }
    route("GET", "/api/v1/invitations/{id}/live/presence/", auth = false) {
        ok(buildJsonObject { put("online_count", onlineCount(invitationId())) })
    }

    // Virtual gifts, paid from the wallet.
    route("GET", "/api/v1/invitations/{id}/virtual-gifts/catalog/", auth = false) {
        invitation()
        ok(JsonArray(skus.all().reversed()))
    }
    route("GET", "/api/v1/invitations/{id}/virtual-gifts/events/", auth = false) {
        val id = invitationId()
        val since = query("since_id")?.toIntOrNull() ?: 0
        ok(JsonArray(giftEvents.where { it.int("invitation_id") == id && it.int("id")!! > since }.reversed()))
    }
    route("POST", "/api/v1/invitations/{id}/virtual-gifts/send/") {
        val id = invitationId()
        invitation()
        val uid = user()
        val body = body()
        val key = body.str("idempotency_key").orEmpty()
        giftEvents.where { it.int("sender_user_id") == uid && key.isNotEmpty() && it.str("idempotency_key") == key }
            .firstOrNull()?.let { return@route ok(it) }
        val sku = body.int("sku_id")?.let { skus.get(it) } ?: throw HttpError(404, "礼物不存在")
        val price = sku.str("price")?.toDoubleOrNull() ?: 0.0
        val balance = wallets.get(uid)?.str("balance")?.toDoubleOrNull() ?: 0.0
        if (balance < price) throw HttpError(400, "余额不足，请先充值")
        if (price > 0) {
            val left = JsonPrimitive(balance - price)
            if (wallets.get(uid) == null) wallets.insert(buildJsonObject { put("id", uid); put("balance", left) })
            else wallets.update(uid, mapOf("balance" to left))
        }
        val event = giftEvents.insert(buildJsonObject {
            put("invitation_id", id)
            put("sku_id", sku.int("id"))
            put("sku_name", sku.str("name"))
            put("sku_name_ug", sku.str("name_ug"))
            put("sender_user_id", uid)
            put("sender_display_name", displayName(uid))
            put("total_price", "%.2f".format(price))
            put("icon_url", sku.str("icon_url"))
            put("effect_type", sku.str("effect_type"))
            put("effect_url", sku.str("effect_url"))
            put("idempotency_key", key)
        })
        broadcastLive(id, "virtual_gift", event)
        ok(event)
    }
    route("GET", "/api/v1/invitations/{id}/virtual-gifts/leaderboard/", auth = false) {
        val events = giftEvents.where { it.int("invitation_id") == invitationId() }
        val bySender = events.groupBy { it.int("sender_user_id") }
            .map { (uid, rows) -> uid to rows.sumOf { it.str("total_price")?.toDoubleOrNull() ?: 0.0 } }
            .sortedByDescending { it.second }
        ok(buildJsonObject {
            put("results", JsonArray(bySender.mapIndexed { i, (uid, amount) ->
                buildJsonObject {
                    put("rank", i + 1)
                    put("amount", amount)
                    put("displayName", displayName(uid))
                    put("giver", buildJsonObject { put("avatar", uid?.let { users.get(it) }?.str("avatar")) })
                }
            }))
            put("vgift_send_count", events.size)
            put("vgift_total", events.sumOf { it.str("total_price")?.toDoubleOrNull() ?: 0.0 })
            put("vgift_people_count", bySender.size)
        })
    }
    route("GET", "/api/v1/invitations/{id}/gifts/leaderboard/", auth = false) {
        val paid = store.table("gifts").where { it.int("invitation_id") == invitationId() && it.str("status") == "paid" }
        val byGiver = paid.groupBy { it.int("user_id") }
            .map { (uid, rows) -> uid to rows.sumOf { it.str("amount")?.toDoubleOrNull() ?: 0.0 } }
            .sortedByDescending { it.second }
        ok(buildJsonObject {
            put("results", JsonArray(byGiver.mapIndexed { i, (uid, amount) ->
                buildJsonObject {
                    put("rank", i + 1)
                    put("amount", amount)
                    put("displayName", displayName(uid))
                    put("giver", buildJsonObject { put("avatar", uid?.let { users.get(it) }?.str("avatar")) })
                }
            }))
            put("gift_count", paid.size)
            put("gift_total", paid.sumOf { it.str("amount")?.toDoubleOrNull() ?: 0.0 })
        })
    }
    route("GET", "/api/v1/wallet/balance/") {
        ok(buildJsonObject { put("balance", wallets.get(user())?.str("balance")?.toDoubleOrNull() ?: 0.0) })
    }

    // Photo wall: hidden photos show to the host only.
    fun photoJson(row: JsonObject, viewer: Int?): JsonObject {
        val likedBy = (row["liked_by"] as? JsonArray).orEmpty().mapNotNull { it.jsonPrimitive.content.toIntOrNull() }
        return JsonObject(row - "liked_by" + mapOf(
            "like_count" to JsonPrimitive(likedBy.size),
            "is_liked" to JsonPrimitive(viewer != null && viewer in likedBy),
        ))
    }
    fun Call.photo(): JsonObject = photos.get(param("pid").toIntOrNull() ?: -1)
        ?.takeIf { it.int("invitation_id") == invitationId() } ?: throw HttpError(404, "照片不存在")
    route("GET", "/api/v1/invitations/{id}/photos/", auth = false) {
        val id = invitationId()
        val owner = invitation().ownedBy(userOrNull())
        val all = photos.where { it.int("invitation_id") == id && (owner || it.str("is_hidden") != "true") }
        val size = query("page_size")?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val number = query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val from = ((number - 1) * size).coerceAtMost(all.size)
        val to = (from + size).coerceAtMost(all.size)
        ok(buildJsonObject {
            put("results", JsonArray(all.subList(from, to).map { photoJson(it, userOrNull()) }))
            put("count", all.size)
            put("has_more", to < all.size)
            put("is_owner", owner)
        })
    }
    route("POST", "/api/v1/invitations/{id}/photos/upload/") {
        val id = invitationId()
        invitation()
        val uid = user()
        val (fields, file) = multipart()
        val (name, type, bytes) = file ?: throw HttpError(400, "请选择图片")
        val key = "photos/${java.util.UUID.randomUUID()}-${name.substringAfterLast('/')}"
        server.storeUpload(key, type, bytes)
        val row = photos.insert(buildJsonObject {
            put("invitation_id", id)
            put("user_id", uid)
            put("image_url", "${server.baseUrl}/uploads/$key")
            put("is_hidden", false)
            put("liked_by", JsonArray(emptyList()))
            listOf("caption", "captured_at", "location_label", "camera_model").forEach { k -> fields[k]?.let { put(k, it) } }
            listOf("latitude", "longitude").forEach { k -> fields[k]?.toDoubleOrNull()?.let { put(k, it) } }
            listOf("width", "height").forEach { k -> fields[k]?.toIntOrNull()?.let { put(k, it) } }
        })
        ok(photoJson(row, uid))
    }
    route("POST", "/api/v1/invitations/{id}/photos/{pid}/like/") {
        val uid = user()
        val row = photo()
        val likedBy = (row["liked_by"] as? JsonArray).orEmpty().mapNotNull { it.jsonPrimitive.content.toIntOrNull() }
        val next = if (uid in likedBy) likedBy - uid else likedBy + uid
        ok(photoJson(photos.update(row.int("id")!!, mapOf("liked_by" to JsonArray(next.map { JsonPrimitive(it) }))), uid))
    }
    route("PATCH", "/api/v1/invitations/{id}/photos/{pid}/") {
        requireOwner()
        val hidden = body()["is_hidden"]?.jsonPrimitive?.content == "true"
        ok(photoJson(photos.update(photo().int("id")!!, mapOf("is_hidden" to JsonPrimitive(hidden))), user()))
    }
    route("DELETE", "/api/v1/invitations/{id}/photos/{pid}/") {
        val row = photo()
        if (!invitation().ownedBy(user()) && row.int("user_id") != user()) throw HttpError(403, "无权删除该照片")
        photos.delete(row.int("id")!!)
        ok()
    }

    // Guest wall games: the shake game and program sign-up.
    fun shakeState(id: Int): JsonObject {
        val row = wallSetup.get(id) ?: JsonObject(emptyMap())
        val endsAt = row.str("shake_countdown_ends_at")?.toLongOrNull()
        val remaining = endsAt?.let { ((it - System.currentTimeMillis() + 999) / 1000).toInt().coerceAtLeast(0) } ?: 0
        return buildJsonObject {
            put("shake_enabled", row.str("shake_enabled") == "true")
            put("shake_open", row.str("shake_open") == "true" && remaining == 0)
            put("shake_count", shakes.where { it.int("invitation_id") == id }.sumOf { it.int("shake_count") ?: 0 })
            put("shake_countdown_remaining", remaining)
        }
    }
    route("GET", "/api/v1/invitations/{id}/wall/shake/", auth = false) {
        invitation()
        ok(shakeState(invitationId()))
    }
    route("POST", "/api/v1/invitations/{id}/wall/shake/") {
        val id = invitationId()
        invitation()
        val uid = user()
        val state = shakeState(id)
        when {
            state.str("shake_enabled") != "true" -> throw HttpError(400, "摇一摇未开启")
            (state.int("shake_countdown_remaining") ?: 0) > 0 -> throw HttpError(400, "倒计时中，尚未开赛")
            state.str("shake_open") != "true" -> throw HttpError(400, "尚未开赛")
        }
        val row = shakes.where { it.int("invitation_id") == id && it.int("user_id") == uid }.firstOrNull()
        val mine = (row?.int("shake_count") ?: 0) + 1
        if (row == null) {
            shakes.insert(buildJsonObject { put("invitation_id", id); put("user_id", uid); put("user_name", displayName(uid)); put("shake_count", mine) })
        } else {
            shakes.update(row.int("id")!!, mapOf("shake_count" to JsonPrimitive(mine)))
        }
        val result = buildJsonObject {
            put("user_name", displayName(uid))
            put("shake_count", mine)
            put("total_count", shakes.where { it.int("invitation_id") == id }.sumOf { it.int("shake_count") ?: 0 })
        }
        broadcastLive(id, "wall_shake_join", result)
        ok(result)
    }
    fun programJson(row: JsonObject): JsonObject = JsonObject(row + ("queue" to JsonArray(
        participants.where { it.int("program_id") == row.int("id") }.reversed(),
    )))
    route("GET", "/api/v1/wall/programs/resolve/", auth = false) {
        val code = query("code")?.trim()?.uppercase() ?: throw HttpError(400, "请输入节目码")
        val row = programs.where { it.str("join_code")?.uppercase() == code && it.str("status") != "ended" }.firstOrNull()
            ?: throw HttpError(404, "节目码无效或节目已结束")
        ok(buildJsonObject {
            put("program_id", row.int("id"))
            listOf("join_code", "kind", "kind_label_zh", "kind_label_ug", "title", "status").forEach { put(it, row[it] ?: JsonNull) }
            put("invitation_id", row.int("invitation_id"))
            put("session_id", row.int("session_id"))
        })
    }
    route("POST", "/api/v1/wall/programs/join/") {
        val uid = user()
        val body = body()
        val code = body.str("join_code")?.trim()?.uppercase().orEmpty()
        val program = programs.where { it.str("join_code")?.uppercase() == code && it.str("status") != "ended" }.firstOrNull()
            ?: throw HttpError(404, "节目码无效或节目已结束")
        val pid = program.int("id")!!
        val name = body.str("display_name")?.trim()?.ifEmpty { null } ?: displayName(uid)
        val fields = mapOf(
            "display_name" to JsonPrimitive(name),
            "note" to JsonPrimitive(body.str("note").orEmpty()),
            "birthday" to JsonPrimitive(body.str("birthday").orEmpty()),
        )
        val existing = participants.where { it.int("program_id") == pid && it.int("user_id") == uid }.firstOrNull()
        val participant = if (existing != null) {
            participants.update(existing.int("id")!!, fields)
        } else {
            participants.insert(JsonObject(fields + mapOf(
                "program_id" to JsonPrimitive(pid),
                "user_id" to JsonPrimitive(uid),
                "status" to JsonPrimitive("waiting"),
                "sort_order" to JsonPrimitive(participants.where { it.int("program_id") == pid }.size + 1),
                "media_count" to JsonPrimitive(0),
            )))
        }
        val full = programJson(program)
        program.int("invitation_id")?.let { broadcastLive(it, "wall_program_queue", full) }
        ok(buildJsonObject { put("participant", participant); put("program", full) })
    }
    route("POST", "/api/v1/wall/programs/{pid}/participants/{part}/media/") {
        val uid = user()
        val participant = participants.get(param("part").toIntOrNull() ?: -1)
            ?.takeIf { it.int("program_id") == param("pid").toIntOrNull() && it.int("user_id") == uid }
            ?: throw HttpError(404, "报名记录不存在")
        val (fields, file) = multipart()
        val (name, type, bytes) = file ?: throw HttpError(400, "请选择文件")
        val key = "wall-program/${java.util.UUID.randomUUID()}-${name.substringAfterLast('/')}"
        server.storeUpload(key, type, bytes)
        programMedia.insert(buildJsonObject {
            put("program_id", participant.int("program_id"))
            put("participant_id", participant.int("id"))
            put("url", "${server.baseUrl}/uploads/$key")
            put("media_type", fields["media_type"] ?: "image")
            put("is_hidden", false)
        })
        participants.update(participant.int("id")!!, mapOf("media_count" to JsonPrimitive((participant.int("media_count") ?: 0) + 1)))
        ok()
    }
}

/** The form fields and the first file (name, content type, bytes) of a multipart request. */
private fun Call.multipart(): Pair<Map<String, String>, Triple<String, String, ByteArray>?> {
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
