// Stand-in for the backend's big-screen wall endpoints (see StandInServer): wall sessions, the
// per-invitation wall setup, operators and their invites, venue co-host and lease offers, comment
// review, the lottery, the shake game, the speaker binding and stage programs. Rows live in the
// tables "wall_*" and "invitation_comments"; "wall_setup" (id = invitation id), "wall_shakes" and
// the program tables are shared with the guest side (PublicInvitationRoutes), and invitations, RSVPs
// and check-ins are read from the tables "invitations", "rsvps" and "checkins" that other areas fill. The speaker binding and the
// WeChat mini-program code are outside services: a bind stores the scanned text as the device token,
// and programs carry no mini-program code.
package tech.brarerix.tekliname.stub

import kotlin.random.Random
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

private fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull

/** What one user may do on one invitation's wall. */
private class WallAccess(val isHost: Boolean, val comments: Boolean, val scene: Boolean, val activity: Boolean) {
    fun json() = buildJsonObject {
        put("is_host", isHost)
        put("can_access_control", true)
        put("can_moderate_comments", comments)
        put("can_control_scene", scene)
        put("can_control_activity", activity)
        put("can_manage_settings", isHost)
        put("can_manage_operators", isHost)
    }
}

/** Operator permissions of an invite preset; the activity switch counts for assistant and full only. */
private fun presetRights(role: String, activity: Boolean?): Triple<Boolean, Boolean, Boolean> = when (role) {
    "assistant" -> Triple(true, false, activity == true)
    "full" -> Triple(true, true, activity ?: true)
    else -> Triple(true, true, false)
}

