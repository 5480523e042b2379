/*
 * Displays the guest-count label string in the given language. It shows only the label text, not a
 * count.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun GuestCountLabel(language: AppLanguage) {
    L10nText(R.string.wedding_plans_guest_count, language = language)
}
