/*
 * Shows the localized label for the wedding-plan event title field, rendered in the supplied app
 * language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun EventTitleLabel(language: AppLanguage) {
    L10nText(R.string.wedding_plans_event_title, language = language)
}
