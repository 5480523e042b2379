/*
 * Composable label that shows the walk_in_category_all string resource through L10nText, in the
 * language held by the instance.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class WalkInAllCategoryLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() { L10nText(R.string.walk_in_category_all, language = language) }
}
