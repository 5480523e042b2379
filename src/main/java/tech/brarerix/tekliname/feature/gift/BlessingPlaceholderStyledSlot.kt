/*
 * Draws the same placeholder text as the label slot but passes an explicit TextStyle to
 * ThemedText. The blessing text field uses it as its placeholder, so the label and the placeholder
 * show one string in two styles.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class BlessingPlaceholderStyledSlot(
    private val blessingPlaceholder: String,
    private val language: AppLanguage,
    private val blessingPlaceholderStyle: TextStyle,
) {
    @Composable
    operator fun invoke() {
        ThemedText(
            text = blessingPlaceholder,
            language = language,
            style = blessingPlaceholderStyle,
        )
    }
}
