/*
 * Chooses left-to-right or right-to-left layout and alignment for message text from whether it
 * contains Arabic-script characters.
 */
package tech.brarerix.tekliname.core

import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import kotlin.text.Regex

enum class MessageTextDirection {
    LTR,
    RTL,
    ;

    val layoutDirection: LayoutDirection
        get() = when (this) {
            LTR -> LayoutDirection.Ltr
            RTL -> LayoutDirection.Rtl
        }

    val textAlign: TextAlign
        get() = when (this) {
            // Uses absolute Left and Right, so alignment does not flip with the surrounding layout
            // direction.
            LTR -> TextAlign.Left
            RTL -> TextAlign.Right
        }

    companion object {
        /**
         * Covers the Arabic, Arabic Supplement, Arabic Extended-A and both Arabic Presentation
         * Forms blocks; one matching character anywhere makes the whole text RTL.
         */
        private val arabicRegex = Regex(
            "[\\u0600-\\u06FF\\u0750-\\u077F\\u08A0-\\u08FF\\uFB50-\\uFDFF\\uFE70-\\uFEFF]",
        )

        fun resolve(text: String, lang: AppLanguage): MessageTextDirection =
            if (arabicRegex.containsMatchIn(text)) RTL else LTR

        /**
         * Blank input falls back to the placeholder, so an empty field is laid out in the
         * placeholder's direction.
         */
        fun resolveForInput(value: String, placeholder: String, lang: AppLanguage): MessageTextDirection =
            resolve(value.ifBlank { placeholder }, lang)

        fun shouldUseUyghurFont(text: String, lang: AppLanguage): Boolean =
            resolve(text, lang) == RTL
    }
}
