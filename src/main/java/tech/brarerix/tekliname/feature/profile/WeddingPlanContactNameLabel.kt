/*
 * Renders the contact-name field label from the wedding_plans_contact_name string resource,
 * localized through L10nText for the given app language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun weddingPlanContactNameLabel(language: AppLanguage) {
    L10nText(
        R.string.wedding_plans_contact_name,
        language = language,
    )
}
