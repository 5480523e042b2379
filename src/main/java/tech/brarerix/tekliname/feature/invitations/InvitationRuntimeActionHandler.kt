/*
 * Turns JSON action messages from the invitation editor runtime into typed InvitationRuntimeAction
 * values, then carries out the ones that have a native effect on the device. parse normalizes the
 * action name and reads its fields through three lenient helpers. The helpers accept alternate key
 * names and numbers sent as strings. Anything malformed or unknown becomes null. handle takes a
 * parsed action and starts an Android intent, writes to the clipboard, or calls the music toggle
 * callback. Some actions are recognized but handled as no-ops.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.json.JSONObject
import tech.brarerix.tekliname.feature.invitations.session.InvitationLiveRoomSessionBridge

object InvitationRuntimeActionHandler {
    /** Returns null when the editor action is malformed or unknown. */
    fun parse(payload: String): InvitationRuntimeAction? {
        // Invalid JSON makes the JSONObject constructor throw, and runCatching turns that into a
        // null result.
        val dict = runCatching { JSONObject(payload) }.getOrNull() ?: return null
        // "type" is read only when "action" is absent or blank. After normalization, " Open-URL "
        // matches "open_url".
        val raw = (dict.optString("action").ifBlank { dict.optString("type") })
            .trim()
            .lowercase()
            .replace('-', '_')
        return when (raw) {
            "open_url" -> {
                val url = stringValue(dict, "url") ?: return null
                if (url.isBlank()) return null
                InvitationRuntimeAction.OpenUrl(url)
            }
            "open_map" -> {
                // Both coordinates are required, under either key name. For example,
                // {"lat":"41.0","lng":29} gives 41.0 and 29.0.
                val lat = doubleValue(dict, "latitude", "lat") ?: return null
                val lng = doubleValue(dict, "longitude", "lng") ?: return null
                InvitationRuntimeAction.OpenMap(
                    latitude = lat,
                    longitude = lng,
                    name = stringValue(dict, "name"),
                    address = stringValue(dict, "address"),
                )
            }
            "open_merchant" -> {
                // A string "12" parses to 12, while "12.5" gives null because toIntOrNull fails. A
                // JSON number 12.7 truncates to 12.
                val merchantId = intValue(dict, "merchant_id", "id") ?: return null
                if (merchantId <= 0) return null
                InvitationRuntimeAction.OpenMerchant(merchantId)
            }
            "copy", "copy_text" -> {
                val text = stringValue(dict, "text") ?: return null
                if (text.isBlank()) return null
                InvitationRuntimeAction.CopyText(text)
            }
            "call", "call_phone" -> {
                // The keys are tried in order, so "text" wins over "phone" and "phoneNumber" when
                // more than one is present.
                val phone = stringValue(dict, "text", "phone", "phoneNumber") ?: return null
                if (phone.isBlank()) return null
                InvitationRuntimeAction.CallPhone(phone)
            }
            "toggle_music" -> InvitationRuntimeAction.ToggleMusic
            "togglemusic" -> InvitationRuntimeAction.ToggleMusic
            "runtime_ready" -> InvitationRuntimeAction.RuntimeContentReady
            "live_like" -> {
                // A missing or non-numeric count becomes 1, and the result is clamped, so 10 gives
                // 6 and 0 gives 1.
                val count = (intValue(dict, "count") ?: 1).coerceIn(1, 6)
                InvitationRuntimeAction.LiveLike(
                    count = count,
                    x = doubleValue(dict, "x"),
                    y = doubleValue(dict, "y"),
                )
            }
            else -> null
        }
    }

    fun handle(context: Context, action: InvitationRuntimeAction) {
        when (action) {
            is InvitationRuntimeAction.OpenUrl -> {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.url)))
            }
            is InvitationRuntimeAction.OpenMap -> {
                // With name "Hall" and no address the label is "Hall". When both are missing or
                // blank it falls back to the coordinates, e.g. "41.0,29.0".
                val label = listOfNotNull(action.name, action.address)
                    .filter { it.isNotBlank() }
                    .joinToString(" · ")
                    .ifBlank { "${action.latitude},${action.longitude}" }
                val geo = Uri.parse(
                    "geo:${action.latitude},${action.longitude}?q=${Uri.encode(label)}" +
                        "@${action.latitude},${action.longitude}",
                )
                // If no map app can take the geo URI, runCatching swallows the failure.
                runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, geo)) }
            }
            is InvitationRuntimeAction.CopyText -> {
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("tekliname", action.text))
            }
            is InvitationRuntimeAction.CallPhone -> {
                // Only digits and '+' are kept, so "+90 (555) 12-34" dials "+905551234".
                val digits = action.phone.filter { it.isDigit() || it == '+' }
                try {
                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$digits")))
                } catch (_: ActivityNotFoundException) {
                }
            }
            is InvitationRuntimeAction.OpenMerchant -> {
                // No native action.
            }
            is InvitationRuntimeAction.RuntimeContentReady -> {
                // No native action.
            }
            is InvitationRuntimeAction.LiveLike -> {
                // No native action.
            }
            // The callback is invoked only when one is registered on the bridge; otherwise nothing
            // happens.
            InvitationRuntimeAction.ToggleMusic -> {
                InvitationLiveRoomSessionBridge.onToggleMusic?.invoke()
            }
        }
    }

    /**
     * The first key whose value is non-null and non-empty after trimming wins. Keys holding empty
     * strings fall through to the next key. Non-string values are stringified, so 5 becomes "5".
     */
    private fun stringValue(dict: JSONObject, vararg keys: String): String? {
        for (key in keys) {
            if (dict.has(key) && !dict.isNull(key)) {
                val v = dict.opt(key)?.toString()?.trim().orEmpty()
                if (v.isNotEmpty()) return v
            }
        }
        return null
    }

    /**
     * The first present, non-null key decides the result. An unparseable string returns null
     * without trying later keys, while a boolean or nested object skips to the next key.
     */
    private fun intValue(dict: JSONObject, vararg keys: String): Int? {
        for (key in keys) {
            if (!dict.has(key) || dict.isNull(key)) continue
            when (val v = dict.opt(key)) {
                is Number -> return v.toInt()
                is String -> return v.toIntOrNull()
            }
        }
        return null
    }

    private fun doubleValue(dict: JSONObject, vararg keys: String): Double? {
        for (key in keys) {
            if (!dict.has(key) || dict.isNull(key)) continue
            when (val v = dict.opt(key)) {
                is Number -> return v.toDouble()
                is String -> return v.toDoubleOrNull()
            }
        }
        return null
    }
}
