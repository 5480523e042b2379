// Stand-in for the backend's RSVP, my invitations, statistics, host dashboard and host check-in QR
// endpoints (see StandInServer). Invitations are the rows of "invitations" (made by the editor's
// routes, owner in user_id); RSVPs are stored in "rsvps"; check-ins ("checkins"), gifts ("gifts"),
// virtual gifts ("virtual_gift_events"), comments ("invitation_comments") and photos ("photo_wall")
// are read from the tables the other areas' routes fill. The check-in QR image is a stand-in for a QR renderer: a
// PNG drawn from the payload's hash, with the payload itself in qrcode_payload.
package tech.brarerix.tekliname.stub

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Base64
import javax.imageio.ImageIO
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun StandInServer.myInvitationsRoutes() {
    val invitations = store.table("invitations")
    val rsvps = store.table("rsvps")

    fun invitationId(call: Call): Int = call.param("id").toIntOrNull() ?: throw HttpError(404, "未找到")

    /** The invitation, if the caller owns it. */
    fun owned(call: Call): JsonObject {
        val row = invitations.require(invitationId(call))
        if (row.int("user_id") != call.user()) throw HttpError(403, "无权操作此请帖")
        return row
    }

    fun rowsOf(table: String, invitationId: Int) = store.table(table).where { it.int("invitation_id") == invitationId }
    fun amount(row: JsonObject) = (row.str("amount") ?: row.str("total_price"))?.toDoubleOrNull() ?: 0.0
    // Only gifts that were paid (or recorded without a payment) count.
    fun gifts(invitationId: Int) = rowsOf("gifts", invitationId).filter { it.str("status") in setOf(null, "paid") }
    fun vgifts(invitationId: Int) = rowsOf("virtual_gift_events", invitationId)

    fun day(row: JsonObject): LocalDate? =
        row.str("created_at")?.let { runCatching { Instant.parse(it).atZone(ZoneId.systemDefault()).toLocalDate() }.getOrNull() }

    fun inRange(row: JsonObject, range: String?): Boolean {
        val today = LocalDate.now()
        val from = when (range) {
            "today" -> today
            "week" -> today.minusDays(6)
            "month" -> today.minusDays(29)
            else -> return true
        }
        return day(row)?.let { !it.isBefore(from) } ?: false
    }

    fun listItem(row: JsonObject): JsonObject {
        val id = row.int("id")!!
        return JsonObject(
            row + mapOf(
                "id" to JsonPrimitive(id.toString()),
                "confirmed_count" to JsonPrimitive(rowsOf("rsvps", id).count { it.str("status") == "confirmed" }),
                "gift_count" to JsonPrimitive(gifts(id).size),
                "view_count" to JsonPrimitive(row.int("view_count") ?: 0),
            ),
        )
    }

    fun titleOf(row: JsonObject) =
        listOfNotNull(row.str("invitation_title"), row.str("title_zh"), row.str("title_ug"), row.str("invitation_title_zh"), row.str("invitation_title_ug"))

    route("GET", "/api/v1/invitations/my/") {
        val status = query("status")?.takeIf { it != "all" }
        val search = query("search")
        val range = query("date_range")
        val mine = invitations.where { it.int("user_id") == user() }
            .filter { status == null || it.str("status") == status }
            .filter { search == null || titleOf(it).any { t -> t.contains(search, ignoreCase = true) } }
            .filter { inRange(it, range) }
            .map { listItem(it) }
        val sorted = when (query("ordering")) {
            "oldest" -> mine.reversed()
            "views" -> mine.sortedByDescending { it.int("view_count") ?: 0 }
            "gifts" -> mine.sortedByDescending { it.int("gift_count") ?: 0 }
            else -> mine
        }
        page(sorted)
    }

    route("GET", "/api/v1/invitations/statistics/") {
        val mine = invitations.where { it.int("user_id") == user() }.filter { inRange(it, query("time_range")) }
        val ids = mine.mapNotNull { it.int("id") }
        val allGifts = ids.flatMap { gifts(it) }
        val allVgifts = ids.flatMap { vgifts(it) }
        val allRsvps = ids.flatMap { rowsOf("rsvps", it) }
        val amounts = allGifts.map(::amount)
        val vAmounts = allVgifts.map(::amount)
        ok(buildJsonObject {
            put("total_invitations", mine.size)
            put("total_views", mine.sumOf { it.int("view_count") ?: 0 })
            put("total_participants", allRsvps.count { it.str("status") == "confirmed" })
            put("total_gifts", amounts.sum())
            put("total_vgifts", vAmounts.sum())
            put("status_distribution", buildJsonArray {
                mine.groupBy { it.str("status") ?: "draft" }.forEach { (status, rows) ->
                    add(buildJsonObject { put("status", status); put("count", rows.size) })
                }
            })
            put("popular_invitations", JsonArray(
                mine.sortedByDescending { it.int("view_count") ?: 0 }.take(5).map { row ->
                    val id = row.int("id")!!
                    buildJsonObject {
                        put("id", id)
                        put("title", row.str("invitation_title"))
                        put("title_zh", row.str("title_zh") ?: row.str("invitation_title_zh"))
                        put("title_ug", row.str("title_ug") ?: row.str("invitation_title_ug"))
                        put("view_count", row.int("view_count") ?: 0)
                        put("confirmed_count", rowsOf("rsvps", id).count { it.str("status") == "confirmed" })
                        put("gift_count", gifts(id).size)
                        put("gift_total", gifts(id).sumOf(::amount))
                        put("vgift_count", vgifts(id).size)
                        put("vgift_total", vgifts(id).sumOf(::amount))
                    }
                },
            ))
            if (amounts.isNotEmpty()) {
                put("gift_statistics", buildJsonObject {
                    put("average_gift", amounts.average())
                    put("max_gift", amounts.max())
                    put("min_gift", amounts.min())
                    val bands = listOf("0-199" to 0.0..199.99, "200-499" to 200.0..499.99, "500-999" to 500.0..999.99, "1000+" to 1000.0..Double.MAX_VALUE)
                    put("gift_ranges", buildJsonArray {
                        bands.forEach { (label, band) ->
                            val n = amounts.count { it in band }
                            if (n > 0) add(buildJsonObject { put("range", label); put("count", n); put("percentage", n * 100 / amounts.size) })
                        }
                    })
                })
            }
            if (vAmounts.isNotEmpty()) {
                put("virtual_gift_statistics", buildJsonObject {
                    put("total_count", vAmounts.size)
                    put("total_amount", vAmounts.sum())
                    put("host_amount", allVgifts.sumOf { it.str("host_amount")?.toDoubleOrNull() ?: amount(it) })
                    put("average_gift", vAmounts.average())
                    put("max_gift", vAmounts.max())
                    put("min_gift", vAmounts.min())
                })
            }
            // One point a day with activity: RSVPs and gifts by the day they were made.
            val days = (allRsvps.mapNotNull(::day) + allGifts.mapNotNull(::day)).toSortedSet()
            put("time_trend", JsonArray(days.map { d ->
                buildJsonObject {
                    put("date", d.toString())
                    put("views", 0)
                    put("participants", allRsvps.count { day(it) == d })
                    put("gifts", allGifts.count { day(it) == d })
                }
            }))
        })
    }

    fun setStatus(call: Call, status: String, extra: Map<String, JsonElement> = emptyMap()): JsonObject {
        val row = owned(call)
        return invitations.update(row.int("id")!!, mapOf("status" to JsonPrimitive(status)) + extra)
    }

    route("PATCH", "/api/v1/invitations/{id}/status/") {
        val status = body().str("status")
        if (status !in setOf("draft", "published", "reviewing", "cancelled")) throw HttpError(400, "状态无效")
        ok(listItem(setStatus(this, status!!)))
    }
    route("POST", "/api/v1/invitations/{id}/activate/") {
        if (owned(this).str("status") == "cancelled") throw HttpError(400, "请帖已取消")
        ok(listItem(setStatus(this, "published")))
    }
    route("POST", "/api/v1/invitations/{id}/republish/") { ok(listItem(setStatus(this, "published"))) }
    route("POST", "/api/v1/invitations/{id}/cancel/") {
        val before = owned(this).str("status") ?: "draft"
        if (before == "cancelled") throw HttpError(400, "请帖已取消")
        val reason = body().str("reason")
        ok(listItem(setStatus(this, "cancelled", mapOf("cancel_reason" to JsonPrimitive(reason), "status_before_cancel" to JsonPrimitive(before)))))
    }
    route("POST", "/api/v1/invitations/{id}/restore/") {
        val row = owned(this)
        if (row.str("status") != "cancelled") throw HttpError(400, "请帖未取消")
        ok(listItem(setStatus(this, row.str("status_before_cancel") ?: "draft")))
    }
    route("DELETE", "/api/v1/invitations/{id}/") {
        val row = owned(this)
        val id = row.int("id")!!
        // As the app's rule: only drafts no guest has answered and no gift was sent to.
        if (row.str("status") != "draft" || rowsOf("rsvps", id).any { it.str("status") == "confirmed" } || gifts(id).isNotEmpty()) {
            throw HttpError(400, "只能删除没有回执和礼金的草稿")
        }
        invitations.delete(id)
        ok()
    }
    route("PATCH", "/api/v1/invitations/{id}/feed/") {
        val row = owned(this)
        val enabled = body().str("show_in_public_feed") == "true"
        ok(listItem(invitations.update(row.int("id")!!, mapOf(
            "show_in_public_feed" to JsonPrimitive(enabled),
            "feed_visible" to JsonPrimitive(enabled && row.str("status") == "published"),
        ))))
    }

    // RSVP: one answer a phone number per invitation; a second answer replaces the first.
    route("POST", "/api/v1/invitations/{id}/rsvp/", auth = false) {
        val invitation = invitations.require(invitationId(this))
        val id = invitation.int("id")!!
        if (invitation.str("status") == "cancelled") throw HttpError(400, "请帖已取消")
        val body = body()
        val name = body.str("guest_name")?.trim().orEmpty()
        val phone = body.str("guest_phone")?.trim().orEmpty()
        if (name.isEmpty()) throw HttpError(400, "请填写姓名")
        if (!Regex("^1[3-9]\\d{9}$").matches(phone)) throw HttpError(400, "手机号格式不正确")
        val status = when (body.str("response")) {
            "accept" -> "confirmed"
            "maybe" -> "maybe"
            "decline" -> "declined"
            else -> throw HttpError(400, "请选择是否出席")
        }
        val row = mapOf(
            "invitation_id" to JsonPrimitive(id),
            "user_id" to JsonPrimitive(userOrNull()),
            "name" to JsonPrimitive(name),
            "phone" to JsonPrimitive(phone),
            "status" to JsonPrimitive(status),
            "companion_count" to JsonPrimitive(if (status == "confirmed") body.int("companion_count") ?: 0 else 0),
            "message" to JsonPrimitive(body.str("message").orEmpty()),
            "confirmed_at" to JsonPrimitive(Instant.now().toString()),
        )
        val previous = rsvps.where { it.int("invitation_id") == id && it.str("phone") == phone }.firstOrNull()
        val saved = if (previous != null) rsvps.update(previous.int("id")!!, row) else rsvps.insert(JsonObject(row))
        // The host hears of it in the notification list.
        invitation.int("user_id")?.let { host ->
            store.table("notifications").insert(buildJsonObject {
                put("user_id", host)
                put("title", "新的回执")
                put("message", "$name 回复了你的请帖")
                put("notification_type", "rsvp")
                put("is_read", false)
                put("extra_data", buildJsonObject { put("invitation_id", id) })
            })
        }
        ok(saved)
    }

    fun guestItem(row: JsonObject): JsonObject {
        val paid = gifts(row.int("invitation_id") ?: 0).filter {
            (row.int("user_id") != null && (it.int("sender_id") ?: it.int("user_id")) == row.int("user_id")) || it.str("phone") == row.str("phone")
        }
        return buildJsonObject {
            put("id", row.int("id"))
            put("name", row.str("name"))
            put("phone", row.str("phone"))
            put("status", row.str("status"))
            put("confirmed_at", row.str("confirmed_at"))
            if (paid.isNotEmpty()) put("gift_amount", paid.sumOf(::amount))
        }
    }

    route("GET", "/api/v1/invitations/{id}/guests/") {
        val id = owned(this).int("id")!!
        val status = query("status")
        val guests = rowsOf("rsvps", id).map(::guestItem)
        // "gift" lists the guests who sent a gift, whatever they answered.
        page(guests.filter { status == null || it.str("status") == status || (status == "gift" && it.containsKey("gift_amount")) })
    }

    // Reminds the guests who answered "maybe": they have not decided yet. Each gets a notification
    // (the user who answered, else the user of that phone).
    route("POST", "/api/v1/invitations/{id}/guests/remind/") {
        val id = owned(this).int("id")!!
        val undecided = rowsOf("rsvps", id).filter { it.str("status") == "maybe" }
        undecided.forEach { guest ->
            store.table("notifications").insert(buildJsonObject {
                put("user_id", guest.int("user_id") ?: store.table("users").where { it.str("phone") == guest.str("phone") }.firstOrNull()?.int("id"))
                put("phone", guest.str("phone"))
                put("title", "请回复请帖")
                put("message", "请确认是否出席")
                put("notification_type", "rsvp_reminder")
                put("is_read", false)
                put("extra_data", buildJsonObject { put("invitation_id", id); put("rsvp_id", guest.int("id")) })
            })
        }
        ok(buildJsonObject { put("reminded_count", undecided.size) })
    }

    route("GET", "/api/v1/invitations/{id}/checkin/qrcode/") {
        val id = owned(this).int("id")!!
        // The same code the guest's check-in is checked against.
        val payload = store.checkinQrPayload(id)
        ok(buildJsonObject {
            put("qrcode_url", "data:image/png;base64," + Base64.getEncoder().encodeToString(standInQrPng(payload)))
            put("qrcode_payload", payload)
            put("token", invitations.require(id).str("checkin_token"))
        })
    }

    route("GET", "/api/v1/invitations/{id}/checkin/stats/") {
        val id = owned(this).int("id")!!
        val expected = rowsOf("rsvps", id).filter { it.str("status") == "confirmed" }.sumOf { 1 + (it.int("companion_count") ?: 0) }
        val checkins = rowsOf("checkins", id)
        ok(buildJsonObject {
            put("total", maxOf(expected, checkins.size))
            put("checked_in", checkins.size)
            put("not_checked_in", maxOf(expected - checkins.size, 0))
            put("recent_checkins", JsonArray(checkins.take(10).map { c ->
                buildJsonObject {
                    put("id", c.int("id"))
                    put("user_name", c.str("user_name") ?: c.str("guest_name"))
                    put("user_avatar", c.str("user_avatar"))
                    put("checked_in_at", c.str("checked_in_at") ?: c.str("created_at"))
                }
            }))
        })
    }

    route("GET", "/api/v1/invitations/{id}/analytics/") {
        val row = owned(this)
        val id = row.int("id")!!
        val answers = rowsOf("rsvps", id)
        val confirmed = answers.count { it.str("status") == "confirmed" }
        val declined = answers.count { it.str("status") == "declined" }
        val paid = gifts(id)
        ok(buildJsonObject {
            put("overview", buildJsonObject {
                put("view_count", row.int("view_count") ?: 0)
                put("share_count", row.int("share_count") ?: 0)
                put("confirmed_count", confirmed)
                put("gift_count", paid.size)
                put("gift_total", paid.sumOf(::amount))
                put("comment_count", rowsOf("invitation_comments", id).size)
                put("photo_count", rowsOf("photo_wall", id).size)
                put("checkin_count", rowsOf("checkins", id).size)
            })
            put("guests", buildJsonObject {
                put("confirmed", confirmed)
                put("declined", declined)
                put("pending", answers.size - confirmed - declined)
                // The expected headcount: confirmed guests with their companions.
                put("total_guests", answers.filter { it.str("status") == "confirmed" }.sumOf { 1 + (it.int("companion_count") ?: 0) })
                put("response_rate", if (answers.isEmpty()) 0.0 else (confirmed + declined) * 100.0 / answers.size)
            })
            put("gifts", buildJsonObject {
                put("total_amount", paid.sumOf(::amount))
                put("count", paid.size)
                put("average", if (paid.isEmpty()) 0.0 else paid.sumOf(::amount) / paid.size)
            })
        })
    }

    route("GET", "/api/v1/invitations/{id}/analytics/gifts/") {
        val id = owned(this).int("id")!!
        val paid = gifts(id)
        val givers = paid.groupBy { it.str("giver_name") ?: it.str("name") ?: it.str("user_id") ?: "" }
            .map { (name, rows) -> name to rows.sumOf(::amount) }
            .sortedByDescending { it.second }
        ok(buildJsonObject {
            put("total_amount", paid.sumOf(::amount))
            put("gift_count", paid.size)
            put("average_amount", if (paid.isEmpty()) 0.0 else paid.sumOf(::amount) / paid.size)
            put("top_givers", JsonArray(givers.take(10).mapIndexed { i, (name, total) ->
                buildJsonObject { put("id", i + 1); put("name", name); put("amount", total); put("rank", i + 1) }
            }))
        })
    }
}

/** A 25×25 black-and-white PNG whose modules follow the payload's SHA-256 (a stand-in QR image). */
private fun standInQrPng(payload: String): ByteArray {
    val hash = MessageDigest.getInstance("SHA-256").digest(payload.toByteArray())
    val modules = 25
    val scale = 8
    val image = BufferedImage(modules * scale, modules * scale, BufferedImage.TYPE_INT_RGB)
    // Unlike a real QR code, this grid has no finder patterns, timing lines, format information or
    // error-correction codewords, so no QR scanner can read the payload back from it; the payload
    // is only carried as text in qrcode_payload.
    for (y in 0 until modules) for (x in 0 until modules) {
        val bit = (y * modules + x) % (hash.size * 8)
        val dark = (hash[bit / 8].toInt() shr (bit % 8)) and 1 == 1
        for (dy in 0 until scale) for (dx in 0 until scale) {
            image.setRGB(x * scale + dx, y * scale + dy, if (dark) 0x000000 else 0xFFFFFF)
        }
    }
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
