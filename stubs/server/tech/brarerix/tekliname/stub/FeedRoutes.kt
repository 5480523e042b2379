// Stand-in for the backend's feed endpoints (see StandInServer): the public feed lists the
// invitations of the "invitations" table that are published and shown in the public feed.
package tech.brarerix.tekliname.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal fun StandInServer.feedRoutes() {
    fun JsonObject.inFeed() =
        str("status") == "published" && str("show_in_public_feed") != "false" && str("is_public") != "false"

    /** The feed row as the app reads it: the host's name and a title fall back to the owner and the plain title. */
    fun feedItem(row: JsonObject): JsonObject {
        val owner = (row.int("user_id") ?: row.int("owner_id"))?.let { store.table("users").get(it) }
        val extra = buildMap<String, JsonPrimitive> {
            if (row["title_zh"] == null) row.str("title")?.let { put("title_zh", JsonPrimitive(it)) }
            if (row["host_display_name"] == null) owner?.str("display_name")?.let { put("host_display_name", JsonPrimitive(it)) }
            if (row["published_at"] == null) row.str("created_at")?.let { put("published_at", JsonPrimitive(it)) }
        }
        return JsonObject(row + extra)
    }

    route("GET", "/api/v1/invitations/feed/", auth = false) {
        val city = query("city")
        val category = query("category")
        val since = query("since")
        val rows = store.table("invitations").all().filter { it.inFeed() }.map(::feedItem).filter { row ->
            (city == null || row.str("city")?.let { it.startsWith(city) || city.startsWith(it) } == true) &&
                (category == null || row.str("category") == category) &&
                (since == null || row.str("published_at").orEmpty() > since)
        }
        val latest = rows.sortedByDescending { it.str("published_at").orEmpty() }
        page(
            if (query("sort") == "recommended") latest.sortedByDescending { it.int("view_count") ?: 0 } else latest,
        )
    }
}
