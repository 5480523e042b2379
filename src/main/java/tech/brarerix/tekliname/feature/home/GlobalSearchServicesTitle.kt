/*
 * Draws the services section heading in a lazy list, using the theme's titleSmall style and the
 * services tab string for the given language.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun LazyItemScope.GlobalSearchServicesTitle(language: AppLanguage) {
    L10nText(R.string.global_search_tab_services, style = MaterialTheme.typography.titleSmall, language = language)
}
