/*
 * Chooses a text direction for an editor field from its text (or its placeholder when the text is
 * blank) and the app language, with the field key settling the direction in RTL languages.
 */
package tech.brarerix.tekliname.feature.editor

import java.util.Locale

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MessageTextDirection

internal object EditorLayout {
    fun inputTextDirection(
        text: String,
        placeholder: String,
        language: AppLanguage,
        /** Translation field key; in an RTL language `_ug` keys stay RTL and `_zh` keys stay LTR. */
        fieldKey: String = ""
    ): MessageTextDirection {
        val effective = text.ifBlank { placeholder }
        val resolved = MessageTextDirection.resolve(effective, language)
        // An RTL result from the content wins before any field key is checked.
        if (resolved == MessageTextDirection.RTL) return MessageTextDirection.RTL

        if (language.isRtl) {
            val key = fieldKey.lowercase()
            // A `_ug` suffix or inner segment forces RTL even when the content resolved to LTR.
            if (key.endsWith("_ug") || key.contains("_ug_")) return MessageTextDirection.RTL
            if (key.endsWith("_zh") || key.contains("_zh_")) return MessageTextDirection.LTR
        }

        return MessageTextDirection.LTR
    }
}