internal fun StandInServer.wallRoutes() {
    val sessions = store.table("wall_sessions")
    val setups = store.table("wall_setup")
    val operators = store.table("wall_operators")
    val invites = store.table("wall_operator_invites")
    val cohostOffers = store.table("wall_cohost_offers")
    val leases = store.table("wall_leases")
    val pending = store.table("wall_pending")
    val comments = store.table("invitation_comments")
    val blocked = store.table("invitation_comment_blocks")
    val winners = store.table("wall_lottery_winners")
    val shakes = store.table("wall_shakes")
    val programs = store.table("wall_programs")
    val participants = store.table("wall_program_participants")
    val media = store.table("wall_program_media")
    val invitations = store.table("invitations")
    val users = store.table("users")

    fun invitationOwner(id: Int): Int? = invitations.get(id)?.let { it.int("owner_id") ?: it.int("user_id") }

    fun invitationTitle(id: Int): String? = invitations.get(id)?.let { it.str("title_zh") ?: it.str("title") ?: it.str("invitation_title") }

    fun access(user: Int, invitationId: Int): WallAccess? {
        val hostsSession = sessions.where {
            it.int("invitation_id") == invitationId && it.int("owner_id") == user && it.str("status") != "ended"
        }.isNotEmpty()
        if (invitationOwner(invitationId) == user || hostsSession) return WallAccess(true, true, true, true)
        val op = operators.where { it.int("invitation_id") == invitationId && it.int("user_id") == user }.firstOrNull()
            ?: return null
        return WallAccess(
            false,
            op.bool("can_moderate_comments") == true,
            op.bool("can_control_scene") == true,
            op.bool("can_control_activity") == true,
        )
    }

    fun Call.access(invitationId: Int): WallAccess = access(user(), invitationId) ?: throw HttpError(403, "无权管理该大屏")

    fun Call.host(invitationId: Int) {
        if (!access(invitationId).isHost) throw HttpError(403, "仅主人可操作")
    }

    fun Call.invitationId(): Int = param("id").toIntOrNull() ?: throw HttpError(404, "未找到")

    fun newCode(digitsOnly: Boolean): String {
        val chars = if (digitsOnly) "0123456789" else "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        return (1..6).map { chars[Random.nextInt(chars.length)] }.joinToString("")
    }

    /** The stored settings of an invitation's wall, made on first use. */
    fun setupRow(invitationId: Int): JsonObject = setups.get(invitationId) ?: setups.insert(buildJsonObject {
        put("id", invitationId)
        put("scene", "split")
        put("paused", false)
        put("show_gift_amount", false)
        put("moderation_enabled", false)
        put("tts_enabled", false)
        put("tts_source", "browser")
        put("lottery_pool", "checked_in")
        put("lottery_allow_repeat", false)
        put("shake_enabled", false)
        put("shake_open", false)
        put("token", java.util.UUID.randomUUID().toString().replace("-", ""))
        put("pair_code", newCode(digitsOnly = true))
    })

    fun pendingOf(invitationId: Int) = pending.where { it.int("invitation_id") == invitationId }.reversed()

    fun candidates(invitationId: Int, pool: String): List<Pair<Int?, String>> {
        fun name(row: JsonObject) = row.str("guest_name") ?: row.str("name") ?: row.str("user_name")
            ?: row.int("user_id")?.let { users.get(it)?.str("display_name") } ?: "嘉宾"
        val checkedIn = store.table("checkins").where { it.int("invitation_id") == invitationId }
        val confirmed = store.table("rsvps").where {
            it.int("invitation_id") == invitationId && it.str("status") in setOf("confirmed", "attending", "yes")
        }
        val shaken = shakes.where { it.int("invitation_id") == invitationId }
        val rows = when (pool) {
            "checked_in" -> checkedIn
            "rsvp_confirmed" -> confirmed
            "shake_join" -> shaken
            else -> checkedIn + confirmed + shaken
        }
        // One entry a person: by user id when there is one, else by name.
        return rows.map { it.int("user_id") to name(it) }.distinctBy { it.first?.toString() ?: "n:${it.second}" }
    }

    fun setupJson(invitationId: Int, access: WallAccess): JsonObject {
        val row = setupRow(invitationId)
        val pool = row.str("lottery_pool") ?: "checked_in"
        // A countdown runs until its end time; the game is open for shakes once it is over.
        val endsAt = row.str("shake_countdown_ends_at")?.toLongOrNull()
        val remaining = endsAt?.let { ((it - System.currentTimeMillis() + 999) / 1000).toInt().coerceAtLeast(0) } ?: 0
        return JsonObject(
            row - "id" - "created_at" - "shake_countdown_ends_at" + mapOf(
                "shake_open" to JsonPrimitive(row.str("shake_open") == "true" && remaining == 0),
                "shake_countdown_remaining" to JsonPrimitive(remaining),
                "pending_count" to JsonPrimitive(pendingOf(invitationId).size),
                "confirmed_count" to JsonPrimitive(candidates(invitationId, "rsvp_confirmed").size),
                "gift_count" to JsonPrimitive(store.table("gifts").where { it.int("invitation_id") == invitationId }.size),
                "lottery_candidates_count" to JsonPrimitive(candidates(invitationId, pool).size),
                "shake_count" to JsonPrimitive(shakes.where { it.int("invitation_id") == invitationId }.sumOf { it.int("shake_count") ?: 0 }),
                "wall_permissions" to access.json(),
                "display_url" to JsonPrimitive("$baseUrl/wall/display/${row.str("token")}/"),
                "pair_entry_url" to JsonPrimitive("$baseUrl/wall/pair/"),
                "instructions_zh" to JsonPrimitive("在大屏浏览器打开大屏链接\n或在配对入口输入配对码\n进入控场审核留言、切换场景"),
                "instructions_ug" to JsonPrimitive("چوڭ ئېكراندا ئۇلىنىشنى ئېچىڭ\nياكى جۈپلەش كودىنى كىرگۈزۈڭ"),
            ),
        )
    }

    fun sessionItem(row: JsonObject, user: Int): JsonObject {
        val invitationId = row.int("invitation_id")
        val access = invitationId?.let { access(user, it) } ?: WallAccess(true, true, true, true)
        val isHost = row.int("owner_id") == user
        return buildJsonObject {
            row.int("id")?.let { put("session_id", it) }
            invitationId?.let { put("invitation_id", it) }
            put("title_zh", invitationId?.let { invitationTitle(it) } ?: row.str("title_zh"))
            invitations.get(invitationId ?: -1)?.str("event_date")?.let { put("event_date", it) }
            put("status", row.str("status"))
            put("role", if (isHost) "host" else "operator")
            put("is_independent", invitationId == null)
            put("wall_permissions", access.json())
            put("default_control_tab", if (access.comments) "comments" else "stats")
            put("can_open_setup", isHost)
            put("pending_count", invitationId?.let { pendingOf(it).size } ?: 0)
            invitationId?.let { put("scene", setupRow(it).str("scene")) }
        }
    }

    // ── Sessions (the hub) ──
    route("GET", "/api/v1/wall/sessions/me/") {
        val user = user()
        val own = sessions.where { it.int("owner_id") == user && it.str("status") != "ended" }
        // Invitations where this user is an operator show as rows too, without a session of their own.
        val operated = operators.where { it.int("user_id") == user }.mapNotNull { op ->
            val invitationId = op.int("invitation_id") ?: return@mapNotNull null
            if (own.any { it.int("invitation_id") == invitationId }) return@mapNotNull null
            buildJsonObject {
                put("invitation_id", invitationId)
                put("status", "active")
                put("owner_id", -1)
            }
        }
        val items = (own + operated).map { sessionItem(it, user) }
        val today = java.time.LocalDate.now().toString()
        // A session sits in one list only: today's, or all the others.
        val (todayItems, others) = items.partition { it.str("event_date")?.startsWith(today) == true }
        ok(buildJsonObject {
            put("items", JsonArray(others))
            put("today_items", JsonArray(todayItems.map { JsonObject(it + ("is_today" to JsonPrimitive(true))) }))
            put("count", others.size)
            put("today_count", todayItems.size)
            put("pending_total", items.sumOf { it.int("pending_count") ?: 0 })
        })
    }
    route("POST", "/api/v1/wall/sessions/") {
        val title = body().str("title_zh")?.trim().orEmpty().ifEmpty { "独立场次" }
        val row = sessions.insert(buildJsonObject {
            put("owner_id", user())
            put("title_zh", title)
            put("status", "active")
        })
        ok(sessionItem(row, user()))
    }
    fun Call.ownSession(): JsonObject {
        val row = sessions.require(param("sid").toIntOrNull() ?: throw HttpError(404, "未找到"))
        if (row.int("owner_id") != user()) throw HttpError(403, "仅主人可操作")
        if (row.str("status") == "ended") throw HttpError(400, "本场已结束")
        return row
    }
    route("POST", "/api/v1/wall/sessions/{sid}/bind/") {
        val row = ownSession()
        val invitationId = body().int("invitation_id") ?: throw HttpError(400, "请选择请帖")
        val invitation = invitations.get(invitationId) ?: throw HttpError(404, "请帖不存在")
        if ((invitation.int("owner_id") ?: invitation.int("user_id")) != user()) throw HttpError(403, "只能关联自己的请帖")
        ok(sessionItem(sessions.update(row.int("id")!!, mapOf("invitation_id" to JsonPrimitive(invitationId))), user()))
    }
    route("POST", "/api/v1/wall/sessions/{sid}/end/") {
        val row = ownSession()
        ok(sessionItem(sessions.update(row.int("id")!!, mapOf("status" to JsonPrimitive("ended"))), user()))
    }

    // ── Setup ──
    route("GET", "/api/v1/invitations/{id}/wall/") {
        val id = invitationId()
        ok(setupJson(id, access(id)))
    }
    route("PATCH", "/api/v1/invitations/{id}/wall/") {
        val id = invitationId()
        val access = access(id)
        val body = body()
        val sceneKeys = setOf("scene", "paused", "show_gift_amount", "tts_enabled", "tts_read_amount", "tts_source", "split_layout")
        val commentKeys = setOf("moderation_enabled", "moderation_sensitive_only")
        val activityKeys = setOf("lottery_pool", "lottery_allow_repeat", "shake_enabled")
        val patch = mutableMapOf<String, JsonElement>()
        body.forEach { (key, value) ->
            val allowed = when (key) {
                in sceneKeys, "clear_screen" -> access.scene
                in commentKeys -> access.comments
                in activityKeys -> access.activity
                else -> throw HttpError(400, "不支持的设置：$key")
            }
            if (!allowed) throw HttpError(403, "无权修改该设置")
            // Clearing the screen is an action: the display drops what it showed before this time.
            if (key == "clear_screen") patch["cleared_at"] = JsonPrimitive(java.time.Instant.now().toString())
            else patch[key] = value
        }
        setupRow(id)
        setups.update(id, patch)
        ok(setupJson(id, access))
    }
    route("POST", "/api/v1/invitations/{id}/wall/pair-code/") {
        val id = invitationId()
        val access = access(id)
        setupRow(id)
        setups.update(id, mapOf("pair_code" to JsonPrimitive(newCode(digitsOnly = true))))
        ok(setupJson(id, access))
    }

    // ── Operators ──
    fun operatorJson(row: JsonObject): JsonObject {
        val user = row.int("user_id")?.let { users.get(it) }
        val phone = user?.str("phone").orEmpty()
        return buildJsonObject {
            put("user_id", row.int("user_id"))
            put("display_name", user?.str("display_name") ?: user?.str("username"))
            if (phone.length >= 7) put("phone_masked", phone.take(3) + "****" + phone.takeLast(4))
            put("can_moderate_comments", row.bool("can_moderate_comments"))
            put("can_control_scene", row.bool("can_control_scene"))
            put("can_control_activity", row.bool("can_control_activity"))
        }
    }
    fun addOperator(invitationId: Int, userId: Int, role: String, activity: Boolean?): JsonObject {
        operators.where { it.int("invitation_id") == invitationId && it.int("user_id") == userId }.forEach {
            operators.delete(it.int("id")!!)
        }
        val (c, s, a) = presetRights(role, activity)
        return operators.insert(buildJsonObject {
            put("invitation_id", invitationId)
            put("user_id", userId)
            put("role", role)
            put("can_moderate_comments", c)
            put("can_control_scene", s)
            put("can_control_activity", a)
        })
    }
    route("GET", "/api/v1/invitations/{id}/wall/operators/") {
        val id = invitationId()
        access(id)
        ok(JsonArray(operators.where { it.int("invitation_id") == id }.reversed().map(::operatorJson)))
    }
    route("POST", "/api/v1/invitations/{id}/wall/operators/") {
        val id = invitationId()
        host(id)
        val body = body()
        val phone = body.str("phone").orEmpty().filter(Char::isDigit)
        if (phone.length != 11) throw HttpError(400, "手机号格式不正确")
        val user = users.where { it.str("phone") == phone }.firstOrNull() ?: throw HttpError(404, "该手机号尚未注册")
        if (user.int("id") == user()) throw HttpError(400, "不能添加自己为协管员")
        ok(operatorJson(addOperator(id, user.int("id")!!, body.str("role") ?: "assistant", body.bool("can_control_activity"))))
    }
    route("DELETE", "/api/v1/invitations/{id}/wall/operators/{uid}/") {
        val id = invitationId()
        host(id)
        val uid = param("uid").toIntOrNull()
        val rows = operators.where { it.int("invitation_id") == id && it.int("user_id") == uid }
        if (rows.isEmpty()) throw HttpError(404, "未找到该协管员")
        rows.forEach { operators.delete(it.int("id")!!) }
        ok()
    }
    route("POST", "/api/v1/invitations/{id}/wall/operators/invite/") {
        val id = invitationId()
        host(id)
        val body = body()
        val role = body.str("role") ?: "stage_host"
        val activity = body.bool("can_control_activity")
        // The same preset and switch reuse their code until a refresh asks for a new one.
        val same = invites.where {
            it.int("invitation_id") == id && it.str("role") == role && it.bool("can_control_activity") == activity
        }
        if (body.bool("refresh") == true) same.forEach { invites.delete(it.int("id")!!) }
        val invite = same.firstOrNull()?.takeIf { body.bool("refresh") != true } ?: invites.insert(buildJsonObject {
            put("invitation_id", id)
            put("role", role)
            put("can_control_activity", activity)
            put("code", newCode(digitsOnly = false))
        })
        val code = invite.str("code")!!
        ok(buildJsonObject {
            put("invite_code", code)
            put("app_deeplink", "tekli://wall-operator?code=$code")
            put("universal_link", "$baseUrl/app/wall-operator/?code=$code")
            put("qrcode_url", "$baseUrl/app/wall-operator/qr/?code=$code")
            put("title_zh", invitationTitle(id))
        })
    }
    route("POST", "/api/v1/wall/operators/accept/") {
        val code = body().str("code").orEmpty().uppercase()
        val invite = invites.where { it.str("code") == code }.firstOrNull() ?: throw HttpError(400, "邀请码无效或已过期")
        val id = invite.int("invitation_id")!!
        if (access(user(), id)?.isHost != true) {
            addOperator(id, user(), invite.str("role") ?: "stage_host", invite.bool("can_control_activity"))
        }
        ok(buildJsonObject {
            put("invitation_id", id)
            put("title_zh", invitationTitle(id))
        })
    }

    // ── Venue offers (made by venues; the host decides) ──
    fun offers(table: Table, pattern: String, idParam: String) {
        route("GET", pattern) {
            val id = invitationId()
            host(id)
            val status = query("status")
            ok(JsonArray(table.where { it.int("invitation_id") == id && (status == null || it.str("status") == status) }))
        }
        route("POST", "$pattern{$idParam}/decide/") {
            val id = invitationId()
            host(id)
            val row = table.get(param(idParam).toIntOrNull() ?: -1)?.takeIf { it.int("invitation_id") == id }
                ?: throw HttpError(404, "申请不存在")
            if (row.str("status") != "pending") throw HttpError(400, "该申请已处理")
            val status = when (body().str("action")) {
                "accept" -> "accepted"
                "reject" -> "rejected"
                else -> throw HttpError(400, "未知操作")
            }
            ok(table.update(row.int("id")!!, mapOf("status" to JsonPrimitive(status))))
        }
    }
    offers(cohostOffers, "/api/v1/invitations/{id}/wall/cohost-offers/", "oid")
    offers(leases, "/api/v1/invitations/{id}/wall/leases/", "lid")

    // ── Comment review ──
    route("GET", "/api/v1/invitations/{id}/wall/pending/") {
        val id = invitationId()
        if (!access(id).comments) throw HttpError(403, "无权审核留言")
        val items = pendingOf(id)
        ok(buildJsonObject {
            put("items", JsonArray(items.map { JsonObject(it - "id" - "invitation_id") }))
            put("count", items.size)
        })
    }
    route("POST", "/api/v1/invitations/{id}/wall/pending/review/") {
        val id = invitationId()
        if (!access(id).comments) throw HttpError(403, "无权审核留言")
        val body = body()
        val row = pending.where { it.int("invitation_id") == id && it.str("pending_id") == body.str("pending_id") }.firstOrNull()
            ?: throw HttpError(404, "该留言已处理")
        when (body.str("action")) {
            "approve" -> comments.insert(buildJsonObject {
                put("invitation_id", id)
                put("content", row.str("content").orEmpty())
                put("user_id", row.int("user_id"))
                put("user_name", row.str("guest_name"))
            })
            "reject" -> Unit
            else -> throw HttpError(400, "未知操作")
        }
        pending.delete(row.int("id")!!)
        ok()
    }

    // ── Comments, as the wall moderates them ──
    fun commentJson(row: JsonObject) = JsonObject(row - "invitation_id")
    fun Call.comment(): JsonObject {
        val id = invitationId()
        if (!access(id).comments) throw HttpError(403, "无权管理留言")
        return comments.get(param("cid").toIntOrNull() ?: -1)?.takeIf { it.int("invitation_id") == id }
            ?: throw HttpError(404, "留言不存在")
    }
    route("GET", "/api/v1/invitations/{id}/comments/", auth = false) {
        val id = invitationId()
        page(comments.where { it.int("invitation_id") == id }.map(::commentJson))
    }
    route("PATCH", "/api/v1/invitations/{id}/comments/{cid}/") {
        val row = comment()
        val body = body()
        val patch = listOf("is_pinned", "is_highlighted").mapNotNull { key -> body[key]?.let { key to it } }.toMap()
        ok(commentJson(comments.update(row.int("id")!!, patch)))
    }
    route("DELETE", "/api/v1/invitations/{id}/comments/{cid}/") {
        comments.delete(comment().int("id")!!)
        ok()
    }
    route("POST", "/api/v1/invitations/{id}/comments/{cid}/block/") {
        val row = comment()
        val userId = body().int("user_id") ?: row.int("user_id") ?: throw HttpError(400, "游客留言无法拉黑")
        blocked.insert(buildJsonObject {
            put("invitation_id", row.int("invitation_id"))
            put("user_id", userId)
        })
        ok()
    }

    // ── Lottery, shake and speaker ──
    fun Call.activity(): Int {
        val id = invitationId()
        if (!access(id).activity) throw HttpError(403, "无权控制现场活动")
        return id
    }
    route("GET", "/api/v1/invitations/{id}/wall/lottery/candidates/") {
        val id = activity()
        ok(buildJsonObject { put("count", candidates(id, query("pool") ?: "checked_in").size) })
    }
    route("POST", "/api/v1/invitations/{id}/wall/lottery/draw/") {
        val id = activity()
        val body = body()
        val won = winners.where { it.int("invitation_id") == id }
        val pool = candidates(id, body.str("pool") ?: "checked_in").filter { (userId, name) ->
            body.bool("allow_repeat") == true || won.none { w -> (userId != null && w.int("user_id") == userId) || w.str("name") == name }
        }
        if (pool.isEmpty()) throw HttpError(400, "暂无可抽奖的候选人")
        val (userId, name) = pool.random()
        winners.insert(buildJsonObject {
            put("invitation_id", id)
            put("user_id", userId)
            put("name", name)
        })
        ok(buildJsonObject {
            put("name", name)
            put("user_id", userId)
        })
    }
    fun Call.shake(patch: Map<String, JsonElement>): okhttp3.mockwebserver.MockResponse {
        val id = activity()
        setupRow(id)
        setups.update(id, patch)
        return ok(setupJson(id, access(id)))
    }
    route("POST", "/api/v1/invitations/{id}/wall/shake/open/") {
        shake(mapOf("shake_enabled" to JsonPrimitive(true), "shake_open" to JsonPrimitive(true), "shake_countdown_ends_at" to JsonPrimitive("0")))
    }
    route("POST", "/api/v1/invitations/{id}/wall/shake/close/") {
        shake(mapOf("shake_open" to JsonPrimitive(false), "shake_countdown_ends_at" to JsonPrimitive("0")))
    }
    route("POST", "/api/v1/invitations/{id}/wall/shake/countdown/") {
        val seconds = body().int("countdown_sec")?.takeIf { it > 0 } ?: throw HttpError(400, "倒计时秒数无效")
        shake(
            mapOf(
                "shake_enabled" to JsonPrimitive(true),
                "shake_open" to JsonPrimitive(true),
                "shake_countdown_sec" to JsonPrimitive(seconds),
                "shake_countdown_ends_at" to JsonPrimitive((System.currentTimeMillis() + seconds * 1000L).toString()),
            ),
        )
    }
    route("POST", "/api/v1/invitations/{id}/wall/speaker/bind/") {
        val id = invitationId()
        if (!access(id).scene) throw HttpError(403, "无权绑定音箱")
        val scan = body().str("scan_result")?.trim().orEmpty()
        if (scan.isEmpty()) throw HttpError(400, "无效的音箱二维码")
        setupRow(id)
        setups.update(id, mapOf("speaker_device_token" to JsonPrimitive(scan), "speaker_confirmed" to JsonPrimitive(false)))
        ok(buildJsonObject { put("speaker_device_token", scan) })
    }
    route("POST", "/api/v1/invitations/{id}/wall/speaker/confirm/") {
        val id = invitationId()
        if (!access(id).scene) throw HttpError(403, "无权绑定音箱")
        if (setupRow(id).str("speaker_device_token").isNullOrEmpty()) throw HttpError(400, "请先扫码绑定音箱")
        setups.update(id, mapOf("speaker_confirmed" to JsonPrimitive(true), "tts_source" to JsonPrimitive("speaker")))
        ok(setupJson(id, access(id)))
    }

    // ── Stage programs ──
    fun programJson(row: JsonObject): JsonObject {
        val pid = row.int("id")!!
        val queue = participants.where { it.int("program_id") == pid }
            .sortedWith(compareBy({ it.int("sort_order") ?: Int.MAX_VALUE }, { it.int("id") }))
            .map { p ->
                val count = media.where { it.int("participant_id") == p.int("id") }.size
                JsonObject(p - "program_id" + ("media_count" to JsonPrimitive(count)))
            }
        return JsonObject(
            row + mapOf(
                "queue" to JsonArray(queue),
                "awaiting_stage" to JsonPrimitive(row.str("status") == "live" && queue.none { it.str("status") == "on_stage" }),
            ),
        )
    }
    // Media rows are what guests upload (url, media_type, is_hidden); the host sees them as items.
    fun mediaJson(row: JsonObject) = buildJsonObject {
        put("id", row.int("id"))
        put("image_url", row.str("url"))
        put("media_kind", row.str("media_type") ?: "image")
        put("is_approved", row.str("is_hidden") != "true")
        put("program_participant_id", row.int("participant_id"))
    }
    fun Call.program(): JsonObject {
        val row = programs.get(param("pid").toIntOrNull() ?: -1) ?: throw HttpError(404, "节目不存在")
        val id = row.int("invitation_id")!!
        if (params.containsKey("id") && invitationId() != id) throw HttpError(404, "节目不存在")
        if (!access(id).activity) throw HttpError(403, "无权控制节目")
        return row
    }
    fun setStatus(row: JsonObject, status: String): JsonObject {
        if (status == "live") {
            // One live program an invitation.
            programs.where { it.int("invitation_id") == row.int("invitation_id") && it.str("status") == "live" }
                .forEach { programs.update(it.int("id")!!, mapOf("status" to JsonPrimitive("ended"))) }
        }
        return programs.update(row.int("id")!!, mapOf("status" to JsonPrimitive(status)))
    }
    route("GET", "/api/v1/invitations/{id}/wall/programs/") {
        val id = invitationId()
        access(id)
        val rows = programs.where { it.int("invitation_id") == id }
        ok(buildJsonObject {
            put("live", rows.firstOrNull { it.str("status") == "live" }?.let(::programJson) ?: JsonNull)
            put("drafts", JsonArray(rows.filter { it.str("status") == "draft" }.map(::programJson)))
        })
    }
    route("GET", "/api/v1/wall/programs/{pid}/") { ok(programJson(program())) }
    route("POST", "/api/v1/invitations/{id}/wall/programs/") {
        val id = invitationId()
        if (!access(id).activity) throw HttpError(403, "无权控制节目")
        val body = body()
        val kind = body.str("kind")?.takeIf { it in setOf("birthday", "proposal", "anniversary", "custom") } ?: "birthday"
        var code = newCode(digitsOnly = true)
        while (programs.where { it.str("join_code") == code }.isNotEmpty()) code = newCode(digitsOnly = true)
        val row = programs.insert(buildJsonObject {
            put("invitation_id", id)
            sessions.where { it.int("invitation_id") == id && it.str("status") != "ended" }.firstOrNull()
                ?.let { put("session_id", it.int("id")) }
            put("kind", kind)
            put("status", "draft")
            put("join_code", code)
        })
        ok(programJson(if (body.bool("go_live") != false) setStatus(row, "live") else row))
    }
    route("POST", "/api/v1/invitations/{id}/wall/programs/{pid}/go-live/") { ok(programJson(setStatus(program(), "live"))) }
    route("POST", "/api/v1/invitations/{id}/wall/programs/{pid}/end/") { ok(programJson(setStatus(program(), "ended"))) }
    fun Call.participant(program: JsonObject, participantId: Int?): JsonObject =
        participants.get(participantId ?: -1)?.takeIf { it.int("program_id") == program.int("id") }
            ?: throw HttpError(404, "该嘉宾不在队列中")
    route("POST", "/api/v1/invitations/{id}/wall/programs/{pid}/current/") {
        val row = program()
        val current = participant(row, body().int("participant_id"))
        participants.where { it.int("program_id") == row.int("id") && it.str("status") == "on_stage" }
            .forEach { participants.update(it.int("id")!!, mapOf("status" to JsonPrimitive("waiting"))) }
        participants.update(current.int("id")!!, mapOf("status" to JsonPrimitive("on_stage")))
        ok(programJson(row))
    }
    route("POST", "/api/v1/invitations/{id}/wall/programs/{pid}/participants/{ppid}/mark/") {
        val row = program()
        val p = participant(row, param("ppid").toIntOrNull())
        val status = when (body().str("action")) {
            "done" -> "done"
            "skip" -> "skipped"
            else -> throw HttpError(400, "未知操作")
        }
        participants.update(p.int("id")!!, mapOf("status" to JsonPrimitive(status)))
        ok(programJson(row))
    }
    route("POST", "/api/v1/invitations/{id}/wall/programs/{pid}/reorder/") {
        val row = program()
        val ids = (body()["ordered_ids"] as? JsonArray)?.mapNotNull { it.jsonPrimitive.content.toIntOrNull() }
            ?: throw HttpError(400, "缺少顺序")
        ids.forEachIndexed { index, pid -> participant(row, pid).also { participants.update(pid, mapOf("sort_order" to JsonPrimitive(index))) } }
        ok(programJson(row))
    }
    route("GET", "/api/v1/invitations/{id}/wall/programs/{pid}/media/") {
        val row = program()
        val owner = (query("registration_id") ?: query("guest_source_id"))?.toIntOrNull()
        val items = media.where {
            it.int("program_id") == row.int("id") && (owner == null || it.int("participant_id") == owner)
        }
        ok(buildJsonObject { put("items", JsonArray(items.map(::mediaJson))) })
    }
    fun Call.approveMedia(approved: Boolean): okhttp3.mockwebserver.MockResponse {
        val row = program()
        val item = media.get(param("mid").toIntOrNull() ?: -1)?.takeIf { it.int("program_id") == row.int("id") }
            ?: throw HttpError(404, "媒体不存在")
        return ok(mediaJson(media.update(item.int("id")!!, mapOf("is_hidden" to JsonPrimitive(!approved)))))
    }
    route("POST", "/api/v1/invitations/{id}/wall/programs/{pid}/media/{mid}/hide/") { approveMedia(false) }
    route("POST", "/api/v1/invitations/{id}/wall/programs/{pid}/media/{mid}/show/") { approveMedia(true) }
}
