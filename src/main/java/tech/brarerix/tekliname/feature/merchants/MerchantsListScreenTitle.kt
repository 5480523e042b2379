/*
 * Shows the given title through ThemedText, passing the current language along; the class keeps no
 * state beyond these two values.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// =================== Title ===================
internal class MerchantsListScreenTitle(
    val title: String,
    private val language: AppLanguage,
) {
    @Composable
    fun Content() {
        ThemedText(
            title,
            language = language
        )
    }
}
