/*
 * Wraps a placeholder string and language in a composable slot that draws the string through
 * ThemedText in its default style; the blessing text field uses it as its label.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** 祝福输入框 label:本地化 placeholder 文案 Text slot. */
internal class BlessingPlaceholderSlot(
    private val blessingPlaceholder: String,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(
            text = blessingPlaceholder,
            language = language,
        )
    }
}
