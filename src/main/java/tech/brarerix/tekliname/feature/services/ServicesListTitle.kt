/*
 * Shows the services list title from the tab_services string resource, with L10nText given the app
 * language to choose the text.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun ServicesListTitle(language: AppLanguage) {
    L10nText(R.string.tab_services, language = language)
}
