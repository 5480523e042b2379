/*
 * Builds the links used to share and preview invitations. publicPage makes a page link under the
 * API base URL, and bestShareUrl chooses between that link and a normalized preview URL.
 * normalizePreviewH5 switches the URL to https, strips a fixed set of query keys and makes sure
 * runtime is present. The live-room and template variants run it first and then add their own
 * flags. Most methods split the raw query on & and =, so pieces without = are lost and values keep
 * their encoding. On a parse error they return the string as it stood.
 */
package tech.brarerix.tekliname.core.models

import android.net.Uri
import java.net.URI
import tech.brarerix.tekliname.core.AppConfig
import tech.brarerix.tekliname.core.MediaUrl

object InvitationShareUrl {

    fun publicPage(invitationId: Int, shareToken: String?): String {
        // The token is trimmed, and a null or blank token falls back to the id: id 42 with token "
        // " gives .../app/i/42.
        val segment = shareToken?.trim()?.takeIf { it.isNotEmpty() } ?: invitationId.toString()
        return "${AppConfig.apiBaseUrl}/app/i/$segment"
    }

    fun normalizePreviewH5(raw: String): String {
        var s = raw.trim()
        if (s.startsWith("http://")) {
            s = "https://" + s.removePrefix("http://")
        }
        try {
            val uri = URI(s)
            // rawQuery keeps percent-encoding, so values go back out unchanged. A missing query
            // splits to one empty piece, which yields no pairs.
            val params = (uri.rawQuery ?: "")
                .split("&")
                .mapNotNull { kv ->
                    val parts = kv.split("=", limit = 2)
                    if (parts.size == 2) parts[0] to parts[1] else null
                }
                .toMutableList()
            val drop = setOf(
                "mp",
                "embed",
                "mp_at",
                "mp_gn",
                "mp_owner",
                "_wv_cb",
                "_wv_layout",
                "native_chrome",
                "host_live_msgs",
                "t",
            )
            // Each occurrence of a dropped key is removed, whatever its value.
            params.removeAll { drop.contains(it.first) }
            if (params.none { it.first == "runtime" }) {
                params.add("runtime" to "vue")
            }
            val query = params.joinToString("&") { (k, v) -> "$k=$v" }
            // The path comes back decoded from URI.path, while the query stays raw.
            val base = "${uri.scheme}://${uri.authority}${uri.path}"
            val fragment = uri.rawFragment?.let { "#$it" } ?: ""
            s = (if (query.isEmpty()) base else "$base?$query") + fragment
        } catch (_: Exception) {
            // keep raw normalized string without runtime append
        }
        return s
    }

    /** Live room H5: adds native_chrome, native_app and embed flags unless already present. */
    fun liveRoomPreviewH5(raw: String): String {
        // After a successful normalization, native_chrome and embed have already been stripped.
        // Both flags therefore come back as 1 even if the input carried another value.
        var s = normalizePreviewH5(raw)
        try {
            val uri = URI(s)
            val params = (uri.rawQuery ?: "")
                .split("&")
                .mapNotNull { kv ->
                    val parts = kv.split("=", limit = 2)
                    if (parts.size == 2) parts[0] to parts[1] else null
                }
                .toMutableList()
            if (params.none { it.first == "native_chrome" }) {
                params.add("native_chrome" to "1")
            }
            if (params.none { it.first == "native_app" }) {
                params.add("native_app" to "1")
            }
            if (params.none { it.first == "embed" }) {
                params.add("embed" to "1")
            }
            val query = params.joinToString("&") { (k, v) -> "$k=$v" }
            val base = "${uri.scheme}://${uri.authority}${uri.path}"
            // Unlike normalizePreviewH5, this rebuild does not append the fragment.
            s = if (query.isEmpty()) base else "$base?$query"
        } catch (_: Exception) {}
        return s
    }

    /** Invitation preview H5: adds the native_app flag unless already present. */
    fun templatePreviewH5(raw: String): String {
        var s = normalizePreviewH5(raw)
        try {
            val uri = URI(s)
            val params = (uri.rawQuery ?: "")
                .split("&")
                .mapNotNull { kv ->
                    val parts = kv.split("=", limit = 2)
                    if (parts.size == 2) parts[0] to parts[1] else null
                }
                .toMutableList()
            if (params.none { it.first == "native_app" }) {
                params.add("native_app" to "1")
            }
            val query = params.joinToString("&") { (k, v) -> "$k=$v" }
            val base = "${uri.scheme}://${uri.authority}${uri.path}"
            s = if (query.isEmpty()) base else "$base?$query"
        } catch (_: Exception) {}
        return s
    }

    /** Appends native_app=1 to a preview URL unless already present. */
    fun appendNativeAppPreviewQuery(raw: String): String {
        // Unlike templatePreviewH5, this skips normalization, so there is no https upgrade, no key
        // stripping and no runtime key.
        var s = raw.trim()
        try {
            val uri = URI(s)
            val params = (uri.rawQuery ?: "")
                .split("&")
                .mapNotNull { kv ->
                    val parts = kv.split("=", limit = 2)
                    if (parts.size == 2) parts[0] to parts[1] else null
                }
                .toMutableList()
            if (params.none { it.first == "native_app" }) {
                params.add("native_app" to "1")
            }
            val query = params.joinToString("&") { (k, v) -> "$k=$v" }
            val base = "${uri.scheme}://${uri.authority}${uri.path}"
            s = if (query.isEmpty()) base else "$base?$query"
        } catch (_: Exception) {}
        return s
    }

    /** Replaces the viewer session params (mp_at, mp_gn) and sets ui_lang when missing. */
    fun appendViewerSessionQuery(
        raw: String,
        accessToken: String?,
        guestNick: String?,
        uiLang: String,
    ): String {
        var s = raw
        try {
            val uri = Uri.parse(raw.trim())
            // The query is cleared and then refilled with every other key in its original order,
            // repeated values included. Uri decodes these values and encodes them again.
            val builder = uri.buildUpon().clearQuery()
            val keepKeys = setOf("mp_at", "mp_gn", "ui_lang")
            for (name in uri.queryParameterNames) {
                if (name in keepKeys) continue
                for (value in uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value)
                }
            }
            accessToken?.trim()?.takeIf { it.isNotEmpty() }?.let {
                builder.appendQueryParameter("mp_at", it)
            }
            guestNick?.trim()?.takeIf { it.isNotEmpty() }?.let {
                // A nickname is trimmed and capped at 64 characters.
                builder.appendQueryParameter("mp_gn", it.take(64))
            }
            // A non-blank ui_lang already in the URL wins over the argument, so ?ui_lang=tr with
            // uiLang "en" stays tr. Only the first value is read.
            val existingLang = uri.getQueryParameter("ui_lang")
            if (existingLang.isNullOrBlank()) {
                builder.appendQueryParameter("ui_lang", uiLang)
            } else {
                builder.appendQueryParameter("ui_lang", existingLang)
            }
            s = builder.build().toString()
        } catch (_: Exception) {}
        // If parsing fails, the original untrimmed input is returned.
        return s
    }

    fun bestShareUrl(detail: PublicInvitationDetailDto): String? {
        // A non-blank preview URL is preferred. It is normalized and then passed through
        // MediaUrl.absolute.
        detail.previewH5Url?.trim()?.takeIf { it.isNotEmpty() }?.let {
            return MediaUrl.absolute(normalizePreviewH5(it))
        }
        // shareUrl is passed as the token, so its trimmed value becomes the path segment. The
        // result is null only when both the preview URL and the id are missing.
        detail.id?.let { return publicPage(it, detail.shareUrl) }
        return null
    }
}
