/*
 * Renders the global search screen title from its string resource in the given language.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun GlobalSearchTitle(language: AppLanguage) {
    L10nText(R.string.global_search_title, language = language)
}
