/*
 * Shows the batch heading from R.string.invitations_batch, rendered through L10nText in the
 * language the caller passes.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun BatchLabel(language: AppLanguage) {
    L10nText(resId = R.string.invitations_batch, language = language)
}
