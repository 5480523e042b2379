/*
 * Converts form text between HTML and plain text. plainText turns breaks and closing block tags
 * into newlines, strips the remaining tags, decodes a few entities and tidies whitespace.
 * plainTextToRichHtml goes the other way by escaping the text and wrapping it in a paragraph. Both
 * use looksLikeHtml to pass through input that is already in the target form, and extractPlainText
 * pulls a string out of a JSON field before passing it to plainText.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object FormTextCodec {

    /**
     * Input counts as HTML when the trimmed text has "<", then a letter, then a later ">", or
     * contains one of four entities; "a < b" does not match, "x<b>y" does.
     */
    fun looksLikeHtml(input: String): Boolean {
        val trimmed = input.trim()
        if (trimmed.isEmpty()) return false
        if (Regex("<[a-z][\\s\\S]*>", RegexOption.IGNORE_CASE).containsMatchIn(trimmed)) return true
        if (Regex("&nbsp;|&lt;|&gt;|&amp;", RegexOption.IGNORE_CASE).containsMatchIn(trimmed)) return true
        return false
    }

    fun plainText(input: String): String {
        // Non-HTML input comes back unchanged, with no trimming or whitespace cleanup.
        if (!looksLikeHtml(input)) return input

        // Breaks and closing p, div and li tags become newlines before the generic tag strip below
        // removes them, so paragraph structure survives; opening p and div tags are simply
        // dropped.
        var normalized = input
            .replace(Regex("<\\s*br\\s*/?\\s*>", RegexOption.IGNORE_CASE), "\n")
            .replace(Regex("<\\s*/\\s*p\\s*>", RegexOption.IGNORE_CASE), "\n")
            .replace(Regex("<\\s*/\\s*div\\s*>", RegexOption.IGNORE_CASE), "\n")
            .replace(Regex("<\\s*/\\s*li\\s*>", RegexOption.IGNORE_CASE), "\n")
            .replace(Regex("<\\s*p\\b[^>]*>", RegexOption.IGNORE_CASE), "")
            .replace(Regex("<\\s*div\\b[^>]*>", RegexOption.IGNORE_CASE), "")

        // Tags are stripped before entities are decoded, so a decoded "&lt;" is not removed as a
        // tag.
        normalized = normalized.replace(Regex("<[^>]+>"), "")
        normalized = normalized
            .replace(Regex("&nbsp;", RegexOption.IGNORE_CASE), " ")
            .replace(Regex("&#160;", RegexOption.IGNORE_CASE), " ")
            .replace(Regex("&amp;", RegexOption.IGNORE_CASE), "&")
            .replace(Regex("&lt;", RegexOption.IGNORE_CASE), "<")
            .replace(Regex("&gt;", RegexOption.IGNORE_CASE), ">")
            .replace(Regex("&quot;", RegexOption.IGNORE_CASE), "\"")
            .replace("&#39;", "'")
            .replace(Regex("&apos;", RegexOption.IGNORE_CASE), "'")

        // Line ends are unified first so the trailing-space and blank-line rules see only "\n"; "a
        // \n\n\n\nb" ends as "a\n\nb".
        normalized = normalized.replace("\r\n", "\n")
        normalized = normalized.replace(Regex("[ \\t]+\\n"), "\n")
        normalized = normalized.replace(Regex("\\n{3,}"), "\n\n")
        normalized = normalized.replace(Regex("[ \\t]{2,}"), " ")
        return normalized.trim()
    }

    fun plainTextToRichHtml(text: String): String {
        // Blank text gives an empty string rather than an empty paragraph.
        if (text.trim().isEmpty()) return ""
        if (looksLikeHtml(text)) return text
        // "&" is escaped first so the later entities are not escaped twice, e.g. "a<b\nc" gives
        // "<p>a&lt;b<br>c</p>".
        val escaped = text
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\n", "<br>")
        return "<p>$escaped</p>"
    }

    /**
     * Null gives "". For an object, the first non-empty config entry among text, html, content,
     * default and value wins, then the same keys except default on the object itself; if none is
     * found, the result is "".
     */
    fun extractPlainText(element: JsonElement?): String {
        if (element == null) return ""

        if (element is JsonPrimitive) {
            val primitive = element.contentOrNull.orEmpty()
            return plainText(primitive)
        }

        if (element is JsonObject) {
            val config = element["config"]?.jsonObject
            if (config != null) {
                for (key in listOf("text", "html", "content", "default", "value")) {
                    val value = config[key]?.jsonPrimitive?.contentOrNull.orEmpty()
                    if (value.isNotEmpty()) return plainText(value)
                }
            }
            for (key in listOf("text", "html", "content", "value")) {
                val value = element[key]?.jsonPrimitive?.contentOrNull.orEmpty()
                if (value.isNotEmpty()) return plainText(value)
            }
            return ""
        }

        // Only a JsonArray reaches here, since JsonNull is a JsonPrimitive.
        return plainText(element.stringValue())
    }

    /**
     * Case and spaces are ignored, so "Rich Text" and "RichTextEditor" both match; null gives
     * false.
     */
    fun isRichTextComponent(raw: String?): Boolean {
        val key = (raw ?: "").lowercase().replace(" ", "")
        return key.contains("richtext")
    }
}
