/*
 * Keeps the user's ordered profile shortcut ids in SharedPreferences as a JSON array string. Both
 * load and save pass the list through normalize, so callers only ever get a cleaned list or
 * DEFAULTS.
 */
package tech.brarerix.tekliname.core

import android.content.Context
import org.json.JSONArray

/** 我的页快捷入口顺序（本地） */
object ProfileShortcutsPreferences {
    const val STORAGE_KEY = "mine_profile_shortcuts"

    const val MIN_COUNT = 1
    const val MAX_COUNT = 9

    val DEFAULTS = listOf(
        "invitations",
        "orders",
        "show_order_qr",
        "manual_gift",
        "gifts",
        "relations",
        "favorites",
    )

    /** 可配置的快捷入口 id 集合 */
    val ALLOWED = setOf(
        "invitations",
        "orders",
        "show_order_qr",
        "manual_gift",
        "gifts",
        "relations",
        "favorites",
        "templates",
        "wall",
        "milestone",
        "wedding_list",
        "waitlist",
        "stats",
        "wallet",
        "loyalty",
        "vip",
        "music",
        "coupons",
        "notifications",
        "feedback",
        "host_market",
        "host_orders",
        "host_desk",
        "host_onboarding",
        "partner_hub",
        "musician_console",
        "scan",
        "help",
        "settings",
    )

    private const val PREFS = "tekliname_profile_shortcuts"

    /**
     * Example: [" orders", "host_onboarding", "partner_hub", "x"] gives ["orders", "partner_hub"],
     * because both middle entries become partner_hub and the second is then a duplicate, and "x"
     * is not in ALLOWED. A null input, or one whose entries are all rejected, returns DEFAULTS.
     */
    fun normalize(ids: List<String>?): List<String> {
        if (ids == null) return DEFAULTS
        val out = mutableListOf<String>()
        val seen = mutableSetOf<String>()
        for (raw in ids) {
            // host_onboarding 统一按 partner_hub 处理
            val id = raw.trim().let { if (it == "host_onboarding") "partner_hub" else it }
            if (id.isEmpty() || id !in ALLOWED || id in seen) continue
            seen.add(id)
            out.add(id)
            // Stops after nine kept ids, so later valid ids are dropped.
            if (out.size >= MAX_COUNT) break
        }
        return if (out.size < MIN_COUNT) DEFAULTS else out
    }

    fun load(context: Context): List<String> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(STORAGE_KEY, null)
            ?: return DEFAULTS
        return try {
            val arr = JSONArray(raw)
            // Malformed JSON throws into the catch and yields DEFAULTS. Empty-string fallbacks are
            // discarded by normalize.
            normalize((0 until arr.length()).map { arr.optString(it, "") })
        } catch (_: Exception) {
            DEFAULTS
        }
    }

    /**
     * Returns the normalized list so the caller sees what was actually stored, which may differ
     * from the input.
     */
    fun save(context: Context, ids: List<String>): List<String> {
        val normalized = normalize(ids)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(STORAGE_KEY, JSONArray(normalized).toString())
            .apply()
        return normalized
    }
}
