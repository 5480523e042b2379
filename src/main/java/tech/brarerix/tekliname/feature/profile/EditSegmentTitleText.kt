/*
 * Displays the edit-segment heading string through L10nText. Unlike the button texts, it needs no
 * Row receiver.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun EditSegmentTitleText(language: AppLanguage) {
    L10nText(R.string.wedding_plans_edit_segment, language = language)
}
