/*
 * Persists a large/small card density for template, service and merchant catalogs in one private
 * preferences file. Setters store CatalogViewMode.raw. Loaders lowercase the stored text and map
 * it back, falling back to SMALL for a missing key or an unrecognized value. Merchant reads also
 * accept a legacy spelling.
 */
package tech.brarerix.tekliname.core

import android.content.Context
import java.util.Locale

object CatalogDensityPreferences {
    private const val PREFS = "tekliname_catalog_density"
    private const val KEY_TEMPLATE = "templateViewMode"
    private const val KEY_SERVICE = "serviceViewMode"
    private const val KEY_MERCHANT = "merchantViewMode"
    /**
     * Used both when nothing is stored and when the stored string is unrecognized.
     */
    private val DEFAULT = CatalogViewMode.SMALL

    fun templateMode(context: Context): CatalogViewMode = load(context, KEY_TEMPLATE)
    fun serviceMode(context: Context): CatalogViewMode = load(context, KEY_SERVICE)
    fun merchantMode(context: Context): CatalogViewMode = loadMerchant(context)

    fun setTemplateMode(context: Context, mode: CatalogViewMode) {
        // apply() writes to disk asynchronously, but the next read in this process already sees
        // the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TEMPLATE, mode.raw).apply()
    }

    fun setServiceMode(context: Context, mode: CatalogViewMode) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SERVICE, mode.raw).apply()
    }

    fun setMerchantMode(context: Context, mode: CatalogViewMode) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_MERCHANT, mode.raw).apply()
    }

    private fun load(context: Context, key: String): CatalogViewMode {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(key, null)?.lowercase(Locale.ROOT) ?: return DEFAULT
        // For example, "LARGE" lowercases to "large" and returns LARGE, while "medium" falls to
        // SMALL.
        return when (raw) {
            "large" -> CatalogViewMode.LARGE
            "small" -> CatalogViewMode.SMALL
            else -> DEFAULT
        }
    }

    // Older builds stored "list" for the compact merchant layout.
    private fun loadMerchant(context: Context): CatalogViewMode {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_MERCHANT, null)?.lowercase(Locale.ROOT) ?: return DEFAULT
        // "list" maps to SMALL on read but is not rewritten; it stays stored until setMerchantMode
        // is called.
        return when (raw) {
            "large" -> CatalogViewMode.LARGE
            "small", "list" -> CatalogViewMode.SMALL
            else -> DEFAULT
        }
    }
}
