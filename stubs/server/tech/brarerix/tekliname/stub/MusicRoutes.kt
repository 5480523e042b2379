// Stand-in for the backend's music mall endpoints (see StandInServer): purchase status, buying a
// track with the wallet balance, and the tracks I own. The catalogue is the "music" table (seeded
// from stubs/seed/*.json; the editor's routes serve its list). Purchases are stored in
// "music_purchases"; the balance is the "wallets" row of the user (id = user id), as the other
// wallet routes keep it. WeChat pay for music goes through the payment routes and stays unpaid.
package tech.brarerix.tekliname.stub

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put

internal fun StandInServer.musicRoutes() {
    val music = store.table("music")
    val purchases = store.table("music_purchases")
    val wallets = store.table("wallets")

    fun JsonObject.dbl(key: String): Double? = (this[key] as? JsonPrimitive)?.doubleOrNull
    fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull
    fun price(row: JsonObject) = row.dbl("price") ?: row.str("price")?.toDoubleOrNull() ?: 0.0
    fun isFree(row: JsonObject) = row.bool("is_free") == true || (row.bool("requires_purchase") != true && price(row) <= 0.0)
    fun owned(user: Int, musicId: Int) = purchases.where { it.int("user_id") == user && it.int("music_id") == musicId }.isNotEmpty()
    fun Call.track(): JsonObject = music.get(param("id").toIntOrNull() ?: 0) ?: throw HttpError(404, "音乐不存在")

    route("GET", "/api/v1/music/{id}/purchase-status/") {
        val row = track()
        val free = isFree(row)
        val isOwned = owned(user(), row.int("id")!!)
        ok(buildJsonObject {
            put("music_id", row.int("id"))
            put("is_free", free)
            put("price", price(row))
            put("is_owned", isOwned)
            put("can_use", free || isOwned)
            put("requires_purchase", !free)
        })
    }

    route("POST", "/api/v1/music/purchase/") {
        val uid = user()
        val body = body()
        val row = music.get(body.int("music_id") ?: 0) ?: throw HttpError(404, "音乐不存在")
        val id = row.int("id")!!
        if (isFree(row)) throw HttpError(400, "免费音乐无需购买")
        if (owned(uid, id)) throw HttpError(400, "已购买该音乐")
        val cost = price(row)
        val balance = wallets.get(uid)?.str("balance")?.toDoubleOrNull() ?: 0.0
        if (balance < cost) throw HttpError(400, "余额不足")
        val left = balance - cost
        if (wallets.get(uid) == null) wallets.insert(buildJsonObject { put("id", uid); put("balance", left) })
        else wallets.update(uid, mapOf("balance" to JsonPrimitive(left)))
        purchases.insert(buildJsonObject {
            put("user_id", uid)
            put("music_id", id)
            put("price_paid", cost)
            put("status", "paid")
            put("payment_method", body.str("payment_method") ?: "balance")
        })
        ok(buildJsonObject { put("success", true); put("message", "购买成功") })
    }

    // What I bought, newest first, then the free tracks everyone may use.
    route("GET", "/api/v1/music/purchases/") {
        val uid = user()
        fun item(id: Int, track: JsonObject, extra: Map<String, JsonElement>) = JsonObject(
            mapOf(
                "id" to JsonPrimitive(id),
                "music_id" to JsonPrimitive(track.int("id")),
                "title" to JsonPrimitive(track.str("title_zh") ?: track.str("name")),
                "title_ug" to (track["title_ug"] ?: JsonNull),
                "artist" to (track["artist_zh"] ?: track["artist"] ?: JsonNull),
                "artist_ug" to (track["artist_ug"] ?: JsonNull),
                "cover_image" to (track["cover_image"] ?: JsonNull),
                "url" to (track["url"] ?: JsonNull),
                "duration" to (track["duration"] ?: JsonNull),
            ) + extra,
        )
        val bought = purchases.where { it.int("user_id") == uid }.mapNotNull { p ->
            val track = music.get(p.int("music_id") ?: 0) ?: return@mapNotNull null
            item(p.int("id")!!, track, mapOf(
                "price_paid" to JsonPrimitive(p.dbl("price_paid") ?: 0.0),
                "status" to JsonPrimitive("paid"),
                "payment_method" to (p["payment_method"] ?: JsonNull),
                "purchase_time" to (p["created_at"] ?: JsonNull),
                "is_free" to JsonPrimitive(false),
            ))
        }
        val free = music.all().reversed().filter { isFree(it) }.map {
            item(it.int("id")!!, it, mapOf("status" to JsonPrimitive("free"), "is_free" to JsonPrimitive(true)))
        }
        page(bought + free)
    }
}
