package tech.brarerix.tekliname.core

import android.content.Context

/** 本地搜索历史（共享：最多存 20，展示前 10） */
object SearchHistoryStore {
    private const val PREFS = "global_search"
    private const val KEY = "history"
    const val DISPLAY_LIMIT = 10
    private const val MAX_STORED = 20

    fun load(context: Context): List<String> {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val raw = prefs.getString(KEY, null) ?: return emptyList()
        // Blank pieces are dropped, so an empty stored string reads as an empty list.
        return raw.split('\u0001').filter { it.isNotBlank() }
    }

    fun displayed(context: Context): List<String> = load(context).take(DISPLAY_LIMIT)

    fun save(context: Context, keyword: String) {
        val trimmed = keyword.trim()
        if (trimmed.isEmpty()) return
        val next = load(context).filterNot { it == trimmed }.toMutableList()
        next.add(0, trimmed)
        persist(context, next.take(MAX_STORED))
    }

    fun clear(context: Context) {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().remove(KEY).apply()
    }

    private fun persist(context: Context, items: List<String>) {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY, items.joinToString("\u0001")).apply()
    }
}
