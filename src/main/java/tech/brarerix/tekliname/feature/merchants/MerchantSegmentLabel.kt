/*
 * Renders one segment's already-resolved label text, passing the language along to ThemedText.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun MerchantSegmentLabel(
    label: String,
    language: AppLanguage,
) {
    ThemedText(
        label,
        language = language
    )
}
