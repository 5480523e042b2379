/*
 * Shows the walk-in order title string in the given language and adds no modifier or style of its
 * own.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
fun WalkInOrderTitle(language: AppLanguage) {
    L10nText(R.string.walk_in_order_title, language = language)
}
