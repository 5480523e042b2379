/*
 * Renders the contacts section title from its string resource in the given app language; it is
 * internal, so other files in the module can use it.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun WeddingPlanContactsTitle(language: AppLanguage) {
    L10nText(
        R.string.wedding_plans_contacts_title,
        language = language,
    )
}
