/*
 * Fills a call button's row with a single label chosen by language.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.CallButtonContent(language: AppLanguage) {
    // Only UG gets the Uyghur label; any other language falls back to the Chinese one.
    ThemedText(if (language == AppLanguage.UG) "ئۇرۇش" else "拨打", language = language)
}
